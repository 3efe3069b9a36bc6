/*
 * Runs when a Task that yields a user id string completes. It POSTs the stored user id, that
 * string and a timestamp in seconds to the "news/interested" endpoint through NewsApiClient's
 * shared OkHttp client. PostInterestedNewsCallback receives the response together with the
 * caller's CommentCallback. The call is enqueued, so onComplete returns before the server answers.
 */
package app.tasks2;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.news.NewsApiClient;
import app.news.PostInterestedNewsCallback;

import app.callback2.CommentCallback;
import news.RequestParams;

public final class InterestedNewsPostTask implements OnCompleteListener {
    public final Context context;
    public final int userId;
    public final CommentCallback callback;

    public InterestedNewsPostTask(Context context, int userId, CommentCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed task still sends the request, with firebase_user_id set to null.
        String firebaseUserId = task.isSuccessful() ? (String) task.getResult() : null;
        NewsApiClient client = NewsApiClient.getInstance();
        Context ctx = this.context;
        int userId = this.userId;
        CommentCallback callback = this.callback;

        NewsApiClient.logger.debug("postInterestedNewsItem");

        String base = NewsApiClient.getBaseUrl(ctx).concat("news/interested");
        // Round-tripping through Uri parses and re-serialises the URL without adding any query
        // parameters.
        String built = Uri.parse(base).buildUpon().build().toString();
        MultiCallbackAdapter.appendAndLog("generateInterestedNewsRequestCall url = ", built, NewsApiClient.logger);

        okhttp3.OkHttpClient http = client.httpClient;
        // Whole seconds since the epoch, truncated; for example, 12345 ms becomes 12.
        long ts = System.currentTimeMillis() / 1000L;

        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(userId));
        params.put("firebase_user_id", firebaseUserId);
        params.put("timestamp", String.valueOf(ts));

        // Shared parameters are added after the three request-specific ones.
        NewsApiClient.addCommonParams(params);

        http.newCall(NewsApiClient.buildPostRequest(built, params, null)).enqueue(new PostInterestedNewsCallback(client, callback));

        MultiCallbackAdapter.appendAndLog("Firebase userid: ", firebaseUserId, NewsRequests.logger);
    }
}
