/*
 * A process-wide, one-shot handoff of objects by string id: put stores an object, and take returns
 * it and removes it, so a second take with the same id gives null.
 */
package app.util2;

import java.util.HashMap;

public final class PendingObjectStore {

    public static volatile PendingObjectStore instance;
    public final HashMap map = new HashMap();

    public static PendingObjectStore getInstance() {
        if (instance == null) {
            synchronized (PendingObjectStore.class) {
                if (instance == null) {
                    instance = new PendingObjectStore();
                }
            }
        }
        return instance;
    }

    public final <T> T take(String objectId) {
        if (objectId == null) {
            return null;
        }
        HashMap hashMap = this.map;
        // Unchecked cast: the caller's target type must match what was put, or the assignment at
        // the call site throws ClassCastException.
        T object = (T) hashMap.get(objectId);
        hashMap.remove(objectId);
        return object;
    }

    public final void put(Object object, String objectId) {
        this.map.put(objectId, object);
    }
}
