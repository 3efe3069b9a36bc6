/*
 * A singleton slot with no state; the constructor keeps neither collection it builds.
 */
package task;

import android.util.SparseArray;

import java.util.ArrayList;

public final class TaskCache {
    public static TaskCache instance;

    public TaskCache() {
        new ArrayList<>();
        new SparseArray<>();
    }
}
