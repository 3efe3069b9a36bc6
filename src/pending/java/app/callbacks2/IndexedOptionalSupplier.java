/*
 * Function0 whose id picks both the call and the type target must have: id 0 returns Ce.f on a Ce,
 * and any other id returns xj_2.q on an xj_2. A mismatch throws ClassCastException.
 */
package app.callbacks2;

import com.inmobi.media.Ce;
import com.inmobi.media.xj_2;

import kotlin.jvm.functions.Function0;

public final class IndexedOptionalSupplier implements Function0 {
    public final int id;
    public final Object target;

    public IndexedOptionalSupplier(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return Ce.f((Ce) this.target);
            default:
                return xj_2.q((xj_2) this.target);
        }
    }
}
