package app.collect;

import java.util.LinkedHashMap;
import function.Provider;

/**
 * Each invoke call returns a new, independent insertion-ordered map.
 */
public final class LinkedHashMapFactory implements Provider {

    @Override
    public final Object invoke() {
        return new LinkedHashMap<>();
    }
}
