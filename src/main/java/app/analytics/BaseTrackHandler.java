/*
 * Shared base for analytics handlers that buffers events until the concrete SDK has finished
 * initializing. init calls doInit with a callback. When the subclass runs that callback, the main
 * looper replays the buffered events through sendEvent and marks the handler initialized.
 * trackEvent either queues the event under the object's lock or, once the handler is initialized,
 * sends a copy of the parameters at once.
 */
package app.analytics;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTrackHandler implements AdClickListener {
    public static final Logger2 LOG = new Logger2("BaseTrackHandler");

    /**
     * Set only by the init completion, while holding the object's lock. trackEvent rechecks it
     * under the same lock, so no event is queued after the flush.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Events tracked before init completes, oldest first and capped at 100; guarded by
     * synchronized(this).
     */
    public final ArrayList pendingEvents = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned in init before doInit runs, so subclasses can use it inside doInit.
     */
    public Application application;

    @Override
    public final void init(Application application) {
        this.application = application;
        LOG.debug("No delay init, performInit right now");

        // Only a completed init returns early; a second call made before completion runs doInit
        // again.
        if (initialized.get()) {
            return;
        }

        // The completion is posted to the main looper; queued events are flushed there, then
        // initialized turns true under the same lock trackEvent uses.
        doInit(() -> mainHandler.post(() -> {
            synchronized (BaseTrackHandler.this) {
                for (Object item : pendingEvents) {
                    PendingEvent event = (PendingEvent) item;
                    // Each queued map is copied before it is sent, the same as on the direct path.
                    sendEvent(event.name, event.params == null ? null : new HashMap<>(event.params));
                }
                pendingEvents.clear();
                initialized.set(true);
            }
        }));
    }

    @Override
    public final void clear() {
    }

    public abstract void doInit(Runnable callback);

    public abstract void sendEvent(String eventId, HashMap parameters);

    @Override
    public final void trackEvent(String eventId, Map<String, Object> parameters) {
        // Double-checked: the unlocked read skips the lock once the handler is initialized, and
        // the locked read covers a flush that finishes in between.
        if (!initialized.get()) {
            synchronized (this) {
                if (!initialized.get()) {
                    PendingEvent tmp = new PendingEvent(eventId, parameters);

                    // Keep at most 100 pending events, dropping the oldest
                    if (pendingEvents.size() >= 100) {
                        pendingEvents.remove(0);
                    }
                    pendingEvents.add(tmp);
                    return;
                }
            }
        }

        // A fresh HashMap copy is passed, so the subclass never alters the caller's map; null
        // stays null.
        sendEvent(eventId, parameters == null ? null : new HashMap<>(parameters));
    }

    @Override
    public final void trackSkuPurchase(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        HashMap parameters = new HashMap();
        parameters.put("view_name", pageName);
        if (!TextUtils.isEmpty(null)) {
            parameters.put("view_simple_name", null);
        }

        // Goes through trackEvent, so it is queued if init has not finished.
        trackEvent("page_view", parameters);
    }

    /**
     * Holds an event recorded before init. params is the caller's own map and is copied only when
     * the queue is flushed.
     */
    public static final class PendingEvent {

        public final String name;
        public final Map<String, Object> params;

        public PendingEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }
}
