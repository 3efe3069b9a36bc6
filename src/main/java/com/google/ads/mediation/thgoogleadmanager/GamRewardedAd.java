/*
 * Loads a rewarded ad from Google Ad Manager for the ad unit id in the JSON server parameter and
 * reports itself to the mediation load callback. When showAd is later called with an Activity, it
 * forwards full-screen lifecycle events and the earned reward to the callback that onSuccess
 * returned. showAd relies on a successful load having stored the RewardedAd first.
 */
package com.google.ads.mediation.thgoogleadmanager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GamRewardedAd implements MediationRewardedAd {

    private static final String TAG = "$GamRewardedAd";

    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mAdLoadCallback;
    private final MediationRewardedAdConfiguration mAdConfiguration;
    private RewardedAd mRewardedAd;
    /**
     * Null until onAdLoaded. Each forwarder checks it before use.
     */
    private MediationRewardedAdCallback mRewardedAdCallback;

    public GamRewardedAd(@NonNull MediationRewardedAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        mAdLoadCallback = loadCallback;
        mAdConfiguration = adConfiguration;
    }

    /**
     * Follows the same ad unit id rules as the native load. A missing or invalid id reports
     * ERROR_AD_UNIT_ID_EMPTY (202) and sends no request.
     */
    public void load() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String sdkParameter = mAdConfiguration.getServerParameters().getString(GamUtils.AD_CONFIGURATION_KEY_PARAMETER);
        String adUnitId = GamUtils.getAdUnitId(sdkParameter);

        // getAdUnitId yields null for empty or non-JSON input and "" when the key is absent, so
        // both cases are caught here.
        if(adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String errorMessage = "Failed to load rewarded ad from Gam. Missing or invalid ad unit id. Parameter: " + sdkParameter;
            AdError error = GamUtils.createAdapterError(GamUtils.ERROR_AD_UNIT_ID_EMPTY, errorMessage);
            Log.e(TAG, errorMessage);
            mAdLoadCallback.onFailure(error);
            return;
        }

        Log.d(TAG, "loading rewarded, adUnitId: " + adUnitId);

        RewardedAd.load(mAdConfiguration.getContext(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                Log.d(TAG, "onAdLoaded");
                // Stored before onSuccess so that a showAd call made once the SDK knows of the ad
                // can use it.
                mRewardedAd = rewardedAd;
                mRewardedAdCallback = mAdLoadCallback.onSuccess(GamRewardedAd.this);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "onAdFailedToLoad " + loadAdError);
                mAdLoadCallback.onFailure(loadAdError);
            }
        });
    }

    /**
     * The ad can only be shown on an Activity. Any other context reports
     * ERROR_CONTEXT_NOT_ACTIVITY (201) via onAdFailedToShow, when a callback exists, and returns
     * without showing.
     */
    @Override
    public void showAd(@NonNull Context context) {
        if(!(context instanceof Activity)) {
            AdError error = GamUtils.createAdapterError(GamUtils.ERROR_CONTEXT_NOT_ACTIVITY, "Context must be activity when show rewarded ad");
            if(mRewardedAdCallback != null) {
                mRewardedAdCallback.onAdFailedToShow(error);
            }

            return;
        }

        // Registered before show so that events raised during showing are captured. Dismissed maps
        // to onAdClosed, showed to onAdOpened, failed to onAdFailedToShow, and impressions and
        // clicks are reported as they occur.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "onAdDismissedFullScreenContent ");
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e(TAG, "onAdShowedFullScreenContent, " + adError);
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.onAdFailedToShow(adError);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent ");
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.onAdOpened();
                }
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "onAdImpression");
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked ");
                if (mRewardedAdCallback != null) {
                    mRewardedAdCallback.reportAdClicked();
                }
            }
        });

        GamRewardedAd thiz = this;
        // The reward listener passes the RewardItem straight to onUserEarnedReward.
        mRewardedAd.show((Activity) context, rewardItem -> {
            if(thiz.mRewardedAdCallback != null) {
                thiz.mRewardedAdCallback.onUserEarnedReward(rewardItem);
            }
        });
    }
}
