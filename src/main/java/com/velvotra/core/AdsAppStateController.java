/*
 * A process-wide singleton that observes ProcessLifecycleOwner and relays the process's resume and
 * pause to registered listeners as foreground and background events. isForeground is a separate
 * static check of the process importance and needs no instance.
 */
package com.velvotra.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class AdsAppStateController implements DefaultLifecycleObserver {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdsAppStateController");
    @SuppressLint("StaticFieldLeak")
    private static volatile AdsAppStateController gInstance;
    private final List<AppStateChangeListener> mListeners = new ArrayList<>();

    private AdsAppStateController() {
        // Observation starts with the first getInstance call. Lifecycle requires addObserver to
        // run on the main thread.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static AdsAppStateController getInstance() {
        if (gInstance == null) {
            synchronized (AdsAppStateController.class) {
                if (gInstance == null) {
                    gInstance = new AdsAppStateController();
                }
            }
        }
        return gInstance;
    }

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();

        ActivityManager.getMyMemoryState(myProcess);

        // A visible but unfocused app counts as foreground; every other importance returns false.
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public void addListener(AppStateChangeListener adListener) {
        // The list accepts duplicates, so a listener added twice is notified twice, and one remove
        // call takes out only one entry.
        mListeners.add(adListener);
    }

    public void removeAdListener(AppStateChangeListener adListener) {
        mListeners.remove(adListener);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        gDebug.d("==> onResume");

        for (AppStateChangeListener listener : mListeners) {
            listener.onAppGoForeground();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Process-level pause fires after the last activity pauses, which ProcessLifecycleOwner
        // delays briefly.
        gDebug.d("==> onPause");

        for (AppStateChangeListener listener : mListeners) {
            listener.onAppGoBackground();
        }
    }

    public interface AppStateChangeListener {
        void onAppGoForeground();

        void onAppGoBackground();
    }
}
