/*
 * Compose restart lambda for ActionButton. It keeps only the click callback, and when Compose
 * invokes it with a Composer it redraws the button with that callback and updateChangedFlags(1).
 * The second argument is ignored.
 */
package app.iptv.ui;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ComposeSimpleContent implements Function2 {
    public final Function0 action;

    public ComposeSimpleContent(int changed, Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ChannelActionDialogKt.ActionButton(this.action, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
