/*
 * Returns the result of Eh.a() on each invocation.
 */
package app.callbacks2;

import com.inmobi.media.Eh;

public final class ConfigSupplier implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return Eh.a();
    }
}
