package app.presenter.tasks;

import app.download.callback.AccelerateStorage;
import app.view.callback.ContextProviderView;

/**
 * Cancels the download task with this id through the AccelerateStorage instance for the view's
 * context.
 */
public final class CancelDownloadTask implements Runnable {
    public final ContextProviderView view;
    public final long id;

    public CancelDownloadTask(ContextProviderView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        AccelerateStorage taskManager = AccelerateStorage.getInstance(view.getContext());
        taskManager.cancelTask(id);
    }
}
