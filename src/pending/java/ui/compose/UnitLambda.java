package ui.compose;

import functions.AnimatedVisibilityContent;
import androidx.compose.ui.platform.InspectorInfo;
import kotlin.Unit;

public final class UnitLambda implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // getClass() throws NullPointerException on a null scope. Nothing else is recorded.
        info.getClass();
        return Unit.INSTANCE;
    }
}
