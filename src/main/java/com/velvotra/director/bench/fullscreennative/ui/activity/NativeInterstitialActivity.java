/*
 * Shows a native ad as a full-screen interstitial and reports the outcome to a caller's Callback,
 * passed through PendingObjectStore under a random id carried in the intent. A
 * CountDownProgressButton guards closing. Its timer and the button reach this activity through a
 * CountDownFinishListener: finishing sets closeAllowed, and a later tap calls finish. When a
 * native ad is ready, onCreate starts the load and reports onShow; when the ad arrives, it is
 * rendered into the container. Otherwise the screen closes and reports onFailToShow. onDestroy
 * releases the ad and reports onDismiss.
 */
package com.velvotra.director.bench.fullscreennative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.director.bench.fullscreennative.ui.view.CountDownProgressButton;
import com.welvelix.common.activity.ThinkActivity;

import ads2.AdsManager;
import ads2.AdSize;

import app.ads.listener.InterstitialAdCallback;

import app.ads.listener.CountDownFinishListener;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.util2.AppUtils;
import app.util2.PendingObjectStore;

import java.util.UUID;

public class NativeInterstitialActivity extends ThinkActivity {
    public static final Logger2 log = new Logger2("NativeInterstitialActivity");

    public AdsManager.NativeAdPresenter adHandle;
    public ViewGroup adContainer;
    public CountDownProgressButton closeButton;

    public String callbackId;
    public Callback listener;
    public String sceneId;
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

        // Matches the navigation bar to the ad background colour.
        AppUtils.setNavigationBarColorAdaptive(getWindow(), getColor(R.color.ad_bg));

        View adArea = findViewById(R.id.v_ad_area);
        adContainer = adArea.findViewById(R.id.ll_ad_container);

        closeButton = findViewById(R.id.btn_close);
        // The listener wraps this activity; the timer uses it to set closeAllowed, and the button
        // uses it to call finish.
        closeButton.setCallback(new CountDownFinishListener(this));

        Intent intent = getIntent();
        sceneId = intent.getStringExtra("scene_id");

        // Load listener
        callbackId = intent.getStringExtra("data_repo_callback_id");

        // Back is ignored until the countdown has finished and set closeAllowed, then it closes
        // the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                if (closeAllowed) {
                    finish();
                }
            }
        });

        // With nothing stored under this id the screen closes at once; adHandle stays null, so
        // onDestroy does not report onDismiss.
        listener = (Callback) PendingObjectStore.getInstance().take(callbackId);
        if (listener == null) {
            // Finish directly
            finish();
            return;
        }

        // Show ads
        if (Ads.getInstance().isNativeAdReady()) {
            // When the loaded ad is ready, the hidden container is shown and the ad is rendered
            // into it with the scene id.
            adHandle = AdsManager.getInstance().loadNativeAd(() -> {
                adContainer.setVisibility(View.VISIBLE);
                adHandle.showAd(adContainer, new AdSize(R.layout.view_ads_native_10), sceneId, new InterstitialAdCallback(this));
            });

            // Report triggered
            listener.onShow();
        } else {
            // finish() only schedules closing, so onFailToShow below still runs in this call.
            log.debug("Native ad is not ready, finish directly");

            // Finish directly
            finish();

            // Report triggered but unavailable
            listener.onFailToShow();
        }
    }

    @Override
    public final void onDestroy() {
        if (adHandle != null) {
            adHandle.destroy();
            adHandle = null;

            // Only screens that started an ad load, and so reported onShow, report onDismiss.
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

    /**
     * Opens the screen for this scene; the callback waits in PendingObjectStore under a fresh id
     * that the intent carries.
     */
    public static void startNativeInterstitial(@NonNull Activity activity, @NonNull String scene, @NonNull Callback callback) {
        // A random id per launch keeps concurrent callbacks apart in the shared store.
        String callbackId = UUID.randomUUID().toString();
        PendingObjectStore.getInstance().put(callback, callbackId);
        Intent intent = new Intent(activity, NativeInterstitialActivity.class);
        intent.putExtra("scene_id", scene);
        intent.putExtra("data_repo_callback_id", callbackId);
        activity.startActivity(intent);
    }

    public interface Callback {
        void onFailToShow();

        void onShow();

        void onDismiss();
    }
}
