/*
 * Function0 whose invoke returns the result of the static call B5.a().
 */
package app.callbacks2;

import com.inmobi.media.B5;

import kotlin.jvm.functions.Function0;

public final class B5AFactorySupplier implements Function0 {
    @Override
    public final Object invoke() {
        return B5.a();
    }
}
