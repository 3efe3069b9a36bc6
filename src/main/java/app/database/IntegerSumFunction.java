/*
 * Adds two boxed Integer values as a BiFunction; sums past Integer.MAX_VALUE wrap around.
 */
package app.database;

import java.util.function.BiFunction;

public final class IntegerSumFunction implements BiFunction {
    @Override
    public final Object apply(Object left, Object right) {
        return Integer.valueOf(Integer.sum(((Integer) left).intValue(), ((Integer) right).intValue()));
    }
}
