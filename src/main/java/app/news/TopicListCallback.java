/*
 * Handles the reply to a topic-list request for a TopicLoadErrorHandler, posting every outcome to
 * the NewsApiClient's main-thread handler. The HTTP status, a missing body, a read error, an empty
 * body, a null parse result and any server code other than 200000 each post their own error task.
 * On code 200000, it records the update time and replaces the per-country topic_list.json file
 * with the raw reply. It then posts the parsed batch to the handler's repository through
 * applyTopicTree. Network and read failures become ApiError 10001 with the exception's message, or
 * "" when that message is null.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;
import com.welvelix.thcommon_newsui.ui.activity.CategoryLoadRunnable;

import java.io.IOException;
import java.util.List;

import app.date.FuidProvider;
import error.ApiError;
import app.player.fullscreen.CastDiscoveryRunnable;
import app.tasks.SubtitleSettingsDeleteTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import news.NewsFileCache;
import news.model.CategoryRequest;
import news.model.NewsBatch;

public final class TopicListCallback implements Callback {
    public final TopicLoadErrorHandler callback;
    public final Context context;
    public final NewsApiClient presenter;
    /**
     * topicConfig supplies only the country code, which keys both the update timestamp and the
     * cache file path.
     */
    public final CategoryRequest topicConfig;

    public TopicListCallback(NewsApiClient apiClient, TopicLoadErrorHandler topicLoadErrorHandler, Context context, CategoryRequest categoryRequest) {
        this.presenter = apiClient;
        this.callback = topicLoadErrorHandler;
        this.context = context;
        this.topicConfig = categoryRequest;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error(null, iOException);
        this.presenter.mainHandler.post(() -> this.callback.handleError(new ApiError(10001, iOException.getMessage() == null ? "" : iOException.getMessage())));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The callback and client are read before the try block, so every branch and the
        // read-error path use the same references.
        TopicLoadErrorHandler topicLoadErrorHandler = this.callback;
        NewsApiClient newsApiClient = this.presenter;
        try {
            if (!response.isSuccessful()) {
                newsApiClient.mainHandler.post(new CategoryLoadRunnable(topicLoadErrorHandler, 2));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    newsApiClient.mainHandler.post(new SubtitleSettingsDeleteTask(1, topicLoadErrorHandler, response));
                } else {
                    String string;
                    try {
                        // A read error is handled through onFailure. The response is closed here
                        // because the early return skips the close at the end of the method.
                        string = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    // A present but empty body gets its own error task, separate from a missing
                    // body.
                    if (TextUtils.isEmpty(string)) {
                        newsApiClient.mainHandler.post(new CastDiscoveryRunnable(topicLoadErrorHandler, 1));
                    } else {
                        NewsApiClient.logResponseBody(newsApiClient, "requestTopicList", string);
                        NewsBatch newsBatch = (NewsBatch) NewsApiClient.parseJson(newsApiClient, string, NewsBatch.class, "requestTopicList");
                        if (newsBatch == null) {
                            // A reply that does not parse is reported as a null topic list json.
                            newsApiClient.mainHandler.post(() -> topicLoadErrorHandler.handleError(new ApiError(10005, "topic list json is null.")));
                        } else if (200000 == newsBatch.code) {
                            List nonNullList = NewsApiClient.nonNullList(newsApiClient, newsBatch.items);
                            // Creates the shared NewsJsonParser on first use. The second null
                            // check inside the class lock stops two racing threads from both
                            // constructing it.
                            if (NewsJsonParser.sInstance == null) {
                                synchronized (NewsJsonParser.class) {
                                    if (NewsJsonParser.sInstance == null) {
                                        NewsJsonParser.sInstance = new NewsJsonParser();
                                    }
                                }
                            }
                            Context context = this.context;
                            String countryCode = this.topicConfig.countryCode;
                            long currentTimeMillis = System.currentTimeMillis();
                            // The fetch time is stored under a per-country key; for country code
                            // "us", the key is "us_news_update_time_topic_list".
                            FuidProvider.PREFS.putLong(context, countryCode + "_news_update_time_topic_list", currentTimeMillis);
                            NewsJsonParser.logger.debug("clear topic list.");
                            // The old file is deleted before the raw reply is written to the same
                            // path, for example "/topic/us/topic_list.json" for "us".
                            NewsFileCache.deleteNewsFile(context, "/topic/" + countryCode + "/topic_list.json");
                            NewsFileCache.writeNewsFile(context, "/topic/" + countryCode + "/topic_list.json", string);
                            // The repository keeps the remote topics and hands copies to the callback.
                            newsApiClient.mainHandler.post(() -> topicLoadErrorHandler.repository.applyTopicTree(topicLoadErrorHandler.callback, newsBatch, true));
                        } else {
                            // Any server code other than 200000 is passed on with the batch and
                            // its message; a null message becomes "".
                            newsApiClient.mainHandler.post(new IntentDispatchRunnable(topicLoadErrorHandler, newsBatch, newsBatch.message == null ? "" : newsBatch.message, 0));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Closes the response on any throwable and keeps a close failure as suppressed before
            // rethrowing the original.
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
