/*
 * Function2 adapter that re-invokes ChannelActionDialogKt.ChannelLogoBox with the captured
 * Channel, width and style, taking the Composer from the first argument.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import iptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeSizedFunction implements Function2 {
    public final float width;
    public final Channel modifier;
    public final int flags;
    public final y1.f0_2 style;
    public final int index;

    public ComposeSizedFunction(Channel modifier, float width, y1.f0_2 style, int flags, int index) {
        this.modifier = modifier;
        this.width = width;
        this.style = style;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only flags goes through b1.f3_2.a, with bit 0 forced on, so flags 2 is sent as 3; index
        // is passed as given in the last slot.
        int i = b1.f3_2.a(this.flags | 0x1);
        ChannelActionDialogKt.ChannelLogoBox(this.modifier, this.width, this.style, (Composer) p1, i, this.index);
        return Unit.INSTANCE;
    }
}
