/*
 * Function1 that casts its argument to xi_2 and returns pi_2.c applied to it.
 */
package app.callbacks2;

import com.inmobi.media.pi_2;
import com.inmobi.media.xi_2;

import kotlin.jvm.functions.Function1;

public final class PiConfigMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return pi_2.c((xi_2) obj);
    }
}
