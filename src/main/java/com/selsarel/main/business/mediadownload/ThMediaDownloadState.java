/*
 * Tracks page urls whose video lists are loading, each stamped with elapsedRealtime, in a static
 * map. Every access holds the ThMediaDownloadState.class lock, which the synchronized static
 * methods and the timer task share. addUrl starts a one-second Timer that drops entries older than
 * ten seconds. removeUrl cancels that timer once the map is empty.
 */
package com.selsarel.main.business.mediadownload;

import android.os.SystemClock;

import com.welvelix.common.ThLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThMediaDownloadState {

    private static final ThLog gDebug = ThLog.fromClass(ThMediaDownloadState.class);

    private static final Map<String, Long> mLoadingVideoUrlsTimeMap = new HashMap<>();
    private static Timer sTimer;

    /**
     * Reached only from addUrl with the class lock held, so at most one timer exists at a time.
     */
    private static void startCheckLoadingUrlStateTimerIfNeeded() {
        if (sTimer == null) {
            sTimer = new Timer();
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Drop urls that have been loading for more than 10 seconds
                    synchronized (ThMediaDownloadState.class) {
                        Iterator<String> iterator = mLoadingVideoUrlsTimeMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String url = iterator.next();
                            Long startTime = mLoadingVideoUrlsTimeMap.get(url);
                            long duration = SystemClock.elapsedRealtime() - startTime;
                            // An entry is also dropped when its elapsed time is negative. Emptying
                            // the map here does not stop the timer; only removeUrl cancels it.
                            if (duration < 0 || duration > 10 * 1000) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }, 0, 1 * 1000);
        }
    }

    public static synchronized void addUrl(String url) {
        // Adding a url that is already present resets its start time, which restarts its
        // ten-second window.
        mLoadingVideoUrlsTimeMap.put(url, SystemClock.elapsedRealtime());
        startCheckLoadingUrlStateTimerIfNeeded();
    }

    public static synchronized void removeUrl(String url) {
        mLoadingVideoUrlsTimeMap.remove(url);

        if (mLoadingVideoUrlsTimeMap.isEmpty() && sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }
    }

    @SuppressWarnings("unused")
    public static synchronized boolean isLoadingVideoList(String url) {
        return mLoadingVideoUrlsTimeMap.containsKey(url);
    }
}
