/*
 * Carries a dispatcher, a task cursor, an argument bundle and an index so a worker thread can
 * later call the dispatcher's callback. run passes the args' extras Bundle, not the
 * FloatingWindowArgs object.
 */
package app.download.player;

import android.os.Bundle;

import app.download.db.TaskCursor;

import floatingwindow.FloatingWindowArgs;

/**
 * {@code Runnable} envelope for {@link BundleDispatcher.Callback#dispatch}.
 */
public final class BundleDispatchTask implements Runnable {

    public final BundleDispatcher dispatcher;
    public final TaskCursor item;
    public final FloatingWindowArgs bundle;
    public final int index;

    public BundleDispatchTask(BundleDispatcher dispatcher, TaskCursor item,
                              FloatingWindowArgs bundle, int index) {
        this.dispatcher = dispatcher;
        this.item = item;
        this.bundle = bundle;
        this.index = index;
    }

    @Override
    public void run() {
        BundleDispatcher.Callback callback = dispatcher.callback;
        Bundle extras = bundle.extras;
        callback.dispatch(item, extras, index);
    }
}
