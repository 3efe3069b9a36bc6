/*
 * Function1 that casts its argument to a JSONObject and returns pi_2.a applied to it.
 */
package app.callbacks2;

import com.inmobi.media.pi_2;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

public final class PiJsonMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return pi_2.a((JSONObject) obj);
    }
}
