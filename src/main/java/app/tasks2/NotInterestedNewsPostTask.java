/*
 * Runs when a Task that yields a user id string completes. It posts a "not interested" mark to the
 * "news/uninterested" endpoint, with the same three fields as the interested request: id,
 * firebase_user_id and a seconds timestamp, plus the shared parameters. The call is enqueued on
 * NewsApiClient's OkHttp client with a NotInterestedResponseCallback wrapping the caller's
 * CommentCallback, so the reply arrives later.
 */
package app.tasks2;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.news.NewsApiClient;
import app.news.NotInterestedResponseCallback;

import app.callback2.CommentCallback;
import news.RequestParams;

public final class NotInterestedNewsPostTask implements OnCompleteListener {
    public final Context context;
    public final int userId;
    public final CommentCallback callback;

    public NotInterestedNewsPostTask(Context context, int userId, CommentCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        // If the task failed, the request is still sent, with firebase_user_id set to null.
        String firebaseUserId = task.isSuccessful() ? (String) task.getResult() : null;
        NewsApiClient client = NewsApiClient.getInstance();
        Context ctx = this.context;
        int userId = this.userId;
        CommentCallback callback = this.callback;

        NewsApiClient.logger.debug("postNotInterestedNewsItem");

        String base = NewsApiClient.getBaseUrl(ctx).concat("news/uninterested");
        String built = Uri.parse(base).buildUpon().build().toString();
        NewsApiClient.logger.debug("generateNotInterestedNewsRequestCall url = " + built);

        okhttp3.OkHttpClient http = client.httpClient;
        // Whole seconds since the epoch, truncated; for example, 12345 ms becomes 12.
        long ts = System.currentTimeMillis() / 1000L;

        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(userId));
        params.put("firebase_user_id", firebaseUserId);
        params.put("timestamp", String.valueOf(ts));

        // Shared parameters are added after the three request-specific ones.
        NewsApiClient.addCommonParams(params);

        http.newCall(NewsApiClient.buildPostRequest(built, params, null)).enqueue(new NotInterestedResponseCallback(client, callback));

        NewsRequests.logger.debug("Firebase userid: " + firebaseUserId);
    }
}
