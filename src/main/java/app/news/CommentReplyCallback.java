/*
 * Handles the HTTP reply to a comment-reply request and reports back on the client's main handler.
 * A successful response whose JSON has a non-empty "content" string posts onQuery with that text.
 * A failed call, non-success status, missing or empty body, unreadable JSON or empty content each
 * posts onReset. The response is closed on every path.
 */
package app.news;

import android.text.TextUtils;

import androidx.annotation.NonNull;


import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentReplyCallback implements Callback {

    public final app.callback2.CommentReplyCallback listener;
    public final NewsApiClient repository;

    public CommentReplyCallback(NewsApiClient apiClient, app.callback2.CommentReplyCallback commentReplyCallback) {
        this.repository = apiClient;
        this.listener = commentReplyCallback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error("postNewsCommentReply error: " + e.getMessage(), e);
        // Posting to mainHandler moves the listener call off the OkHttp worker thread.
        this.repository.mainHandler.post(this.listener::onReset);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        NewsApiClient apiClient = this.repository;
        app.callback2.CommentReplyCallback commentReplyCallback = this.listener;
        try {
            if (httpResponse.isSuccessful()) {
                if (httpResponse.body() == null) {
                    apiClient.mainHandler.post(commentReplyCallback::onReset);
                } else {
                    String responseBody;
                    try {
                        // On a read error, onFailure supplies the onReset post; the close and
                        // return here stop the code below from posting a second result.
                        responseBody = httpResponse.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        httpResponse.close();
                        return;
                    }
                    if (TextUtils.isEmpty(responseBody)) {
                        apiClient.mainHandler.post(commentReplyCallback::onReset);
                    } else {
                        try {
                            // optString with an empty default makes a missing "content" key take
                            // the same onReset path as an empty one.
                            String content = new JSONObject(responseBody).optString("content", "");
                            if (!TextUtils.isEmpty(content)) {
                                apiClient.mainHandler.post(() -> commentReplyCallback.onQuery(content));
                            } else {
                                apiClient.mainHandler.post(commentReplyCallback::onReset);
                            }
                        } catch (JSONException e) {
                            apiClient.mainHandler.post(commentReplyCallback::onReset);
                        }
                    }
                }
            } else {
                apiClient.mainHandler.post(commentReplyCallback::onReset);
            }
            httpResponse.close();
        } catch (Throwable throwable) {
            try {
                httpResponse.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
    }
}
