/*
 * Function0 returning the result of the static call Pe.b().
 */
package app.callbacks2;

import com.inmobi.media.Pe;

import kotlin.jvm.functions.Function0;

public final class PeSupplierB implements Function0 {
    @Override
    public final Object invoke() {
        return Pe.b();
    }
}
