/*
 * Keeps one lazily created, process-wide holder for activity state: a resumed flag, a list of
 * listeners, a pending task and a Handler. getInstance checks for null, then checks again under
 * the class lock, so concurrent first calls build one instance.
 */
package app.dialog2;

import android.os.Handler;

import java.util.ArrayList;

import app.logging.Logger2;

public final class ActiveActivityManager {
    public static final Logger2 logger = new Logger2("ActiveActivityManager");
    public static ActiveActivityManager sInstance = null;

    public Runnable taskDispatcher;
    public boolean resumed = false;
    public final ArrayList listeners = new ArrayList();
    /**
     * Handler() binds to the Looper of the thread that creates it, so the first getInstance call
     * must come from a thread with a Looper.
     */
    public final Handler handler = new Handler();

    public interface ActivityStateListener {
        void onBackground();

        void onForeground();
    }

    public static ActiveActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActiveActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActiveActivityManager();
                }
            }
        }
        return sInstance;
    }
}
