package app.news;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.impl.lb_2;
import com.applovin.impl.lg;
import com.applovin.impl.mb_2;
import com.applovin.impl.ob_2;

import app.player.fullscreen.PlayerActionRunnable;

import java.io.IOException;

import app.news.CommentReplyCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for posting a comment; each outcome posts a separate runnable to the main thread.
 */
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
        this.service.mainHandler.post(new PostCommentErrorTask(listener, e));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        final Handler handler = this.service.mainHandler;
        try (response) {
            if (!response.isSuccessful()) {
                handler.post(new MiscActionRunnable(listener, 0));
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                handler.post(new PlayerActionRunnable(listener, 1));
                return;
            }
            String strString2 = body.string();
            // An empty body is handled like a failure before JSON parsing.
            if (TextUtils.isEmpty(strString2)) {
                handler.post(new lb_2(listener, 3));
                return;
            }
            try {
                // A missing content field yields an empty string, which counts as failure below.
                final String strOptString = new JSONObject(strString2).optString("content", "");
                if (!TextUtils.isEmpty(strOptString)) {
                    handler.post(new lg(1, listener, strOptString));
                } else {
                    handler.post(new mb_2(listener, 2));
                }
            } catch (JSONException e) {
                handler.post(new ob_2(listener, 2));
            }
        }
    }
}
