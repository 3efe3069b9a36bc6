/*
 * Function1 that casts its argument to String and returns Ug.b applied to it.
 */
package app.callbacks2;

import com.inmobi.media.Ug;

import kotlin.jvm.functions.Function1;

public final class UgStringMapperB implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return Ug.b((String) obj);
    }
}
