/*
 * Keeps a process-wide map from task id to a weak reference of the task, so a task's status can be
 * queried by id without keeping the task object alive after its owner lets go of it.
 */
package com.welvelix.common.business;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TaskManager {

    private static TaskManager gInstance;
    private Map<String, WeakReference<ManagedTask>> mManagedTasks = new HashMap<>();

    public static TaskManager getInstance() {
        if (gInstance == null) {
            synchronized (TaskManager.class) {
                if (gInstance == null) {
                    gInstance =  new TaskManager();
                }
            }
        }
        return gInstance;
    }

    private TaskManager() {

    }

    public void reportTaskStarted(String taskId, ManagedTask task) {
        // A repeated id replaces the earlier entry.
        mManagedTasks.put(taskId, new WeakReference<ManagedTask>(task));
    }

    public void reportTaskStopped(String taskId) {
        mManagedTasks.remove(taskId);
    }

    public boolean isTaskPerforming(String taskId) {
        WeakReference<ManagedTask> managedTaskWeakReference = mManagedTasks.get(taskId);
        // Returns false for an id never reported, an id already reported stopped, and a task whose
        // object has been garbage collected.
        if (managedTaskWeakReference != null && managedTaskWeakReference.get() != null) {
            return (managedTaskWeakReference.get().isTaskPerforming());
        }

        return false;
    }
}
