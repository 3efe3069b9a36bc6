/*
 * Casts its argument to J2 and returns the result of nk_2.a; any other argument type throws
 * ClassCastException.
 */
package app.callbacks2;

import com.inmobi.media.J2;
import com.inmobi.media.nk_2;

public final class FilterFunction implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        return nk_2.a((J2) obj);
    }
}
