package app.download.db;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.util.ArrayList;
import java.util.HashMap;

// Tasks by id, dropping the oldest entry once the capacity is reached
public final class TaskCache {
    /**
     * map holds the entries and order holds their insertion order; both must always hold the same
     * keys.
     */
    public final HashMap map = new HashMap<Long, DownloadTaskData>();
    public final ArrayList order = new ArrayList<Long>();
    public final int capacity = 200;

    public final DownloadTaskData get(long key) {
        return (DownloadTaskData) this.map.get(key);
    }

    /**
     * Evicts the oldest key once 200 are stored; putting a key that is already present moves it
     * to the newest position in order.
     */
    public final void put(long key, DownloadTaskData value) {
        if (this.map.containsKey(key)) {
            this.order.remove(Long.valueOf(key));
        } else if (this.order.size() == capacity) {
            Object removed = this.order.remove(0);
            this.map.remove(removed);
        }
        this.map.put(key, value);
        this.order.add(key);
    }
}
