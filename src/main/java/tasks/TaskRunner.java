/*
 * Runs a value-returning task and hands back its result.
 */
package tasks;

public interface TaskRunner {

    <T> T run(TaskRunner.Task<T> task);

    interface Task<T> {
        T execute();
    }
}
