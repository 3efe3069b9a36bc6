/*
 * Function0 that returns B5.C() for id 0 and s6_2.d() for any other id; it holds no state besides
 * the id.
 */
package app.callbacks2;

import com.inmobi.media.B5;
import com.inmobi.media.s6_2;

import kotlin.jvm.functions.Function0;

public final class IndexedB5Supplier implements Function0 {
    public final int id;

    public IndexedB5Supplier(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return B5.C();
            default:
                return s6_2.d();
        }
    }
}
