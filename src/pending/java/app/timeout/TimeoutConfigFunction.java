/*
 * Kotlin two-argument function that casts its arguments to a JSONObject and an Integer and
 * forwards them to TimeoutConfigurations.a; a null or wrongly typed argument throws.
 */
package app.timeout;

import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

public final class TimeoutConfigFunction implements Function2 {
    @Override
    public final Object invoke(Object o1, Object o2) {
        return TimeoutConfigurations.a(
                (JSONObject) o1,
                ((Integer) o2).intValue()
        );
    }
}
