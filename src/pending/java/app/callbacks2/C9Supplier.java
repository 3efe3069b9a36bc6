/*
 * Function0 returning the result of C9's static no-argument method b.
 */
package app.callbacks2;

import com.inmobi.media.C9;

import kotlin.jvm.functions.Function0;

public final class C9Supplier implements Function0 {
    @Override
    public final Object invoke() {
        return C9.b();
    }
}
