/*
 * Holds one lazily created registry with a HashSet of initial capacity 4. getInstance builds it
 * once through a second null check under the class lock.
 */
package app.dialog2;

import java.util.HashSet;

public final class ActivityRegistry {
    public static ActivityRegistry sInstance = null;
    public final HashSet mSet = new HashSet(4);

    public static ActivityRegistry getInstance() {
        if (sInstance == null) {
            synchronized (ActivityRegistry.class) {
                if (sInstance == null) {
                    sInstance = new ActivityRegistry();
                }
            }
        }
        return sInstance;
    }
}
