/*
 * Receives the OkHttp result of a delete-comment-like request and reports it to a CommentCallback
 * by posting a runnable to the NewsApiClient's mainHandler. The response body is never read: only
 * the success flag decides which runnable is posted.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchResultRunnable;

import app.callback2.CommentCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DeleteCommentLikeCallback implements Callback {
    public final NewsApiClient presenter;
    public final CommentCallback callback;

    public DeleteCommentLikeCallback(NewsApiClient presenter, CommentCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        // The failure is logged first, and then a runnable built with mode 1, the callback and the
        // exception is posted.
        NewsApiClient.logger.error("deleteCommentLike error: "+e.getMessage(),e);
        this.presenter.mainHandler.post(new NewsSearchResultRunnable(1, this.callback, e));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {

        // try-with-resources closes the response on every path, which releases the connection even
        // though the body is left unread.
        try (response) {
            boolean isSuccess = response.isSuccessful();
            CommentCallback callback = this.callback;
            NewsApiClient apiClient = this.presenter;
            Handler handler = apiClient.mainHandler;

            // Both branches post with argument 0; only the runnable class differs between an HTTP
            // success and a non-2xx status.
            if (isSuccess) {
                handler.post(new NewsActionRunnable(callback, 0));
            } else {
                handler.post(new DeleteCommentLikeRunnable(callback, 0));
            }
        }
    }
}
