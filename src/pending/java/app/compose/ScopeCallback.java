package app.compose;

import kotlin.Unit;

import function.AnimatedVisibilityContent;

import layout.PlacedItem;

/**
 * Content lambda that only checks the argument type and draws nothing.
 */
public final class ScopeCallback implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object value) {
        // Throws ClassCastException for anything other than a PlacedItem.Scope.
        PlacedItem.Scope scope = (PlacedItem.Scope) value;
        return Unit.INSTANCE;
    }
}
