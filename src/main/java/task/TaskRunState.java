/*
 * Reports whether a task is currently running; AsyncTaskBase answers from its AsyncTask status.
 */
package task;

public interface TaskRunState {
    boolean isRunning();
}
