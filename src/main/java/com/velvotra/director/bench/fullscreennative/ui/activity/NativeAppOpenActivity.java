/*
 * Shows a full-screen native ad when the app opens and reports the outcome to a caller's Callback.
 * startNativeAppOpen stores the callback in PendingObjectStore under a random id and puts that id
 * and the scene in the intent. onCreate takes the callback back out. If a native ad is ready,
 * onCreate starts the load, holds the top bar's continue control back for five seconds and reports
 * onShow; if not, it closes and reports onFailToShow. onDestroy releases the ad and reports
 * onDismiss. onSaveInstanceState returns the callback to the store so a recreated instance can
 * take it again.
 */
package com.velvotra.director.bench.fullscreennative.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.director.bench.fullscreennative.ui.view.NativeAppOpenTopBar;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import ads2.AdsManager;

import app.ads.listener.AppOpenNativeAdListener;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.util2.PendingObjectStore;

import java.util.UUID;

public class NativeAppOpenActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 log = new Logger2("NativeAppOpenActivity");

    public NativeAppOpenTopBar topBar;
    public ViewGroup adContainer;

    public AdsManager.NativeAdPresenter adHandle;

    public String callbackId;
    public Callback listener;
    public String sceneId;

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
        // Runs before super.onCreate with zero resources, so the screen opens with no transition
        // animation.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_app_open);

        View adArea = findViewById(R.id.v_ad_area);
        adContainer = adArea.findViewById(R.id.ll_ad_container);

        topBar = findViewById(R.id.top_bar);
        // Continue taps close the screen, but only once the bar's clickable flag is set.
        topBar.setCallback(this::finish);

        Intent intent = getIntent();
        sceneId = intent.getStringExtra("scene_id");

        // Load listener
        callbackId = intent.getStringExtra("data_repo_callback_id");

        // Back presses are consumed for the whole life of the screen, so leaving goes through the
        // top bar's continue control.
        NoOpBackCallback noOpBackCallback = new NoOpBackCallback(true);
        getOnBackPressedDispatcher().addCallback(this, noOpBackCallback);

        // With nothing stored under this id there is nobody to report to, so the screen closes
        // without loading an ad; adHandle stays null, so onDestroy skips onDismiss.
        listener = (Callback) PendingObjectStore.getInstance().take(callbackId);
        if (listener == null) {
            // Finish directly
            finish();
            return;
        }

        // Show ads
        if (Ads.getInstance().isNativeAdReady()) {
            // A non-null adHandle is what makes onDestroy release the ad and report onDismiss.
            adHandle = AdsManager.getInstance().loadNativeAd(new AppOpenNativeAdListener(this));

            // Show the loading indicator in the top bar
            topBar.continueView.setVisibility(View.INVISIBLE);
            topBar.progressBar.setVisibility(View.VISIBLE);
            topBar.clickable = false;
            // Five seconds after showing, the spinner is hidden and continue is revealed and made
            // tappable.
            topBar.postDelayed(() -> {
                topBar.progressBar.setVisibility(View.INVISIBLE);
                topBar.continueView.setVisibility(View.VISIBLE);
                topBar.clickable = true;
            }, 5 * 1000L);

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

            // Reached only when an ad load was started, so onDismiss is reported only for screens
            // that reported onShow.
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
    public static void startNativeAppOpen(@NonNull Activity activity, @NonNull String scene, @NonNull Callback callback) {
        // A fresh random id keeps callbacks from separate launches under separate keys in the
        // shared store.
        String callbackId = UUID.randomUUID().toString();
        PendingObjectStore.getInstance().put(callback, callbackId);
        Intent intent = new Intent(activity, NativeAppOpenActivity.class);
        intent.putExtra("scene_id", scene);
        intent.putExtra("data_repo_callback_id", callbackId);
        activity.startActivity(intent);
    }

    /**
     * Each onCreate that finds its callback reports either onShow or onFailToShow; onDismiss
     * follows in onDestroy only after onShow.
     */
    public interface Callback {
        void onFailToShow();

        void onShow();

        void onDismiss();
    }
}
