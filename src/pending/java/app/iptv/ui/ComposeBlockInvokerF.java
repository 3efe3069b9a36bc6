/*
 * Re-runs the ActionIconButton composable with the stored index, button style and callback. The
 * stored change flags get their lowest bit set before RecomposeScopeImplKt.updateChangedFlags.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import style.ButtonStyle;

public final class ComposeBlockInvokerF implements Function2 {

    public final int index;
    public final ButtonStyle content;
    public final int changedFlags;
    public final Function0 stateHolder;


    /**
     * The style is stored in content and the callback in stateHolder, despite the parameter names.
     */
    public ComposeBlockInvokerF(int n, ButtonStyle style, Function0 content, int updateFlags) {
        this.changedFlags = updateFlags;
        this.index = n;
        this.content = style;
        this.stateHolder = content;

    }

    @Override
    public final Object invoke(Object o, Object object2) {
        Composer composer = (Composer) o;
        ((Integer) object2).intValue();
        int n = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
        ChannelActionDialogKt.ActionIconButton(this.index, this.content, this.stateHolder, composer, n);
        return Unit.INSTANCE;
    }
}
