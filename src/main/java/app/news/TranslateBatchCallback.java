/*
 * Handles the response to a batch translation request and reports to a SummeryRefresher on the
 * client's main handler. Translations reach showTranslations only when the status is successful,
 * the body parses, its code is the string "200" and both data and translations are present. A
 * parsed reply that lacks any of those gets a UiUpdateTask type 2 carrying the service message or
 * a fallback text. Call errors, bad status, a missing body or unparseable JSON post
 * refreshSummary. The response is closed on every path.
 */
package app.news;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.SummeryRefresher;
import com.welvelix.thcommon_newsui.ui.dialog.UiUpdateTask;

import java.io.IOException;

import news.model.TranslateResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.logging.Logger2;

public final class TranslateBatchCallback implements Callback {

    public final SummeryRefresher listener;
    public final NewsApiClient repository;

    public TranslateBatchCallback(NewsApiClient apiClient, SummeryRefresher summeryRefresher) {
        this.repository = apiClient;
        this.listener = summeryRefresher;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger2 logger = NewsApiClient.logger;
        logger.error(null, e);
        // Adds the request URL and message in a separate entry from the stack trace logged above.
        logger.error("requestTranslateNewsBatch onFailure, url=" + call.request().url() + ", msg=" + e.getMessage(), null);
        this.repository.mainHandler.post(this.listener::refreshSummary);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        NewsApiClient apiClient = this.repository;
        Handler handler = apiClient.mainHandler;
        SummeryRefresher summeryRefresher = this.listener;
        try {
            Logger2 logger = NewsApiClient.logger;
            logger.info("requestTranslateNewsBatch httpCode=" + httpResponse.code() + ", isSuccessful=" + httpResponse.isSuccessful() + ", url=" + call.request().url());
            // This branch closes and returns on its own, so the shared close at the end runs only
            // for successful statuses.
            if (!httpResponse.isSuccessful()) {
                if (!(httpResponse.body() == null)) {
                    try {
                        // The error body is read only to be logged; reading it consumes the
                        // stream.
                        logger.error("requestTranslateNewsBatch errorBody=" + httpResponse.body().string(), null);
                    } catch (IOException e) {
                        // onFailure already posts refreshSummary, so returning here keeps it from
                        // being posted twice.
                        onFailure(call, e);
                        httpResponse.close();
                        return;
                    }
                }
                handler.post(summeryRefresher::refreshSummary);
                httpResponse.close();
                return;
            }
            if (httpResponse.body() == null) {
                handler.post(summeryRefresher::refreshSummary);
            } else {
                String responseBody;
                try {
                    responseBody = httpResponse.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    httpResponse.close();
                    return;
                }
                NewsApiClient.logResponseBody(apiClient, "requestTranslateNewsBatch", responseBody);
                TranslateResponse response = (TranslateResponse) NewsApiClient.parseJson(apiClient, responseBody, TranslateResponse.class, "requestTranslateNewsBatch");
                if (response == null) {
                    logger.error("requestTranslateNewsBatch parseJson fail.", null);
                    handler.post(summeryRefresher::refreshSummary);
                } else if (!TextUtils.equals("200", response.getCode()) || response.getData() == null || response.getData().getTranslations() == null) {
                    // Falls back to a fixed text when the service sends no message.
                    String errorMessage = TextUtils.isEmpty(response.getMessage()) ? "translate batch service error" : response.getMessage();
                    logger.error("requestTranslateNewsBatch serviceError: " + errorMessage, null);
                    handler.post(new UiUpdateTask(summeryRefresher, errorMessage, 2));
                } else {
                    // The lambda reads the translations again when it runs on the main thread;
                    // they were checked non-null just above.
                    handler.post(() -> summeryRefresher.showTranslations(response.getData().getTranslations()));
                }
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
