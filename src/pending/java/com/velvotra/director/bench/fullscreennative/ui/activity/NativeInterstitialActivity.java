package com.velvotra.director.bench.fullscreennative.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.bench.fullscreennative.ui.view.CountDownProgressButton;
import com.welvelix.common.activity.ThinkActivity;

import ads2.AdsManager;

import app.ads.listener.InterstitialAdCallback;

import app.ads.listener.CountDownFinishListener;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.util2.AppUtils;
import app.util2.PendingObjectStore;
import window.BackPressedCallback;

/**
 * Full-screen native interstitial. Back press does nothing until the close button's countdown sets
 * closeAllowed.
 */
public class NativeInterstitialActivity extends ThinkActivity {
    public static final Logger2 log = new Logger2("NativeInterstitialActivity");

    public AdsManager.NativeAdPresenter adHandle;
    public ViewGroup adContainer;
    public CountDownProgressButton closeButton;

    public String callbackId;
    public AdStateListener listener;
    public String sceneId;
    /**
     * Set to true only from ProgressCountDownTimer.onFinish through the close button's callback.
     */
    public boolean closeAllowed;

    @Override
    public final int getDecorFlags() {
        return 15;
    }

    @Nullable
    @Override
    public final View getContentView2() {
        return findViewById(R.id.root_view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_interstitial);

        AppUtils.setNavigationBarColorAdaptive(getWindow(), getColor(R.color.ad_bg));

        View adArea = findViewById(R.id.v_ad_area);
        adContainer = adArea.findViewById(R.id.ll_ad_container);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setCallback(new CountDownFinishListener(this));

        Intent intent = getIntent();
        sceneId = intent.getStringExtra("scene_id");

        // Load listener
        callbackId = intent.getStringExtra("data_repo_callback_id");

        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                if (closeAllowed) {
                    finish();
                }
            }
        });

        // Taking removes the stored entry; onSaveInstanceState stores it again so a recreated
        // activity can take it.
        listener = (AdStateListener) PendingObjectStore.getInstance().take(callbackId);
        if (listener == null) {
            // Finish directly
            finish();
            return;
        }

        // Show ads
        if (AdsManager.getInstance().isAppOpenAdReady()) {
            adHandle = AdsManager.getInstance().loadNativeAd(new InterstitialAdCallback(this));

            // Report triggered
            listener.onShow();
        } else {
            // finish() only schedules closing, so onUnavailable below still runs in this call.
            log.debug("Native ad is not ready, finish directly");

            // Finish directly
            finish();

            // Report triggered but unavailable
            listener.onUnavailable();
        }
    }

    @Override
    public final void onDestroy() {
        // onDismiss fires only when a presenter was created, never after an unavailable or
        // listener-less start.
        if (adHandle != null) {
            adHandle.destroy();
            adHandle = null;

            listener.onDismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Put the listener back so that it can be taken again after the activity is recreated
        PendingObjectStore.getInstance().put(listener, callbackId);

        super.onSaveInstanceState(outState);
    }

    public interface AdStateListener {
        void onUnavailable();

        void onShow();

        void onDismiss();
    }
}
