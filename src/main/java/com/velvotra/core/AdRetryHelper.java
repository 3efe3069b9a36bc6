/*
 * Schedules delayed reload callbacks on the main thread with exponential backoff. Each retryAd
 * posts one callback and raises the count, while reset cancels every pending callback and sets the
 * count back to zero.
 */
package com.velvotra.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;

import java.util.Random;

public final class AdRetryHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("AdRetryHelper");
    private final Handler mHandler;
    private int mLoadRetryTimes = 0;
    private long mLastDelayTime = 0;

    private AdRetryHelper() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public static AdRetryHelper newInstance() {
        return new AdRetryHelper();
    }

    /**
     * Call in load fail.
     */
    public void retryAd(@NonNull AdRetryCallback adRetryCallback) {
        AdsConfig adsConfig = Ads.getInstance().getAdsConfig();
        // The raw delay is retryInterval × 2^retries. For example, a retryInterval of 1000 with 3
        // earlier retries gives 8000.
        long duration = (long) (adsConfig.retryInterval * Math.pow(2, mLoadRetryTimes));
        // The delay is capped at 30000 ms and gets 0–499 ms of random jitter, so 8000 becomes
        // 8000–8499 ms, and the 32000 reached after 5 retries becomes 30000–30499 ms.
        mLastDelayTime = Math.min(duration, 30 * 1000L) + new Random().nextInt(500);
        gDebug.d("==> Delay " + mLastDelayTime + " ms, raw: " + duration +
                ", mLoadRetryTimes: " + mLoadRetryTimes);

        mHandler.postDelayed(() -> {
            gDebug.d("==> retryAd, retriedTimes: " + mLoadRetryTimes);
            adRetryCallback.retryAd();
        }, mLastDelayTime);
        // The count is raised after posting, so the first retry uses 2^0.
        mLoadRetryTimes++;
    }

    /**
     * Get load retried times.
     */
    public long getLoadRetryTimes() {
        return mLoadRetryTimes;
    }

    /**
     * Get last delay time.
     */
    public long getLastDelayTime() {
        return mLastDelayTime;
    }

    /**
     * Call in load success or pause load.
     */
    public void reset() {
        gDebug.d("reset");
        mLoadRetryTimes = 0;
        // Removes every pending post on this instance's own handler. Other instances have their
        // own handlers and are not affected.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface AdRetryCallback {
        void retryAd();
    }
}
