package analytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.ol_2;
import com.selsarel.application.MainApplication;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import ads.DispatchCallback;

import app.analytics.AdClickListener;
import app.prefs.SharedPreferencesHelper;
import app.logging.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventTracker {
    public static final Logger2 logger = new Logger2(Logger2.createTag(""));

    public final CopyOnWriteArrayList<AdClickListener> screenListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<AdClickListener> eventListeners = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<AdClickListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    public MainApplication application;
    public boolean debugLogging = true;

    public HashSet<String> whitelist;
    public HashSet<String> blacklist;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TrackerHolder holder = new TrackerHolder();

    @SuppressLint("StaticFieldLeak")
    public static volatile EventTracker instance = null;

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

        final HashSet<String> whitelist = this.whitelist;
        if (whitelist != null && !whitelist.contains(event)) {
            MultiCallbackAdapter.logConcat("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: ", event, logger);
            return;
        }

        final HashSet<String> blacklist = this.blacklist;
        if (blacklist != null && blacklist.contains(event)) {
            MultiCallbackAdapter.logConcat("EventBlacklist is enabled. Event is in black list. Don't track. Event: ", event, logger);
            return;
        }

        for (AdClickListener listener : eventListeners) {
            listener.onEvent(event, parameter);
        }

        if (debugLogging) {
            StringBuilder builder = com.google.android.gms.measurement.internal.a_2.b("sendEvent, eventId: ", event,
                    ", parameters: ");
            String paramsStr;
            if (parameter == null) {
                paramsStr = "null";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                if (parameter.size() > 1) {
                    stringBuilder.append("\n");
                }

                for (Map.Entry<String, Object> entry : parameter.entrySet()) {
                    stringBuilder.append(entry.getKey()).append(" => ").append(entry.getValue()).append("\n");
                }
                paramsStr = stringBuilder.toString();
            }
            DispatchCallback.appendAndLog(builder, paramsStr, logger);
        }
    }

    public void trackScreenOpen(String screenName) {
        if (application == null) {
            logger.d("Set application first", null);
            return;
        }

        for (AdClickListener listener : screenListeners) {
            listener.onScreenOpen(screenName);
        }

        if (!holder.storage.getBoolean(application, "has_send_first_ui_open_event", false)) {
            final ol_2 task = new ol_2(this, 4);
            mainHandler.postDelayed(task, 2000);
        }
    }

    public static final class EventParams {
        public final HashMap<String, Object> params = new HashMap<>();

    }

    public final class TrackerHolder {
        public final SharedPreferencesHelper storage = new SharedPreferencesHelper("th_easytracker");

    }
}
