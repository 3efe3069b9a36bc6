/*
 * Returns the result of nk_2.c() on each invocation.
 */
package app.callbacks2;

import com.inmobi.media.nk_2;

public final class ProviderSupplier implements kotlin.jvm.functions.Function0 {

    @Override
    public final Object invoke() {
        return nk_2.c();
    }
}
