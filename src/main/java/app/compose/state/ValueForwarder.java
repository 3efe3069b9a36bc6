package app.compose.state;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ValueForwarder implements Function2 {
    public final Function1 target;

    public ValueForwarder(Function1 animatedVisibilityContent) {
        this.target = animatedVisibilityContent;
    }

    /**
     * Only the first argument reaches target. The second must be a Unit or null, or the cast
     * throws.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = (Unit) obj2;
        this.target.invoke(obj);
        return Unit.INSTANCE;
    }
}
