/*
 * Function2 adapter that re-invokes ChannelActionDialogKt.SelectableLabels with the captured state
 * and onContent callback, using the first argument as the Composer.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import app.iptv.player.IptvPlayerUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLayoutFunction implements Function2 {
    public final int flags;

    public final IptvPlayerUiState state;
    public final Function1 onContent;

    public ComposeLayoutFunction(IptvPlayerUiState state, Function1 onContent, int flags) {
        this.state = state;
        this.onContent = onContent;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {

        // flags has its lowest bit set first, so 4 becomes 5 and 5 stays 5, and the result of
        // b1.f3_2.a on that value is passed.
        int i = b1.f3_2.a(this.flags | 1);
        ChannelActionDialogKt.SelectableLabels(this.state, this.onContent, (Composer) p1, i);
        return Unit.INSTANCE;
    }
}
