package ui.compose;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import net.pubnative.lite.sdk.analytics.ReportingEvent;

import config.ConfigCallback;
import config.ConfigRequest;

public final class ReportingEventFactory implements ConfigCallback {
    /**
     * Builds a reporting event with only its type set. All other fields keep their defaults.
     */
    public static ReportingEvent createEvent(String eventName) {
        ReportingEvent event = new ReportingEvent();
        event.setEventType(eventName);
        return event;
    }

    @Override
    public Object create(ConfigRequest request) {
        return FirebaseInstallationsRegistrar.a(request);
    }
}
