/*
 * Casts its argument to PickerState.Entry and returns it unchanged. Any other type throws
 * ClassCastException.
 */
package app.compose;

import kotlin.jvm.functions.Function1;

public final class StateCastCallback implements Function1 {
    @Override
    public final Object invoke(Object value) {
        PickerState.Entry entry = (PickerState.Entry) value;
        return entry;
    }
}
