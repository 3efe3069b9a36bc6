/*
 * Process-wide registry of ThinkActivity instances. notifyRecreate calls doRecreate on every
 * activity currently registered.
 */
package com.welvelix.common.activity;

import java.util.HashSet;
import java.util.Set;

public class ThinkActivityManager {

    public static ThinkActivityManager gInstance;

    public static ThinkActivityManager getInstance() {
        if (gInstance == null) {
            synchronized (ThinkActivityManager.class) {
                if (gInstance == null) {
                    gInstance = new ThinkActivityManager();
                }
            }
        }

        return gInstance;
    }

    /**
     * A HashSet, so registering the same activity twice keeps a single entry, and iteration order
     * is unspecified.
     */
    private final Set<ThinkActivity> mActivities = new HashSet<>(4);

    private ThinkActivityManager() {
    }

    public void registerActivity(ThinkActivity activity) {
        mActivities.add(activity);
    }

    public void unregisterActivity(ThinkActivity activity) {
        mActivities.remove(activity);
    }

    public void notifyRecreate() {
        for (ThinkActivity activity : mActivities) {
            activity.doRecreate();
        }
    }
}
