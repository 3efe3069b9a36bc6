/*
 * Re-runs the PlaylistHeader composable with the stored UI state, library tab and callback. The
 * flags come from RecomposeScopeImplKt.updateChangedFlags applied to the constant 1, so every
 * instance passes the same flags.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.iptv.player.IptvPlayerUiState;
import app.iptv.player.LibraryTab;
import kotlin.Unit;

public final class PlaylistHeaderUpdateBlock implements Function2 {
    public final IptvPlayerUiState state;
    public final LibraryTab holder;
    public final Function0 content;


    public PlaylistHeaderUpdateBlock(IptvPlayerUiState iptvPlayerUiState, LibraryTab libraryTab,
                                     Function0 provider, int updateFlags) {
        this.state = iptvPlayerUiState;
        this.holder = libraryTab;
        this.content = provider;

    }

    @Override
    public final Object invoke(Object o, Object object2) {
        Composer composer = (Composer) o;
        ((Integer) object2).getClass();
        int n3 = RecomposeScopeImplKt.updateChangedFlags(1);
        // Arguments keep constructor order: UI state, tab, callback, then the composer and flags.
        ChannelActionDialogKt.PlaylistHeader(this.state, this.holder, this.content, composer, n3);
        return Unit.INSTANCE;
    }
}
