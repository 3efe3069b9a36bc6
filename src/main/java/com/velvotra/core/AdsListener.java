/*
 * Callback contract for ad events such as load, show, close, click, reward, revenue and
 * back-to-front skips. Every method has an empty default body, so an implementation overrides only
 * what it needs.
 */
package com.velvotra.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;
import com.welvelix.common.track.model.AdRevenue;

public interface AdsListener {
    default void onAdLoaded(@NonNull AdType adType) {}

    default void onAdShowed(@NonNull AdType adType, @NonNull String scene, @NonNull String adUnitId) {}

    default void onAdNotShow(@NonNull AdType adType, @NonNull String scene, String adUnitId) {}

    default void onAdClosed(@NonNull AdType adType, @NonNull String scene, @NonNull String resultMsg) {}

    default void onAdClicked(@NonNull AdType adType, @NonNull String scene, @NonNull String resultMsg) {}

    default void onRewardedAdEarned(@NonNull AdType adType, @NonNull String scene) {}

    default void onBackToFrontAppOpenAdSkipped(@Nullable Activity activity) {}

    default void onAdEnterScene(@NonNull AdType adType, @NonNull String scene) {}

    default void onAdRevenue(@NonNull AdRevenue adRevenue) {}

}
