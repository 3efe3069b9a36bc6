package ui.compose;

import functions.AnimatedVisibilityContent;
import inspect.InspectorInfo;
import lang.Unit;

public final class UnitLambda implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object scope) {
        InspectorInfo info = (InspectorInfo) scope;
        // getClass() throws NullPointerException on a null scope. Nothing else is recorded.
        info.getClass();
        return Unit.INSTANCE;
    }
}
