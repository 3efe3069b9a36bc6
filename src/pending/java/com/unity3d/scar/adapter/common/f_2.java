/*
 * Contract with three methods, one for each handler type: interstitial, rewarded and banner. Each
 * method takes a context and an ItemKey along with its handler.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import app.ads4.ItemKey;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

public interface f_2 {
    void c(Context context, ItemKey itemKey, ScarInterstitialAdHandler scarInterstitialAdHandler);
    void b(Context context, ItemKey itemKey, ScarRewardedAdHandler scarRewardedAdHandler);
    /**
     * The banner variant also takes the host BannerView and a width and height.
     */
    void a(Context context, BannerView bannerView, ItemKey itemKey, int width, int height, ScarBannerAdHandler scarBannerAdHandler);
}
