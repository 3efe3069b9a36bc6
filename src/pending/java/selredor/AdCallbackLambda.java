/*
 * Two-argument callback whose behavior is picked by kind: kind 0 finishes creating an interstitial
 * ad for an interstitial loader, kind 1 turns a long input into a long result through a placement
 * function, and any other kind renders an error view for the target string into the passed
 * composer.
 */
package selredor;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.google.android.gms.ads.AdError;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.Unit;

import units.AdEventInput;
import units.LongInput;
import units.LongResult;

import app.iptv.ui.ChannelActionDialogKt;

import kotlin.jvm.functions.Function2;

public final class AdCallbackLambda implements Function2 {

    public final int kind;
    public final Object target;

    /**
     * A String target selects the String constructor instead, which fixes kind at 2.
     */
    public AdCallbackLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                InterstitialAdLoader loader = (InterstitialAdLoader) this.target;

                InterstitialAd ad = (InterstitialAd) p1;
                MolocoAdError.AdCreateError createError = (MolocoAdError.AdCreateError) p2;
                // A creation error wins even if an ad came back, and its code and description are
                // reported as the failure; only a null ad without an error gets the fixed 103
                // failure.
                if (createError != null) {
                    AdError adError = new AdError(createError.getErrorCode(), createError.getDescription(), "com.moloco.sdk");
                    loader.callback.onFailure(adError);
                    return Unit.INSTANCE;
                } else if (ad == null) {
                    AdError adError = new AdError(103, "Moloco ad object returned was null.", "com.google.ads.mediation.moloco");
                    loader.callback.onFailure(adError);
                    return Unit.INSTANCE;
                } else {
                    loader.ad = ad;
                    ad.load(loader.request, loader);
                    return Unit.INSTANCE;
                }

            }
            case 1: {
                layout.Placement.LongArgFunction fn = (layout.Placement.LongArgFunction) this.target;
                LongInput input = (LongInput) p1;
                AdEventInput eventInput = (AdEventInput) p2;
                // The computed value goes into the low 32 bits, zero into the high 32 bits.
                LongResult result = new LongResult(fn.resolve(0, (int) (input.value & 0xFFFFFFFFL)) & 0xFFFFFFFFL | (long) 0 << 32);
                // Only the low 32 bits of input.value reach resolve, and a negative result is
                // masked to its unsigned value: input 0x100000005 passes 5, and a result of -1
                // becomes 4294967295.
                return result;
            }
            default: {
                String str = (String) this.target;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                ((Integer) p2).getClass();

                ChannelActionDialogKt.ErrorView(str, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;

            }
        }
    }

    // Always builds the error-view lambda, whatever kind is passed.
    public AdCallbackLambda(String target, int kind) {
        this.kind = 2;
        this.target = target;
    }
}
