/*
 * Defers reporting a failed similar-news request until a Handler runs it: kind 0 turns the stored
 * IOException into an ApiError for the stored SimilarNewsListener, and every other kind does
 * nothing.
 */
package app.news;

import java.io.IOException;

import error.ApiError;

/**
 * Kind 0 reports a similar-news IOException.
 */
public final class ErrorCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object error;

    public ErrorCallbackRunnable(int i, Object callbackTarget, Object errorArg) {
        kind = i;
        target = callbackTarget;
        error = errorArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener similarNewsListener = (com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener) target;
                Throwable failure = (IOException) error;
                // A null exception message becomes an empty string, and the error always uses code
                // 10001.
                similarNewsListener.onResponseError(new ApiError(10001, (failure.getMessage() == null ? "" : failure.getMessage())), false);
                return;
            default:
                // (Other kinds ran a library executor's lambda merged here; no app code posts
                // it.)
                return;
        }
    }
}
