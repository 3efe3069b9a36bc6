/*
 * Function0 factory whose invoke() result depends on the type code given at construction.
 * CoreServiceLocator passes 0, so its analyticsLazy holder gets an AnalyticsService wired from the
 * transport locator and the events locator.
 */
package com.moloco.sdk.service_locator;

import app.iptv.player.ValueHolder;

import com.inmobi.media.Vo;
import com.moloco.sdk.internal.services.analytics.AnalyticsService;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventStore;

import defaults.Constants;

public final class AnalyticsServiceFactory implements kotlin.jvm.functions.Function0 {
    public final int type;

    public AnalyticsServiceFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Each call here builds a fresh EventsService through getEventsService(). The
                // transport and the user event store come from their shared holders.
                return new AnalyticsService(TransportServiceLocator.getTransport(), EventsServiceLocator.getEventsService(), (UserEventStore) EventsServiceLocator.eventsLazy.getValue());
            case 1:
                return Vo.a();
            default:
                // Only reads the field so that its class gets initialized; the value is unused.
                ValueHolder value = Constants.INSTANCE;
                return null;
        }
    }
}
