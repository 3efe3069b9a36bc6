/*
 * Re-runs the PlaylistDetail composable with the stored UI state, flag and two callbacks. The
 * stored change flags get their lowest bit set before RecomposeScopeImplKt.updateChangedFlags.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import app.iptv.player.IptvPlayerUiState;
import kotlin.Unit;

public final class ComposeBlockInvokerB implements Function2 {
    public final int changedFlags;
    public final boolean state;
    public final Function0 stateHolder;
    public final Function1 modifier;
    public final IptvPlayerUiState holder;
    /**
     * The provider is stored as stateHolder and the content callback as modifier. They reach
     * PlaylistDetail in that order, after the UI state and flag.
     */
    public ComposeBlockInvokerB(IptvPlayerUiState iptvPlayerUiState, boolean z, Function0 provider, Function1 animatedVisibilityContent, int updateFlags) {
        this.changedFlags = updateFlags;
        this.holder = iptvPlayerUiState;
        this.state = z;
        this.stateHolder = provider;
        this.modifier = animatedVisibilityContent;

    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        ((Integer) object2).getClass();
        int n = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
        ChannelActionDialogKt.PlaylistDetail(this.holder, this.state, this.stateHolder, this.modifier, composer, n);

        return Unit.INSTANCE;
    }
}
