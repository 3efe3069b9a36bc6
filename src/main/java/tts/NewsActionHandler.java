package tts;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tasks2.NewsRequests;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

/**
 * A helper class to handle user actions on a news item.
 */
public final class NewsActionHandler {

    /**
     * Looks up the source of a news item and passes its id on.
     *
     * @param context     The context.
     * @param newsItem    The news data object.
     * @param isExecuteAsync Chooses which request is made.
     */
    public static void openNews(
            @NonNull Context context,
            @NonNull NewsInfo newsItem,
            boolean isExecuteAsync) {

        // STEP 1: Find the news source by the item's domain; nothing happens if it is unknown.
        NewsSourceManager sourceManager = NewsSourceManager.getInstance();

        // An unknown domain ends the call with no request made.
        NewsSourceItemInfo sourceInfo = sourceManager.findByDomain(newsItem.getDomain());
        if (sourceInfo == null) {
            return;
        }
        // The source's id is what is sent as appInstanceId.
        int appInstanceId = sourceInfo.getId();

        // STEP 2: Make the request; the callbacks ignore the result.
        if (isExecuteAsync) {
            // Because both callbacks are empty, the caller never learns whether the request
            // failed.
            NewsRequests.fetchAppInstanceIdAsync(
                    context,
                    appInstanceId,
                    new NoOpLoadCallback());
        } else {
            NewsRequests.fetchAppInstanceId(
                    context,
                    appInstanceId,
                    new IgnoreLoadCallback());
        }
    }
}
