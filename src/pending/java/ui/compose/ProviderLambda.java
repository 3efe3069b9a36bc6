/*
 * Function1 chosen by kind. Kind 0 attaches the stored view to its ViewHost and returns a
 * ViewHostDisposer for that pair. Any other kind converts a DpSize to pixels with the stored
 * Density and writes the packed result into the stored MutableValueHolder.
 */
package ui.compose;

import android.view.View;

import app.compose.state.ConnectionHolder;
import app.compose.state.MutableValueHolder;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.ui.unit.Density;
import unit.DpSize;
import unit.LongInput;

public final class ProviderLambda implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object target;

    public ProviderLambda(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                ViewHost host = (ViewHost) this.owner;
                View view = (View) this.target;
                ConnectionHolder holder = (ConnectionHolder) scope;
                host.attach(view);
                // The returned disposer receives the same host and view that were just attached.
                return new ViewHostDisposer(host, view);
            }
            default: {
                Density density = (Density) this.owner;
                MutableValueHolder state = (MutableValueHolder) this.target;
                DpSize size = (DpSize) scope;
                // Width in pixels goes to the high 32 bits, height to the low 32 bits.
                long packed = (long) density.toPx(DpSize.width(size.packed)) << 32 | (long) density.toPx(DpSize.height(size.packed)) & 0xFFFFFFFFL;
                state.setValue(new LongInput(packed));
                return Unit.INSTANCE;
            }
        }
    }
}
