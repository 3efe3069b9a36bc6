/*
 * Routes analytics events and screen views to registered listeners through one process-wide
 * instance obtained from getInstance. The application field must be assigned before any call;
 * until then both tracking methods log "Set application first" and return. trackEvent passes an
 * event name through an optional whitelist and then an optional blacklist, hands it to each event
 * listener and, when debugLogging is on, logs its parameters. trackScreenOpen notifies each screen
 * listener and, until a flag stored in preferences is set, schedules a first-UI-open event on the
 * main thread.
 */
package analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.analytics.AdClickListener;
import app.prefs.SharedPreferencesHelper;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventTracker {
    public static final Logger2 logger = new Logger2(Logger2.createTag(""));

    /**
     * Copy-on-write lists let listeners be added or removed while a loop walks them; each loop
     * works on a snapshot and never throws ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<AdClickListener> screenListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<AdClickListener> eventListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<AdClickListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    public Application application;
    public boolean debugLogging = true;

    /**
     * A null set turns its filter off. A non-null whitelist blocks every name it lacks, so an
     * empty whitelist blocks all events.
     */
    public HashSet<String> whitelist;
    public HashSet<String> blacklist;

    /**
     * Bound to the main looper, so the delayed first-open check always runs on the main thread,
     * one task after another.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TrackerHolder holder = new TrackerHolder();

    @SuppressLint("StaticFieldLeak")
    public static volatile EventTracker instance = null;

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to other
     * threads. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }

        return instance;
    }

    public void trackEvent(String event, Map<String, Object> parameter) {
        if (application == null) {
            logger.d("Set application first", null);
            return;
        }

        // The field is read once into a local, so the null check and the contains call use the
        // same set even if the field is reassigned in between.
        final HashSet<String> whitelist = this.whitelist;
        if (whitelist != null && !whitelist.contains(event)) {
            logger.d("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: " + event);
            return;
        }

        final HashSet<String> blacklist = this.blacklist;
        // The blacklist is checked after the whitelist, so a name in both sets is dropped.
        if (blacklist != null && blacklist.contains(event)) {
            logger.d("EventBlacklist is enabled. Event is in black list. Don't track. Event: " + event);
            return;
        }

        // Listeners get the parameter map as it was passed, null included, before any logging
        // happens.
        for (AdClickListener listener : eventListeners) {
            listener.trackEvent(event, parameter);
        }

        if (debugLogging) {
            StringBuilder builder = new StringBuilder("sendEvent, eventId: ").append(event).append(", parameters: ");
            String paramsStr;
            if (parameter == null) {
                paramsStr = "null";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                // With two or more entries the list starts on a new line. For example, a=1,b=2
                // logs "parameters: " followed by a newline, then "a => 1" and "b => 2", each on
                // its own line. A single entry stays on the header line.
                if (parameter.size() > 1) {
                    stringBuilder.append("\n");
                }

                for (Map.Entry<String, Object> entry : parameter.entrySet()) {
                    stringBuilder.append(entry.getKey()).append(" => ").append(entry.getValue()).append("\n");
                }
                paramsStr = stringBuilder.toString();
            }
            logger.debug(builder.append(paramsStr).toString());
        }
    }

    public void trackScreenOpen(String screenName) {
        if (application == null) {
            logger.d("Set application first", null);
            return;
        }

        for (AdClickListener listener : screenListeners) {
            // trackSkuPurchase(String) is the page-view call of AdClickListener (BaseTrackHandler sends "page_view").
            listener.trackSkuPurchase(screenName);
        }

        // The lambda reads the flag again because several screen opens within 2 seconds each post
        // a task. The first task to run sends the event and sets the flag, and the later ones
        // return. The flag is set even when a whitelist or blacklist stops the event.
        if (!holder.storage.getBoolean(application, "has_send_first_ui_open_event", false)) {
            mainHandler.postDelayed(() -> {
                if (holder.storage.getBoolean(application, "has_send_first_ui_open_event", false)) {
                    return;
                }
                trackEvent("th_first_ui_open", null);
                holder.storage.putBoolean(application, "has_send_first_ui_open_event", true);
            }, 2000);
        }
    }

    public static final class EventParams {
        public final HashMap<String, Object> params = new HashMap<>();

    }

    /**
     * The inner holder keeps its preferences in the file named "th_easytracker", which stores the
     * first-open flag.
     */
    public final class TrackerHolder {
        public final SharedPreferencesHelper storage = new SharedPreferencesHelper("th_easytracker");

    }
}
