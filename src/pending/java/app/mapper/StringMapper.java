/*
 * Casts its argument to String and returns the result of a_2.b; any other argument type throws
 * ClassCastException.
 */
package app.mapper;

import java.util.function.Function;

public final class StringMapper implements Function {
    @Override
    public final Object apply(Object obj) {
        return com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.b((String) obj);
    }
}
