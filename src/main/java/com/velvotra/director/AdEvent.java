/*
 * Immutable value that ties an event kind (loaded, shown or closed) to an ad type and a scene
 * string.
 */
package com.velvotra.director;

import com.velvotra.core.model.AdType;

public class AdEvent {

    /**
     * Set once in the constructor with no null checks, so the getters return null wherever the
     * caller passed null.
     */
    private final AdEventType mAdEventType;
    private final AdType mAdType;
    private final String mAdScene;

    public AdEvent(AdEventType adEventType, AdType adType, String adScene) {
        mAdEventType = adEventType;
        mAdType = adType;
        mAdScene = adScene;
    }

    public AdEventType getAdEventType() {
        return mAdEventType;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public String getAdScene() {
        return mAdScene;
    }

    public enum AdEventType {
        Loaded, Show, Close
    }
}
