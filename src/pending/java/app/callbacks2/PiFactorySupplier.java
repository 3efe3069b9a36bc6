/*
 * Function0 returning the result of pi_2's static no-argument method f.
 */
package app.callbacks2;

import com.inmobi.media.pi_2;

import kotlin.jvm.functions.Function0;

public final class PiFactorySupplier implements Function0 {
    @Override
    public final Object invoke() {
        return pi_2.f();
    }
}
