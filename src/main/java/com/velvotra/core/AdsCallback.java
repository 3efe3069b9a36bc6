/*
 * Policy hooks supplied by the app. Global load and show vetoes are checked per ad type and scene,
 * and there are optional hooks around initialization. When the load veto is false, the provider
 * returns without scheduling a retry.
 */
package com.velvotra.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velvotra.core.model.AdType;

public interface AdsCallback {
    boolean shouldLoadAdGlobally(@NonNull AdType adType);

    boolean shouldShowAdGlobally(@NonNull AdType adType, @NonNull String adScene);

    default boolean shouldShowAppOpenAdBackToFrontActivity(@NonNull Activity activity) {
        // By default, not show.
        return false;
    }

    default void onPreInitialize() {};

    default void onPostInitialize() {};
}
