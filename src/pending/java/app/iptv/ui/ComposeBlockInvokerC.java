/*
 * Re-runs the EmptyState composable with the stored tab and scroll state. It passes the stored
 * change flags with their lowest bit set through RecomposeScopeImplKt.updateChangedFlags.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import app.iptv.player.LibraryTab;
import kotlin.Unit;
import scroll.ScrollState;

public final class ComposeBlockInvokerC implements Function2 {
    public final int changedFlags;
    public final LibraryTab stateHolder;

    public final ScrollState modifier;

    public ComposeBlockInvokerC(LibraryTab playbackHolder, ScrollState modifier, int updateFlags) {
        this.modifier = modifier;
        this.stateHolder = playbackHolder;
        this.changedFlags = updateFlags;


    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer5 = (Composer) composer;
        ((Integer) intValue).getClass();

        // For example, stored flags 4 become 5 before updateChangedFlags.
        int changedFlags_ = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        ChannelActionDialogKt.EmptyState(stateHolder, (ScrollState) modifier, (Composer) composer5, changedFlags_);
        return Unit.INSTANCE;
    }
}
