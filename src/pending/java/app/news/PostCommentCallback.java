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
public final class PostCommentCallback implements p30.f_2 {
    public final NewsApiClient service;
    public final CommentReplyCallback listener;
    public PostCommentCallback(NewsApiClient service, CommentReplyCallback listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override // p30.f_2
    public final void onFailure(@NonNull p30.e_2 call, @NonNull IOException e) {
        NewsApiClient.logger.error("postNewsComment error: " + e.getMessage(), e);
        this.service.mainHandler.post(new PostCommentErrorTask(listener, e));
    }

    @Override // p30.f_2
    public final void onResponse(@NonNull p30.e_2 call, @NonNull p30.f0_2 response) throws IOException {
        final Handler handler = this.service.mainHandler;
        try (response) {
            if (!response.h()) {
                handler.post(new MiscActionRunnable(listener, 0));
                return;
            }
            p30.g0_2 body = response.h;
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
