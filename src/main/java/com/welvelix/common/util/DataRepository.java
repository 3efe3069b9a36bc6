/*
 * Process-wide singleton map through which one component leaves an object under a name and another
 * takes it. getInstance creates the instance once with double-checked locking on a volatile field.
 * consumeData removes the entry as it reads it, so each stored value is handed out at most once
 * and a second read returns null.
 */
package com.welvelix.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 本类是一个数据中间容器，主要用于类似于 {@link android.content.ContentProvider} 的场景，
 * 即生产者和消费者交换数据，但生产者和消费者之间不能进行直接引用。
 */
public class DataRepository {
    private final Map<String, Object> mDataMap = new HashMap<>();

    private static volatile DataRepository gInstance;

    public static DataRepository getInstance() {
        if (gInstance == null) {
            synchronized (DataRepository.class) {
                if (gInstance == null) {
                    gInstance = new DataRepository();
                }
            }
        }
        return gInstance;
    }

    private DataRepository() {
    }

    /**
     * 将数据放到容器中，以便消费者取走
     *
     * @param dataName 数据的名字
     * @param data     数据
     */
    public void produceData(String dataName, Object data) {
        mDataMap.put(dataName, data);
    }

    /**
     * 取数据，并从容器中移出
     *
     * @param dataName 数据的名字
     * @return 取到的数据对象
     */
    public <T> T consumeData(String dataName) {
        if (dataName == null) {
            return null;
        }

        Object data = mDataMap.get(dataName);
        mDataMap.remove(dataName);
        // The cast is unchecked; a wrong T fails where the caller uses the result.
        return (T) data;
    }

}
