/*
 * Function0 keyed by id: id 0 returns L0.a on target cast to L0, and other ids return getValue
 * from target as a ValueSource. A target of the wrong type throws ClassCastException.
 */
package app.callbacks2;

import com.inmobi.media.L0;

import source.ValueSource;
import kotlin.jvm.functions.Function0;

public final class IndexedLSupplier implements Function0 {
    public final int id;
    public final Object target;

    public IndexedLSupplier(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return L0.a((L0) this.target);
            default:
                return ((ValueSource) this.target).getValue();
        }
    }
}
