package com.selsarel.main.business.download.db;

import com.selsarel.main.business.download.model.DownloadTaskData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bounded cache of task data, keyed by id and evicted oldest-first by insertion order. For
 * example, with maxCount 3, putting ids 1, 2, 3 and then 4 evicts id 1.
 */
public class DownloadTaskDataCache {
    private final int mMaxCount;
    private final List<Long> mIdList = new ArrayList<>();
    private final Map<Long, DownloadTaskData> mDataMap = new HashMap<>();

    public DownloadTaskDataCache(int maxCount) {
        mMaxCount = maxCount;
    }

    public boolean containsKey(long id) {
        return mDataMap.containsKey(id);
    }

    public DownloadTaskData get(long id) {
        return mDataMap.get(id);
    }

    public void put(long id, DownloadTaskData data) {
        mIdList.remove(id);
        // Eviction happens only when the list is exactly full, so maxCount must be at least 1. A
        // key already present moves to the newest position instead.
        if (mDataMap.containsKey(id)) {
            mIdList.remove(Long.valueOf(id));
        } else if (mIdList.size() == mMaxCount) {
            Long removedId = mIdList.remove(0);
            mDataMap.remove(removedId);
        }

        mDataMap.put(id, data);
        mIdList.add(id);
    }

    public void remove(long id) {
        mDataMap.remove(id);
        // The long id is boxed, so this removes the matching element rather than the entry at an
        // index.
        mIdList.remove(id);
    }
}
