/*
 * Handles the response to a news summary request, posting every result to the client's main
 * handler. A successful body is logged and parsed into a NewsSummeryResponse. With code 200000 and
 * data present, the data is serialised and stored in preferences under "news_summery_cache_info",
 * and then a ViewUpdateTask type 1 carries it to the listener. Code 200000 without data posts
 * CategoryActionRunnable type 0, and a null parse result posts ViewVisibilityTask type 1. Call
 * errors, non-success status, a missing or empty body and other codes post ErrorReportTask type 1.
 * The response is closed on every path.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSummeryResponse;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import java.io.IOException;

import app.player.fullscreen.ViewUpdateTask;
import app.tasks2.ErrorReportTask;
import app.tasks2.ViewVisibilityTask;
import app.date.FuidProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class NewsSummeryCallback implements Callback {

    public final Context context;
    public final SummaryViewNotifier listener;
    public final NewsApiClient repository;

    public NewsSummeryCallback(NewsApiClient apiClient, SummaryViewNotifier summaryViewNotifier, Context context) {
        this.repository = apiClient;
        this.listener = summaryViewNotifier;
        this.context = context;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Also reached from onResponse when reading the body fails; that path then closes the
        // response and returns, so no second task is posted.
        this.repository.mainHandler.post(new ErrorReportTask(this.listener, 1));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        NewsApiClient apiClient = this.repository;
        SummaryViewNotifier summaryViewNotifier = this.listener;
        try {
            if (httpResponse.isSuccessful()) {
                if (httpResponse.body() == null) {
                    apiClient.mainHandler.post(new ErrorReportTask(summaryViewNotifier, 1));
                } else {
                    String responseBody;
                    try {
                        responseBody = httpResponse.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        httpResponse.close();
                        return;
                    }
                    if (!TextUtils.isEmpty(responseBody)) {
                        // Called before parseJson, so the body passes through it even when parsing
                        // then fails.
                        NewsApiClient.logResponseBody(apiClient, "requestNewsSummeryInfo", responseBody);
                        NewsSummeryResponse newsSummeryResponse = (NewsSummeryResponse) NewsApiClient.parseJson(apiClient, responseBody, NewsSummeryResponse.class, "requestNewsSummeryInfo");
                        // A null parse result is handled apart from the error paths, with
                        // ViewVisibilityTask type 1.
                        if (newsSummeryResponse != null) {
                            if (200000 == newsSummeryResponse.getCode()) {
                                NewsSummeryInfo info = newsSummeryResponse.getData();
                                if (info != null) {
                                    // Only the data object is cached, re-serialised, not the raw
                                    // body with its code wrapper.
                                    String newsSummeryInfoJson = apiClient.jsonParser.gson.toJson(info);
                                    NewsCacheManager.getInstance();
                                    // The key is fixed, so each successful response replaces the
                                    // previously stored summary; the write happens before the UI
                                    // task is posted.
                                    FuidProvider.PREFS.putString(this.context, "news_summery_cache_info", newsSummeryInfoJson);
                                    apiClient.mainHandler.post(new ViewUpdateTask(1, summaryViewNotifier, info));
                                } else {
                                    // A success code with no data is treated apart from service
                                    // errors.
                                    apiClient.mainHandler.post(new CategoryActionRunnable(summaryViewNotifier, 0));
                                }
                            } else {
                                String message;
                                if (newsSummeryResponse.getMsg() == null) {
                                    message = "";
                                } else {
                                    message = newsSummeryResponse.getMsg();
                                }
                                // A non-200000 code ends the same way as a call failure.
                                apiClient.mainHandler.post(new ErrorReportTask(summaryViewNotifier, 1));
                            }
                        } else {
                            apiClient.mainHandler.post(new ViewVisibilityTask(summaryViewNotifier, 1));
                        }
                    } else {
                        apiClient.mainHandler.post(new ErrorReportTask(summaryViewNotifier, 1));
                    }
                }
            } else {
                apiClient.mainHandler.post(new ErrorReportTask(summaryViewNotifier, 1));
            }
            httpResponse.close();
        } catch (Throwable throwable) {
            // Close failures are kept as suppressed exceptions on the rethrown throwable.
            try {
                httpResponse.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
    }
}
