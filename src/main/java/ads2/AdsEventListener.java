/*
 * Every method has an empty default body, so an implementation reacts only to the events it
 * overrides. The events of one showing carry the same AdInfo. Load failures carry only the type
 * and scene because no showing exists yet. onAdPaid receives the revenue event instead.
 */
package ads2;

import androidx.annotation.NonNull;

import admodel.AdInfo;
import ads.revenue.AdImpressionEvent;
import com.velvotra.core.model.AdType;

/**
 * Told about ad events by every provider, through AdsListenerRegistry; a listener overrides only
 * the events it follows.
 */
public interface AdsEventListener {
    default void onAdRequested(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdLoaded() {
    }

    default void onAdLoadFailed(@NonNull AdType adType, @NonNull String scene) {
    }

    default void onAdFailed(@NonNull AdType adType, @NonNull String scene, String error) {
    }

    default void onAdStarted(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdShowed(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdError(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdClicked(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdClosed(@NonNull AdType adType, @NonNull AdInfo adInfo) {
    }

    default void onAdPaid(@NonNull AdImpressionEvent event) {
    }
}
