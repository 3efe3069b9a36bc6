/*
 * Relays the outcome of a delete-comment-report HTTP call to a CommentCallback on the client's
 * main handler. A network failure is logged and posted as an error runnable, and each response is
 * posted as one of two task runnables, chosen by its success status.
 */
package app.news;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;

import java.io.IOException;

public final class DeleteCommentReportCallback implements okhttp3.Callback {

    public final NewsApiClient presenter;
    public final CommentCallback report;

    public DeleteCommentReportCallback(NewsApiClient presenter, CommentCallback report) {
        this.presenter = presenter;
        this.report = report;
    }
    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error("deleteCommentReport error: " + e.getMessage(), e);
        presenter.mainHandler.post(new com.applovin.impl.mediation.ads.DeleteCommentErrorRunnable(2, report, e));
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) {
        // Try-with-resources closes the response whichever branch runs, and only the status is
        // checked because the body is never read.
        try (response) {
            if (response.isSuccessful()) {
                presenter.mainHandler.post(new NewsActionRunnable(report, 0));
            } else {
                presenter.mainHandler.post(new app.ui.listeners.TaskRunnable(report, 1));
            }
        }
    }
}
