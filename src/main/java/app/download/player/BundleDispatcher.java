package app.download.player;

import android.os.Bundle;

import app.download.db.TaskCursor;

/**
 * Holds the callback that receives a task cursor together with its extras
 * and index.
 */
public final class BundleDispatcher {

    public final Callback callback;

    /**
     * Receives the task cursor, the extras of the arguments and the start index.
     */
    public interface Callback {
        void dispatch(TaskCursor item, Bundle extras, int index);
    }

    public BundleDispatcher(Callback callback) {
        this.callback = callback;
    }

}
