/*
 * Supplies a new, empty LinkedHashMap on every call, as a Kotlin no-argument function.
 */
package app.collect;

import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function0;

public final class LinkedHashMapFactory implements Function0 {

    @Override
    public final Object invoke() {
        return new LinkedHashMap<>();
    }
}
