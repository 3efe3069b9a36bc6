/*
 * Function2 that casts its arguments to a String and a Map, then returns pi_2.a applied to both.
 */
package app.callbacks2;

import com.inmobi.media.pi_2;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class PiMapInvoker implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return pi_2.a((String) obj, (Map) obj2);
    }
}
