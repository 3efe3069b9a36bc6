/*
 * Serializable holder of four final task lists, named video, finished, pending and failed, each
 * created empty by the constructor and never replaced.
 */
package app.task3;

import java.io.Serializable;
import java.util.ArrayList;

public final class TaskLists implements Serializable {
    private static final long serialVersionUID = 1234567890123456789L;
    public final ArrayList videoTasks;
    public final ArrayList finishedTasks;
    public final ArrayList pendingTasks;
    public final ArrayList failedTasks;

    public TaskLists() {
        videoTasks = new ArrayList<>();
        finishedTasks = new ArrayList<>();
        failedTasks = new ArrayList<>();
        pendingTasks = new ArrayList<>();
    }
}
