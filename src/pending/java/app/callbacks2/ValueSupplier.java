/*
 * Supplies a value chosen by the integer code. Code 0 delegates to cm_2.a on the target. Any other
 * code treats the target as a list of type arguments and returns the classifier of the first one.
 */
package app.callbacks2;

import com.inmobi.media.cm_2;

import java.util.List;

import kotlin.reflect.KType;

public final class ValueSupplier implements kotlin.jvm.functions.Function0 {
    public final int ClubBannerOnClickEnable;
    public final Object target;

    public ValueSupplier(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                return cm_2.a((cm_2) this.target);
            default:
                List<KType> typeArguments = (List) this.target;
                // An empty list makes get(0) throw IndexOutOfBoundsException, and getClassifier
                // returns null for a type that has no classifier.
                return typeArguments.get(0).getClassifier();
        }
    }
}
