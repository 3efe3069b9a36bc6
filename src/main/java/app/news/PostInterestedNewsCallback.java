/*
 * Reports the result of posting an interested-news item to a CommentCallback through the client's
 * main handler. Success needs both a 2xx HTTP status and a body whose result code, read by
 * NewsJsonConverter, equals 200000, and it then posts a NewsActionRunnable of type 0. Each failure
 * stage calls report.onLoaded with an ApiError: 10001 for a transport or body-read failure, 10003
 * for a missing body, 10004 for an HTTP error and 10005 for a result-code mismatch.
 */
package app.news;

import androidx.annotation.NonNull;

import error.ApiError;

import app.callback2.CommentCallback;

import java.io.IOException;

import news.NewsJsonConverter;

/**
 * 解析 request 数据回调处理.
 */
public final class PostInterestedNewsCallback implements okhttp3.Callback {

    public final CommentCallback report;


        public final NewsApiClient presenter;
        public PostInterestedNewsCallback(NewsApiClient presenter, CommentCallback report) {
            this.presenter = presenter;
            this.report = report;
        }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        // The exception is folded into the message text and the logger gets null as its throwable,
        // so no stack trace is recorded here.
        NewsApiClient.logger.error("postInterestedNewsItem error: " + e.getMessage(), null);
        presenter.mainHandler.post(() -> report.onLoaded(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (response) {
            NewsApiClient.logger.info("postInterestedNewsItem response enter");

            if (response.isSuccessful()) {
                NewsApiClient.logger.info("postInterestedNewsItem successful ");
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    NewsApiClient.logger.info("==> postInterestedNewsItem info response is null");
                    presenter.mainHandler.post(() -> report.onLoaded(new ApiError(10003, "post interested news response body is empty")));
                } else {
                    String responseStr;
                    try {
                        responseStr = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    int resultCode = NewsJsonConverter.getResultCode(responseStr);
                    // The HTTP status alone isn't enough: a 200 response whose JSON carries any
                    // other result code, such as 200001, still ends as error 10005.
                    if (resultCode != 200000) {
                        NewsApiClient.logger.info("==> postInterestedNewsItem info parse failed");
                        presenter.mainHandler.post(() -> report.onLoaded(new ApiError(10005, "post interested news parse failed")));
                    } else {
                        // The body is logged only on the success path.
                        NewsApiClient.logResponseBody(presenter, "postInterestedNewsItem", responseStr);
                        presenter.mainHandler.post(new NewsActionRunnable(report, 0));
                    }

                }
            } else {
                NewsApiClient.logger.error("response failure ==> code: " + response.code(), null);
                presenter.mainHandler.post(() -> report.onLoaded(new ApiError(10004, "post interested news http error")));
            }
        }
    }

}
