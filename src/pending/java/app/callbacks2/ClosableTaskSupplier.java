/*
 * Function0 that branches on id: id 0 returns cm_2.c applied to target, and any other id closes
 * target as a CloseableHandle and returns Unit. The target's runtime type must match the id, or
 * the cast throws.
 */
package app.callbacks2;

import com.inmobi.media.cm_2;

import handles.CloseableHandle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClosableTaskSupplier implements Function0 {
    public final int id;
    public final Object target;

    public ClosableTaskSupplier(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return cm_2.c((cm_2) this.target);
            default:
                ((CloseableHandle) this.target).close();
                return Unit.INSTANCE;
        }
    }
}
