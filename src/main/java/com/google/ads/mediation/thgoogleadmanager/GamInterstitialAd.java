/*
 * Adapts an ad-manager interstitial to the mediation interstitial interface in two steps. load
 * turns the "parameter" server value into an ad unit id via GamUtils and requests an
 * InterstitialAd, keeping both the ad and the callback the load callback returns on success.
 * showAd then attaches a full-screen callback that forwards dismiss, show, show-failure,
 * impression and click events to that stored callback, and shows the ad on an Activity. showAd
 * therefore expects a successful load to have happened first.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public class GamInterstitialAd implements MediationInterstitialAd {

    private static final String TAG = "$GamInterstitialAd";

    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mAdLoadCallback;
    /**
     * Assigned from onSuccess once loading finishes and null before that, so every forward checks
     * it.
     */
    private MediationInterstitialAdCallback mInterstitialAdCallback;

    private final MediationInterstitialAdConfiguration mAdConfiguration;
    /**
     * Set only in onAdLoaded; showAd dereferences it without a check, so a successful load is a
     * precondition for showing.
     */
    private InterstitialAd mInterstitialAd;

    public GamInterstitialAd(@NonNull MediationInterstitialAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback) {
        this.mAdConfiguration = adConfiguration;
        this.mAdLoadCallback = adLoadCallback;
    }

    @Override
    public void showAd(@NonNull Context context) {
        // show needs an Activity; any other Context is reported as a show failure with adapter
        // error code 201 and nothing is shown.
        if (!(context instanceof Activity)) {
            AdError error = GamUtils.createAdapterError(201, "Context must be activity when show interstitial ad");
            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onAdFailedToShow(error);
            }
            return;
        }

        // The callback is attached just before show, so the events of this display reach the
        // mediation callback.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "onAdDismissedFullScreenContent");
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e(TAG, "onAdFailedToShowFullScreenContent " + adError);
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onAdFailedToShow(adError);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "onAdShowedFullScreenContent");
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onAdOpened();
                }
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "onAdImpression");
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.reportAdClicked();
                }
            }
        });

        mInterstitialAd.show((Activity) context);
    }

    public void load() {
        // The request carries no targeting; it is built before the id check and simply dropped
        // when the id is missing.
        AdRequest adRequest = new AdRequest.Builder().build();

        String parameter = mAdConfiguration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.getAdUnitId(parameter);
        // Null and empty ids both fail with code 202 before InterstitialAd.load is ever called.
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String errorMessage = "Failed to load interstitial ad from Gam. Missing or invalid ad unit id. Parameter: " + parameter;
            AdError error = GamUtils.createAdapterError(202, errorMessage);
            Log.e(TAG, errorMessage);
            mAdLoadCallback.onFailure(error);
            return;
        }

        Log.d(TAG, "loading interstitial, adUnitId: " + adUnitId);
        InterstitialAd.load(mAdConfiguration.getContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                Log.d(TAG, "onAdLoaded");
                // The ad is stored before onSuccess so it is already in place when showAd is
                // called after success is reported.
                mInterstitialAd = interstitialAd;
                mInterstitialAdCallback = mAdLoadCallback.onSuccess(GamInterstitialAd.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "onAdFailedToLoad + " + loadAdError);
                // The SDK's LoadAdError is passed through unchanged as the failure.
                mAdLoadCallback.onFailure(loadAdError);
            }
        });
    }

}
