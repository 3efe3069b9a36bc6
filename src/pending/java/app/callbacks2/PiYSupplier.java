/*
 * Function0 returning the result of the static call pi_2.y().
 */
package app.callbacks2;

import com.inmobi.media.pi_2;

import kotlin.jvm.functions.Function0;

public final class PiYSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return pi_2.y();
    }
}
