/*
 * Handles the reply to a topic follow request and reports it to a NewsTopicPresenter.Callback by
 * posting a runnable to the client's mainHandler. Transport errors, HTTP errors, a missing body,
 * an empty body, a parsed reply and an unparsable reply each post a different runnable. Only a
 * non-null parse result posts DispatchRunnable with kind 0, and its result code is not checked.
 */
package app.news;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ironsource.dj_2;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;

import java.io.IOException;

public final class TopicFollowCallback implements okhttp3.Callback {
    public final NewsTopicPresenter.Callback topicCallback;
    public final NewsApiClient repository;

    public TopicFollowCallback(NewsApiClient repository, NewsTopicPresenter.Callback topicCallback) {
        this.repository = repository;
        this.topicCallback = topicCallback;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        this.repository.mainHandler.post(new com.applovin.impl.mediation.ads.c_2(this.topicCallback, 2));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (okhttp3.Response resp = response) {
            if (!resp.isSuccessful()) {
                this.repository.mainHandler.post(new dj_2(this.topicCallback, 2));
                return;
            }
            okhttp3.ResponseBody body = resp.body();
            if (body == null) {
                this.repository.mainHandler.post(new com.applovin.impl.mediation.ads.d_2(1, this.topicCallback, response));
                return;
            }
            // body.string() reads the whole body once; an IOException from it leaves onResponse,
            // and the try still closes the response.
            String bodyString = body.string();
            // TextUtils.isEmpty treats both null and a zero-length string as empty, so an empty
            // body gets its own runnable before any parsing.
            if (TextUtils.isEmpty(bodyString)) {
                this.repository.mainHandler.post(new com.welvelix.thcommon_newsui.domain.presenter.WorkerTask(this.topicCallback, 3));
                return;
            }
            // The raw body is logged before parsing, so replies that fail to parse still appear in
            // the log.
            NewsApiClient.logResponseBody(this.repository, "requestTopicFollow", bodyString);
            newsmodel.TopicFollowResponse followResponse = (newsmodel.TopicFollowResponse) NewsApiClient.parseJson(this.repository, bodyString, newsmodel.TopicFollowResponse.class, "requestTopicFollow");
            if (followResponse != null) {
                this.repository.mainHandler.post(new DispatchRunnable(this.topicCallback, 0));
            } else {
                this.repository.mainHandler.post(new com.applovin.impl.mediation.ads.g_2(this.topicCallback, 1));
            }
        }
    }
}
