/*
 * Function0 that calls ja_2's static a with the stored instance and the fixed label
 * "IncompleteLogFinalizer", and returns its result.
 */
package app.callbacks2;

import com.inmobi.media.ja_2;

import kotlin.jvm.functions.Function0;

public final class IncompleteLogFinalizerSupplier implements Function0 {

    public final ja_2 target;

    public IncompleteLogFinalizerSupplier(ja_2 target) {
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return ja_2.a(this.target, "IncompleteLogFinalizer");
    }
}
