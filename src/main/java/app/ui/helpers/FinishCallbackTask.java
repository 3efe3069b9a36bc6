/*
 * Wraps a finish listener as a Runnable so its onFinish can be handed to a thread, as
 * RestoreWebStateTask does on the UI thread whenever restoring stops early.
 */
package app.ui.helpers;

import app.logging.Logger2;

import com.selsarel.main.ui.view.VDWebView;

public final class FinishCallbackTask implements Runnable {
    public final VDWebView.OnFinishListener callback;

    public FinishCallbackTask(VDWebView.OnFinishListener listener) {
        callback = listener;
    }

    @Override
    public final void run() {
        VDWebView.OnFinishListener listener = callback;
        Logger2 log = VDWebView.LOG;
        listener.onFinish();
    }
}
