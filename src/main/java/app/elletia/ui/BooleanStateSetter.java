/*
 * Adapts a Compose MutableState into a one-argument Kotlin function, so each Boolean passed to
 * invoke is unboxed and written into that state.
 */
package app.elletia.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BooleanStateSetter implements Function1 {
    public final MutableState state;

    public BooleanStateSetter(MutableState state) {
        this.state = state;
    }

    @Override
    public Object invoke(Object valueObj) {
        // A null or non-Boolean argument throws here, before the state is touched.
        boolean value = (Boolean) valueObj;
        state.setValue(value);
        return Unit.INSTANCE;
    }
}
