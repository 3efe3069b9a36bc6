/*
 * Composable lambda that rebuilds a remembered StateHolder on each run: it clears the holder's
 * entries, lets builder add fresh ones, then renders the holder for the captured scope.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import ui.compose.ContentScope;

public final class ScopedContent implements Function3 {
    public final Function1 builder;
    public final ContentState scope;

    public ScopedContent(Function1 animatedVisibilityContent, ContentState contentState) {
        this.builder = animatedVisibilityContent;
        this.scope = contentState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ContentScope contentScope = (ContentScope) obj;
        Composer composer = (Composer) obj2;
        int intValue = ((Integer) obj3).intValue();
        int i = intValue & 1;
        // Only bits 1 and 16 matter here: intValue & 17 equal to 16 makes the second argument
        // false, otherwise it is true.
        if (composer.D(i, (intValue & 17) != 16)) {
            // Reuse the holder remembered by the composition, creating it on first use.
            Object remembered = composer.M();
            if (remembered == Composer.a_3.a) {
                remembered = new StateHolder();
                composer.G(remembered);
            }
            StateHolder stateHolder = (StateHolder) remembered;
            // Clearing first stops entries from the previous run piling up beside the ones builder
            // adds now.
            stateHolder.entries.clear();
            this.builder.invoke(stateHolder);
            stateHolder.render(this.scope, composer, 0);
        } else {
            composer.l();
        }
        return Unit.INSTANCE;
    }
}
