/*
 * Callback interface that reports, through one boolean, whether a requested action succeeded.
 */
package app.tasks;

public interface ResultCallback2 {
    void onResult(boolean success);
}
