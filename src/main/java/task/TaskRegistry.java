/*
 * Lazily created shared map from task id to a weak reference of each started AsyncTaskBase, so
 * being registered alone does not keep a finished task in memory.
 */
package task;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class TaskRegistry {
    public static TaskRegistry instance;
    public final HashMap<String, WeakReference<AsyncTaskBase<?, ?, ?>>> tasks = new HashMap<>();

    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }
}
