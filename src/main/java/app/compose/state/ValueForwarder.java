/*
 * Adapts a one-argument function to a two-argument call by passing the first argument to target
 * and dropping the second.
 */
package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ValueForwarder implements Function2 {
    public final Function1 target;

    public ValueForwarder(Function1 animatedVisibilityContent) {
        this.target = animatedVisibilityContent;
    }

    @Override
    public final Object invoke(Object value, Object second) {
        // Throws ClassCastException unless the second argument is Unit or null.
        Unit unit = (Unit) second;
        this.target.invoke(value);
        return Unit.INSTANCE;
    }
}
