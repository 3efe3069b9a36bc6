/*
 * Process-wide registry of AdsListener instances. An event is broadcast by passing a
 * ForEachCallback to trigger, which invokes it once per listener in registration order.
 */
package com.velvotra.core;

import java.util.ArrayList;
import java.util.List;

public class AdsListenerManager {

    private static final AdsListenerManager sInstance = new AdsListenerManager();

    private final List<AdsListener> mAdsListeners;

    public static AdsListenerManager getInstance() {
        return sInstance;
    }

    private AdsListenerManager() {
        mAdsListeners = new ArrayList<>();
    }

    public void addAdsListener(AdsListener listener) {
        // Membership uses equals, so registering the same listener twice keeps one entry, and that
        // listener gets each event once.
        if (mAdsListeners.contains(listener)) {
            return;
        }
        mAdsListeners.add(listener);
    }

    public void removeAdsListener(AdsListener listener) {
        mAdsListeners.remove(listener);
    }

    public void trigger(ForEachCallback callback) {
        if (mAdsListeners.isEmpty()) {
            return;
        }

        for (AdsListener listener : mAdsListeners) {
            callback.forEach(listener);
        }
    }

    public interface ForEachCallback {
        void forEach(AdsListener listener);
    }

}
