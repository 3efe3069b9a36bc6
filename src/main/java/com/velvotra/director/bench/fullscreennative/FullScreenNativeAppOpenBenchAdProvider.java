/*
 * Shows a bench app-open ad by launching the native app-open activity and passing its show,
 * dismiss and fail events on to the bench show callback. Readiness and the zero revenue come from
 * the base class, and the provider reports its type as app-open.
 */
package com.velvotra.director.bench.fullscreennative;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.bench.BenchAdShowCallback;
import com.velvotra.director.bench.BenchAdType;
import com.velvotra.director.bench.fullscreennative.ui.activity.NativeAppOpenActivity;
import com.welvelix.common.ThLog;

public class FullScreenNativeAppOpenBenchAdProvider extends BaseNativeFullScreenBenchAdProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger(FullScreenNativeAppOpenBenchAdProvider.class.getSimpleName());

    public FullScreenNativeAppOpenBenchAdProvider(String description) {
        super(description);
    }

    @Override
    public void showAd(@NonNull Context context, @NonNull String scene, @Nullable final BenchAdShowCallback callback) {
        // Launching the activity needs an Activity, so any other context fails at once. The
        // callback is told before returning, so the caller does not wait for events that will
        // never come.
        if (!(context instanceof Activity)) {
            gDebug.e("Context is not activity");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // The callback may be null, so each relayed event checks it first. Note that onDismiss
        // maps to onAdClosed.
        NativeAppOpenActivity.startNativeAppOpen((Activity) context, scene, new NativeAppOpenActivity.Callback() {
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
        return BenchAdType.AppOpen;
    }
}
