/*
 * Turns the OkHttp result of posting a comment like into one callback report, posted to the
 * service's mainHandler. Transport failures and unreadable bodies go through onFailure, which
 * reports code 10001 via CommentLikeErrorRunnable; an unsuccessful status, a missing or empty
 * body, a status field other than "success" and invalid JSON each report their own error code. The
 * response is closed on every path.
 */
package app.news;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.tasks2.ErrorCallbacks;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback2.CommentCallback;

public final class PostCommentLikeCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final CommentCallback callback;

    public PostCommentLikeCallback(NewsApiClient newsApiClient, CommentCallback commentCallback) {
        this.service = newsApiClient;
        this.callback = commentCallback;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error("postCommentLike error: " + e.getMessage(), e);
        this.service.mainHandler.post(new CommentLikeErrorRunnable(0, this.callback, e));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try {
            final boolean isSuccess = response.isSuccessful();
            final CommentCallback commentCallback = this.callback;
            final NewsApiClient newsApiClient = this.service;
            if (!isSuccess) {
                newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10004, "post comment like http error", commentCallback));
            } else {
                okhttp3.ResponseBody body = response.body();
                if (body == null) {
                    newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10003, "post comment like response body is empty", commentCallback));
                } else {
                    String bodyString;
                    try {
                        bodyString = body.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    // TextUtils.isEmpty also covers a zero-length body; TaskDispatchRunnable kind
                    // 0 reports 10003 with the same message as a missing body.
                    if (TextUtils.isEmpty(bodyString)) {
                        newsApiClient.mainHandler.post(new TaskDispatchRunnable(commentCallback, 0));
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(bodyString);
                            // The match is exact and case-sensitive, and a missing status reads as
                            // "", so both {"status":"fail"} and {} go to CommentLikeRunnable kind
                            // 0, which reports 10005 as a response parse error.
                            if (TextUtils.equals("success", jsonObject.optString("status", ""))) {
                                newsApiClient.mainHandler.post(new NewsActionRunnable(commentCallback, 0));
                            } else {
                                newsApiClient.mainHandler.post(new CommentLikeRunnable(commentCallback, 0));
                            }
                        } catch (JSONException unused) {
                            newsApiClient.mainHandler.post(() -> ErrorCallbacks.reportError(10005, "post comment like parse json error", commentCallback));
                        }
                    }
                }
            }
        } catch (Throwable failure) {
            try {
                response.close();
            } catch (Throwable closeError) {
                failure.addSuppressed(closeError);
            }
            throw rethrow(failure);
        }
        response.close();
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
