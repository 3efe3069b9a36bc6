/*
 * Reports the result of a post-comment report request to a CommentCallback on the NewsApiClient's
 * main-thread handler. The request succeeds only when the reply is a JSON object whose "status"
 * field equals "success". Other outcomes go to ErrorCallbacks.reportError: 10004 (through
 * MiscUiTask type 0) for HTTP errors, 10003 for a missing or empty body, and 10005 for any other
 * status or invalid JSON. A network or read failure is logged with its message and posted as a
 * DownloadCreateRunnable.
 */
package app.news;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.tasks2.ErrorCallbacks;

import java.io.IOException;

import app.callback2.CommentCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostCommentCallback2 implements Callback {
    public final CommentCallback callback;
    public final NewsApiClient presenter;

    public PostCommentCallback2(NewsApiClient apiClient, CommentCallback commentCallback) {
        this.presenter = apiClient;
        this.callback = commentCallback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error("postCommentReport error: " + iOException.getMessage(), iOException);
        this.presenter.mainHandler.post(new DownloadCreateRunnable(0, this.callback, iOException));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            boolean isSuccessful = response.isSuccessful();
            CommentCallback commentCallback = this.callback;
            NewsApiClient newsApiClient = this.presenter;
            if (!isSuccessful) {
                // MiscUiTask type 0 reports error 10004 to this same callback.
                newsApiClient.mainHandler.post(new MiscUiTask(commentCallback, 0));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10003, "post comment report response body is empty", commentCallback));
                } else {
                    String string;
                    // A read error is handled as a network failure. The response is closed before
                    // returning because the final close is skipped.
                    try {
                        string = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    if (TextUtils.isEmpty(string)) {
                        newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10003, "post comment report response body is empty", commentCallback));
                    } else {
                        try {
                            // optString falls back to "", and TextUtils.equals handles null, so a
                            // missing status counts as a failure rather than throwing. For
                            // example, {"status":"ok"} is reported as 10005 "post comment report
                            // failed".
                            if (TextUtils.equals("success", new JSONObject(string).optString("status", ""))) {
                                newsApiClient.mainHandler.post(new NewsActionRunnable(commentCallback, 0));
                            } else {
                                newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10005, "post comment report failed", commentCallback));
                            }
                        } catch (JSONException e) {
                            newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10005, "post comment report parse json error", commentCallback));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable closes the response before rethrowing, and a close failure is kept as
            // suppressed.
            try {
                response.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
        response.close();
    }
}
