/*
 * Handles the response to posting a news comment and reduces each outcome to one posted call on a
 * CommentReplyCallback: onQuery with the returned content on success, or onReset with no arguments
 * on any failure. No error detail reaches the listener, and only onFailure logs.
 */
package app.news;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;



import java.io.IOException;

import app.callback2.CommentReplyCallback;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostCommentCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final CommentReplyCallback listener;
    public PostCommentCallback(NewsApiClient service, CommentReplyCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error("postNewsComment error: " + e.getMessage(), e);
        this.service.mainHandler.post(listener::onReset);
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        final Handler handler = this.service.mainHandler;
        try (response) {
            if (!response.isSuccessful()) {
                handler.post(listener::onReset);
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                handler.post(listener::onReset);
                return;
            }
            String strString2;
            try {
                strString2 = body.string();
            } catch (IOException e) {
                // A body read error goes through onFailure, so it is logged and ends in onReset
                // like a network failure.
                onFailure(call, e);
                return;
            }
            if (TextUtils.isEmpty(strString2)) {
                handler.post(listener::onReset);
                return;
            }
            try {
                // Success needs a JSON object with a non-empty content string. For example,
                // {"content":""} or a body without that key ends in onReset, and so does a body
                // that is not an object, through JSONException.
                final String strOptString = new JSONObject(strString2).optString("content", "");
                if (!TextUtils.isEmpty(strOptString)) {
                    handler.post(() -> listener.onQuery(strOptString));
                } else {
                    handler.post(listener::onReset);
                }
            } catch (JSONException e) {
                handler.post(listener::onReset);
            }
        }
    }
}
