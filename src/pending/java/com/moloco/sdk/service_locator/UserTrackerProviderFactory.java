/*
 * Factory keyed by a type code. Code 0 builds a UserIdProvider from a new FileWriterFactory and
 * the store in EventsServiceLocator.trackerLazy, and other codes return a new DefaultProvider.
 * EventsServiceLocator.userTrackerLazy uses type 0, so reading it reads the store first.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.internal.services.usertracker.FileWriterFactory;
import com.moloco.sdk.internal.services.usertracker.UserIdProvider;
import com.moloco.sdk.internal.services.usertracker.UserTrackerStore;

import providers.DefaultProvider;

public final class UserTrackerProviderFactory implements kotlin.jvm.functions.Function0 {
    public final int type;

    public UserTrackerProviderFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return new UserIdProvider(new FileWriterFactory(), (UserTrackerStore) EventsServiceLocator.trackerLazy.getValue());
            default:
                return new DefaultProvider();
        }
    }
}
