/*
 * Base ad unit that starts loads on a new thread, throttles repeated loads, and counts an ad as
 * ready while AdsUtils.isWithinHours(12, loadedAt) holds. startLoading resets the retry policy
 * and, if the initializer is not ready, defers loadAd until LoadOnInit runs. show checks readiness
 * and that the context is an Activity, then displays the ad through the subclass's showAd. It
 * forwards display events to the caller's ShowListener and to the AdsListenerRegistry listeners,
 * and reloads after a close or failure only when the remote config flag ad_closed is true.
 */
package bench.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.appevents.r_2;

import com.welvelix.common.remoteconfig.ThJSONObject;

import adevents.AdFormat;
import admodel.AdInfo;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public abstract class RetryAdProvider<PARAM> extends LoadableAdUnit {

    public static final Logger2 log = new Logger2("BaseRetryBenchAdProvider");
    @NonNull
    public final RetryPolicy retryTimer = new RetryPolicy();
    public final PARAM param;
    /**
     * Created once per instance, so every AdInfo this provider emits for shown and closed events
     * carries the same id.
     */
    public String requestId = UUID.randomUUID().toString();
    /**
     * Load timestamp checked by isReady; zero means nothing is loaded, and loadAd clears it before
     * starting a new load.
     */
    public long loadedAt;
    /**
     * elapsedRealtime of the last load start, which loadAd uses to skip a new load within 60
     * seconds; zero means no load has started.
     */
    public long loadTime;
    /**
     * True from the end of show until the first display callback clears it, so onShowed or
     * onShowFailed reaches the listener at most once per show.
     */
    public boolean showing;

    /**
     * The cast to PARAM is unchecked; because generics are erased, a wrong param type fails only
     * where a subclass uses param.
     */
    public RetryAdProvider(@NonNull String signature, @NonNull final Serializable param) {
        super(signature);
        this.param = (PARAM) param;
    }

    @NonNull
    public abstract AdInitializer getInitializer();

    @Override
    public boolean isReady() {
        // Both conditions are needed: a zero loadedAt means no ad, and a positive one counts only
        // while AdsUtils.isWithinHours(12, loadedAt) holds.
        return loadedAt > 0 && AdsUtils.isWithinHours(12, loadedAt);
    }

    @Override
    public final void show(
            @NonNull final Context context,
            @NonNull final String scene,
            @Nullable final ShowListener listener) {
        logInfo("showAd, scene: " + scene);
        // Early failures report through onShowFailed without calling onShowStart, so listeners see
        // a start only for attempts that reach showAd.
        if (!isReady()) {
            logError("Ad not ready, cancel to show ad");
            listener.onShowFailed();
            return;
        }
        if (!(context instanceof Activity)) {
            logError("context is not activity, cancel to show ad");
            listener.onShowFailed();
            return;
        }
        listener.onShowStart();
        // The subclass displays the ad and reports back through this callback; shown and dismissed
        // events are also broadcast to the registry listeners with this provider's format, the
        // scene and requestId.
        showAd(context, scene, new DisplayCallback() {
            public void onAdShowed() {
                logInfo("onAdShowed, " + param);
                if (showing) {
                    listener.onShowed();
                    showing = false;
                }
                // The size is read once before the loop, so listeners added during dispatch are
                // not notified in this pass.
                ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    ((AdsEventListener) listeners.get(i)).onAdShowed(getAdType(), new AdInfo(scene, requestId));
                }
            }

            public void onAdDismissed() {
                logInfo("onAdDismissed, param: " + param);
                listener.onAdClosed();
                showing = false;
                ThJSONObject cfg = RemoteConfig.getInstance().config;
                // A missing remote config counts as false, so with no config the ad is not
                // reloaded after closing.
                boolean result = cfg != null && cfg.getBoolean("ad_closed");
                if (result) {
                    loadAd();
                } else {
                    log.info("Should not load ad after onAdDismissed by config: shouldAutoLoadAfterAdClosed");
                }
                ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
                for (int i = 0, size = listeners.size(); i < size; i++) {
                    ((AdsEventListener) listeners.get(i)).onAdClosed(getAdType(), new AdInfo(scene, requestId));
                }
            }

            public void onAdShowFailed(int errorCode, @NonNull String message) {
                logInfo("onAdShowFailed, param: " + param + ", code: " + errorCode + ", message: " + message);
                // When no show is pending, this failure is only logged, with no listener call and
                // no reload.
                if (showing) {
                    listener.onShowFailed();
                    showing = false;
                    ThJSONObject cfg = RemoteConfig.getInstance().config;
                    boolean result = cfg != null && cfg.getBoolean("ad_closed");
                    if (result) {
                        loadAd();
                    } else {
                        log.info("Should not load ad after onAdShowFailed by config: shouldAutoLoadAfterAdClosed");
                    }
                }
            }
        });
        // Set only after showAd returns; the callbacks check it before forwarding onShowed or
        // onShowFailed.
        showing = true;
        // new Handler() binds to the calling thread's Looper, so the task built from this provider
        // and the listener runs there 2000 ms later.
        new Handler().postDelayed(new r_2(3, this, listener), 2000L);
    }

    @Override
    public final void startLoading() {
        logInfo("startLoadingAds");
        // Resetting first gives every new loading session a fresh retry count.
        retryTimer.reset();

        // Without initialization the load is deferred, and this call returns; LoadOnInit calls
        // loadAd when its onInitialized runs.
        if (!getInitializer().isInitialized()) {
            logInfo("Ads not init, init ads first");
            getInitializer().initialize2(AppContext.context, new LoadOnInit(this));
            return;
        }
        loadAd();
    }

    @Override
    public final void stopLoading() {
        logInfo("stopLoadingAds");
        // Only the retry policy is reset here; neither loadedAt nor loadTime is cleared.
        retryTimer.reset();
    }

    public final void logInfo(@NonNull String message) {
        message = "[" + getAdType().getLabel() + "] " + message;
        log.info(message);
    }

    public final AdFormat getAdType() {
        // Interstitial maps to AdFormat.Interstitial, and every other AdType, null included, maps
        // to AdFormat.AppOpen.
        return getType() == AdType.Interstitial ? AdFormat.Interstitial : AdFormat.AppOpen;
    }

    public abstract void showAd(Context context, String scene, @NonNull DisplayCallback callback);

    public final void loadAd() {
        // A still-valid ad is kept, so repeated calls do nothing while isReady holds.
        if (isReady()) {
            logInfo("Already loaded, cancel loadAd");
            return;
        }
        // Cleared so isReady stays false until loadedAt is set again.
        loadedAt = 0;
        logInfo("mLoadTime: " + loadTime + ", interval: " + (SystemClock.elapsedRealtime() - loadTime));
        // Throttle example: loadTime 100000 and now 130000 give 30000 < 60000, so the call is
        // skipped; at 170000 the interval is 70000 and a new load starts.
        if (loadTime > 0 && (SystemClock.elapsedRealtime() - loadTime) < 60000L) {
            logInfo("Is loading ad, pass");
        } else {
            loadTime = SystemClock.elapsedRealtime();
            // The Handler is created on the calling thread, so that thread needs a Looper; the
            // handler goes to the worker thread together with this provider.
            Handler handler = new Handler();
            // Loading runs on a background thread
            new Thread(new com.ironsource.sdk.controller.g0_2(1, this, handler)).start();
        }
    }

    public final void logError(@NonNull String message) {
        message = "[" + getAdType().getLabel() + "] " + message;
        log.error(message, null);
    }

    public abstract void release();

    /**
     * Loads an ad object.
     */
    public abstract void loadInternal(@NonNull Object param, @NonNull LoadErrorCallback callback);

    /**
     * Handed to loadInternal; an error is logged with the current retry count and then releases
     * the latch.
     */
    public static final class LoadErrorCallback {
        public final RetryAdProvider provider;
        public final CountDownLatch latch;

        public LoadErrorCallback(RetryAdProvider provider, CountDownLatch countDownLatch) {
            this.provider = provider;
            this.latch = countDownLatch;
        }

        public final void onError(int errorCode, @NonNull String message) {
            provider.logError("==> onError, param: " + provider.param
                    + ", retried: " + provider.retryTimer.retryCount
                    + ", errorCode: " + errorCode + ", msg: " + message);
            // Counting down lets a thread awaiting this latch continue after the failure.
            latch.countDown();
        }
    }
}
