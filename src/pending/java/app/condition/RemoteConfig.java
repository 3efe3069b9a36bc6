/*
 * Lazily created singleton controller that also keeps a de-duplicated listener list and pushes
 * event filters from remote config into the EventTracker. applyEventFilters prefers the whitelist:
 * the blacklist key is read only when no whitelist value comes back, so one call installs at most
 * one of the two sets.
 */
package app.condition;

import java.util.ArrayList;
import java.util.HashSet;

import analytics.EventTracker;
import app.update.UpdateControllerListener;

public final class RemoteConfig extends RemoteConfigController {

    public interface LifecycleListener {
        void onResume();
        void onPause();
    }

    /**
     * Usable only by subclasses that are also UpdateControllerListener, because both callbacks
     * cast this to reach its updateController and refresh it.
     */
    public static abstract class LifecycleAdapter implements LifecycleListener {
        @Override
        public final void onResume() {
            ((UpdateControllerListener) this).updateController.refresh();
        }

        @Override
        public final void onPause() {
            ((UpdateControllerListener) this).updateController.refresh();
        }
    }

    public static volatile RemoteConfig instance;

    public final ArrayList listeners = new ArrayList<>();
    public final ArrayList observers = new ArrayList<>();

    /**
     * Double-checked locking on the volatile field means only one instance is created, even when
     * several threads race on first use.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public static void applyEventFilters(RemoteConfig controller) {
        RemoteConfig config = RemoteConfig.getInstance();
        ConfigArray list = config.getValue(config.buildKey("com_EventWhitelist"));
        HashSet set;
        // A non-null but empty whitelist array still wins: it installs an empty set and skips the
        // blacklist.
        if (list != null) {
            set = new HashSet();
            int length = list.array.length();
            int i = 0;
            while (i < length) {
                set.add(list.getString(i));
                i++;
            }
            EventTracker tracker = EventTracker.getInstance();
            tracker.whitelist = set;
        } else {
            config = RemoteConfig.getInstance();
            list = config.getValue(config.buildKey("com_EventBlacklist"));
            if (list != null) {
                set = new HashSet();
                int length = list.array.length();
                int i = 0;
                while (i < length) {
                    set.add(list.getString(i));
                    i++;
                }
                EventTracker tracker = EventTracker.getInstance();
                tracker.blacklist = set;
            }
        }
    }

    public final void addListener(LifecycleListener listener) {
        synchronized (listeners) {
            // Duplicates are ignored, and the check and the add share one lock, so concurrent
            // calls cannot insert the same listener twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}
