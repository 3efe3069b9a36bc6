/*
 * Declares the ad hooks the player calls: a check-then-show pair for a native ad placed in a
 * container while paused, and two interstitials after casting. Both interstitials report back
 * through one callback, whether the ad closed or failed to show. A destroy hook releases whatever
 * the implementation holds.
 */
package com.welvelix.thvideoplayer.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * 广告操作提供者接口
 */
public interface VideoAdActionProvider {

    /**
     * 是否应该显示暂停时间原生广告
     */
    boolean shouldShowPauseNativeAd(Context activity);

    /**
     * 显示暂停时间原生广告
     */
    void showPausedNativeAd(Context activity, ViewGroup container);

    /**
     * 显示投射图片结束插屏广告
     *
     * @param activity 宿主 Activity
     * @param callback 回调
     */
    void showCastImageEndInterstitialAd(FragmentActivity activity, InterstitialAdCallback callback);

    void showCastWebVideoEndInterstitialAd(FragmentActivity activity, InterstitialAdCallback callback);

    void onDestroy();

    interface InterstitialAdCallback {
        void onAdClosedOrFailedToShow();
    }
}
