/*
 * Produces a value when invoked, chosen by the integer code. Code 0 delegates to Mc.a on the
 * target. Any other code wraps the target, cast to ComposableData, in a ComposableWrapper.
 */
package app.callbacks2;

import gestures.ComposableData;

import com.inmobi.media.Mc;

import composables.ComposableWrapper;

public final class FactorySupplier implements kotlin.jvm.functions.Function0 {

    public final int ClubBannerOnClickEnable;
    public final Object target;

    public FactorySupplier(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                return Mc.a((Mc) this.target);
            default:
                ComposableData composableData = (ComposableData) this.target;
                // Each invoke builds a new wrapper, so separate calls never return the same
                // instance.
                ComposableWrapper composableWrapper = new ComposableWrapper(composableData);
                return composableWrapper;
        }
    }
}
