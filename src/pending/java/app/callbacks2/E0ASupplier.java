/*
 * Function0 returning the result of the static call E0.a().
 */
package app.callbacks2;

import com.inmobi.media.E0;

import kotlin.jvm.functions.Function0;

public final class E0ASupplier implements Function0 {
    @Override
    public final Object invoke() {
        return E0.a();
    }
}
