/*
 * Casts its argument to InspectorInfo and dereferences it, so a null argument throws, then returns
 * Unit without recording anything.
 */
package ui.compose;

import kotlin.jvm.functions.Function1;
import androidx.compose.ui.platform.InspectorInfo;
import kotlin.Unit;

public final class UnitLambda implements Function1 {
    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        info.getClass();
        return Unit.INSTANCE;
    }
}
