/*
 * Adapts an ad-manager banner to the mediation banner interface. load reads the "parameter" server
 * value, turns it into an ad unit id via GamUtils, and loads a fixed-size banner into an AdView.
 * The listener reports the first load outcome to the load callback and keeps the banner callback
 * it returns, through which later impressions and clicks are forwarded. getView hands that same
 * AdView to the mediation layer.
 */
package com.google.ads.mediation.thgoogleadmanager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

class GamBannerAd implements MediationBannerAd {
    private static final String TAG = "$GamBannerAd";

    private final MediationBannerAdConfiguration mAdConfiguration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mAdLoadCallback;

    private AdView mAdView;
    private MediationBannerAdCallback mBannerAdCallback;
    /**
     * Set by whichever load event, success or failure, arrives first; later load events return
     * early, so the load callback gets only one answer from the listener.
     */
    private boolean mLoadReported;

    public GamBannerAd(@NonNull MediationBannerAdConfiguration adConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback) {
        this.mAdConfiguration = adConfiguration;
        this.mAdLoadCallback = adLoadCallback;
    }

    public void load() {
        // The view exists before the ad unit id check, so getView returns a non-null view even
        // when load fails early.
        mAdView = new AdView(mAdConfiguration.getContext());

        String parameter = mAdConfiguration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.getAdUnitId(parameter);
        // Null and empty ids both fail with adapter error code 202; the early return leaves the
        // view with no ad unit or listener.
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String errorMessage = "Failed to load banner ad from Gam. Missing or invalid ad unit id. Parameter: " + parameter;
            AdError error = GamUtils.createAdapterError(202, errorMessage);
            Log.e(TAG, errorMessage);
            mAdLoadCallback.onFailure(error);
            return;
        }
        Log.d(TAG, "loading banner, adUnitId: " + adUnitId);

        mAdView.setAdUnitId(adUnitId);

        // Create an ad request.

        AdRequest adRequest = new AdRequest.Builder().build();

        // The standard banner size is used every time; no size is read from the mediation
        // configuration.
        AdSize adSize = AdSize.BANNER;
        mAdView.setAdSize(adSize);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdImpression() {
                Log.d(TAG, "onAdImpression");
                // Stays null until onAdLoaded has reported success, so earlier events are only
                // logged.
                if (mBannerAdCallback != null) {
                    mBannerAdCallback.reportAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
                if (mBannerAdCallback != null) {
                    mBannerAdCallback.reportAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded");
                if (mLoadReported) {
                    return;
                }
                mLoadReported = true;
                // onSuccess returns the callback used for every later impression and click report.
                mBannerAdCallback = mAdLoadCallback.onSuccess(GamBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, "onAdFailedToLoad, " + loadAdError);
                if (mLoadReported) {
                    return;
                }
                mLoadReported = true;
                mAdLoadCallback.onFailure(loadAdError);
            }
        });
        mAdView.loadAd(adRequest);
    }

    @NonNull
    @Override
    public View getView() {
        return mAdView;
    }
}
