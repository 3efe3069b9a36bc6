/*
 * Shows a bench interstitial by launching the native interstitial activity and passing its show,
 * dismiss and fail events on to the bench show callback. Readiness and the zero revenue come from
 * the base class, and the provider reports its type as interstitial.
 */
package com.velvotra.director.bench.fullscreennative;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.bench.BenchAdShowCallback;
import com.velvotra.director.bench.BenchAdType;
import com.velvotra.director.bench.fullscreennative.ui.activity.NativeInterstitialActivity;
import com.welvelix.common.ThLog;

public class FullScreenNativeInterstitialBenchAdProvider extends BaseNativeFullScreenBenchAdProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger(FullScreenNativeInterstitialBenchAdProvider.class.getSimpleName());

    public FullScreenNativeInterstitialBenchAdProvider(@NonNull String description) {
        super(description);
    }

    @Override
    public void showAd(@NonNull Context context, @NonNull String scene, @Nullable final BenchAdShowCallback callback) {
        // The activity launch needs an Activity, so any other context fails immediately. The
        // callback hears the failure before the return, so a caller is never left waiting for
        // events.
        if (!(context instanceof Activity)) {
            gDebug.e("Context is not activity");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // Each activity event is relayed one to one: onShow to onAdShown, onDismiss to onAdClosed,
        // and onFailToShow to onAdFailedToShow. An event is skipped when no callback was given.
        NativeInterstitialActivity.startNativeInterstitial((Activity) context, scene, new NativeInterstitialActivity.Callback() {
            @Override
            public void onShow() {
                if (callback != null) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onFailToShow() {
                if (callback != null) {
                    callback.onAdFailedToShow();
                }
            }
        });
    }

    @Override
    public BenchAdType getBenchAdType() {
        return BenchAdType.Interstitial;
    }
}
