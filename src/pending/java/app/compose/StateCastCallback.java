package app.compose;

import function.AnimatedVisibilityContent;

/**
 * Identity callback that casts its argument to an entry.
 */
public final class StateCastCallback implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object value) {
        // A wrong type throws ClassCastException; null passes through.
        PickerState.Entry entry = (PickerState.Entry) value;
        return entry;
    }
}
