/*
 * Function0 whose id picks both the call and the type target must have: id 0 returns Ce.c on a Ce,
 * and any other id returns xj_2.l on an xj_2.
 */
package app.callbacks2;

import com.inmobi.media.Ce;
import com.inmobi.media.xj_2;

import kotlin.jvm.functions.Function0;

public final class IndexedTaskSupplierB implements Function0 {
    public final int id;
    public final Object target;

    public IndexedTaskSupplierB(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return Ce.c((Ce) this.target);
            default:
                return xj_2.l((xj_2) this.target);
        }
    }
}
