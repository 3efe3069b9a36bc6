/*
 * Accepts a PlacedItem.Scope, does nothing with it and returns Unit. Any other argument type
 * throws ClassCastException.
 */
package app.compose;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import layout.PlacedItem;

public final class ScopeCallback implements Function1 {
    @Override
    public final Object invoke(Object value) {
        PlacedItem.Scope scope = (PlacedItem.Scope) value;
        return Unit.INSTANCE;
    }
}
