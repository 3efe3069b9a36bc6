package app.news;

import java.io.IOException;

import error.ApiError;
import executor.SafeExecutor;

/**
 * Kind 0 reports a similar-news IOException; any other kind runs a task and passes its failure to
 * the wrapper's owner.
 */
public final class ErrorCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object error;

    public ErrorCallbackRunnable(int i, Object obj, Object obj2) {
        kind = i;
        target = obj;
        error = obj2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener similarNewsListener = (com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener) target;
                Throwable failure = (IOException) error;
                // A null exception message becomes an empty string.
                similarNewsListener.onResponseError(new ApiError(10001, (failure.getMessage() == null ? "" : failure.getMessage())), false);
                return;
            default:
                Runnable runnable = (Runnable) target;
                SafeExecutor.TaskWrapper wrapper = (SafeExecutor.TaskWrapper) error;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    wrapper.owner.onTaskError(e);
                    // The exception is rethrown after the owner is told, unlike the same case in
                    // SearchResultRunnable.
                    throw e;
                }

        }
    }
}
