/*
 * Two-argument callback with two behaviors fixed by constructor: built from a FileStatUtils loader
 * it completes native ad creation, and built from a ComposeRoot it renders that root into the
 * passed composer. The kind argument of the second constructor is ignored and always becomes 1.
 */
package selredor;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.google.android.gms.ads.AdError;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.NativeAd;

import kotlin.Unit;

import composables.ComposeRoot;

import rendering.ComposeInvoker;

import kotlin.jvm.functions.Function2;

public final class NativeAdLoadLambda implements Function2 {

    public final int kind;
    public final Object target;

    public NativeAdLoadLambda(FileStatUtils target) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                FileStatUtils loader = (FileStatUtils) this.target;

                NativeAd ad = (NativeAd) p1;
                MolocoAdError.AdCreateError createError = (MolocoAdError.AdCreateError) p2;

                // Unlike the interstitial path, a non-null ad is loaded even when a creation error
                // is also passed; the error only shapes the failure reported for a null ad.
                if (ad == null) {
                    AdError adError = (createError != null) ? new AdError(createError.getErrorCode(), createError.getDescription(), "com.moloco.sdk") : new AdError(103, "Moloco ad object returned was null.", "com.google.ads.mediation.moloco");
                    loader.listener.onFailure(adError);
                    return Unit.INSTANCE;
                } else {
                    loader.nativeAd = ad;
                    ad.load(loader.request, loader);
                    return Unit.INSTANCE;
                }

            }
            // Reached only with kind 1; p2 must be a non-null Integer or the cast throws, and its
            // value is otherwise unused.
            default: {
                ComposeRoot root = (ComposeRoot) this.target;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) p2).getClass();

                ComposeInvoker.render(root, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;

            }
        }
    }

    public NativeAdLoadLambda(ComposeRoot target, int kind) {
        this.kind = 1;
        this.target = target;
    }
}
