/*
 * Factory keyed by a type code. Code 0 wraps the preferences service from UserTrackerLocator in an
 * MrefDataStore, and other codes return Xi.a(). EventsServiceLocator.trackerLazy uses type 0.
 */
package com.moloco.sdk.service_locator;

import com.inmobi.media.Xi;
import com.moloco.sdk.internal.services.PreferencesService;
import com.moloco.sdk.internal.services.usertracker.MrefDataStore;

public final class UserTrackerFactory implements kotlin.jvm.functions.Function0 {
    public final int type;

    public UserTrackerFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new MrefDataStore((PreferencesService) UserTrackerLocator.trackerLazy.getValue());
            default:
                return Xi.a();
        }
    }
}
