/*
 * Keeps idle objects for reuse up to a fixed count. acquire hands out a pooled object, or builds a
 * new one with the supplier when the pool is empty. release puts an object back, or drops it when
 * the pool is already full. Both methods lock on the list, so threads can share one pool.
 */
package com.welvelix.common;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

public class ObjectPool<T> {
    private final List<T> mObjects = new LinkedList<>();
    /**
     * Caps only the objects kept idle, not the number handed out. With a size of zero or less,
     * release keeps nothing.
     */
    private final int mPoolSize;
    private final Supplier<T> mCreateInstance;

    public ObjectPool(int poolSize, Supplier<T> createInstance) {
        mPoolSize = poolSize;
        mCreateInstance = createInstance;
    }

    public T acquire() {
        T object;
        synchronized (mObjects) {
            if (!mObjects.isEmpty()) {
                // Takes from the head while release appends to the tail, so pooled objects are
                // reused in the order they were returned.
                object = mObjects.get(0);
                mObjects.remove(0);
            } else {
                object = mCreateInstance.get();
            }
        }
        return object;
    }

    public void release(T object) {
        synchronized (mObjects) {
            if (mObjects.size() < mPoolSize) {
                mObjects.add(object);
            }
        }
    }

}
