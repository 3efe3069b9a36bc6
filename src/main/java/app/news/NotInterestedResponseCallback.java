/*
 * Handles the HTTP reply of a not-interested post for its owning NewsApiClient. It reports each
 * outcome to the CommentCallback by posting a Runnable to the client's main handler, so the
 * callback runs on that handler's thread instead of the OkHttp callback thread. A network failure,
 * or a body that cannot be read, goes through onFailure. Success needs a 2xx status and a JSON
 * result code of 200000; an empty body, another result code or a non-2xx status each post their
 * own error runnable.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.ui.listeners.DelayedActionRunnable;

import com.applovin.impl.mediation.ads.NotInterestedErrorRunnable;

import java.io.IOException;

import app.callback2.CommentCallback;

import news.NewsJsonConverter;

import app.logging.Logger2;

public final class NotInterestedResponseCallback implements okhttp3.Callback {

    public final NewsApiClient owner;
    public final CommentCallback callback;

    public NotInterestedResponseCallback(NewsApiClient owner, CommentCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error("postNotInterestedNewsItem error: " + e.getMessage(), null);
        owner.mainHandler.post(new NotInterestedErrorRunnable(callback, e, 1));
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        Handler _handler = owner.mainHandler;
        // try-with-resources closes the response, and its body with it, on every path, including
        // the early returns.
        try (okhttp3.Response _resp = response) {
            Logger2 _logger = NewsApiClient.logger;
            _logger.debug("postNotInterestedNewsItem response enter");
            boolean _isSucc = _resp.isSuccessful();
            if (_isSucc) {
                _logger.debug("postNotInterestedNewsItem successful ");
                okhttp3.ResponseBody _okResult = _resp.body();
                if (_okResult == null) {
                    _logger.debug("==> postNotInterestedNewsItem info response is null");
                    // A missing body is reported through kind 0, the 10005 parse error.
                    _handler.post(new UiActionRunnable(callback, 0));
                    return;
                }
                String _textStr;
                try {
                    _textStr = _okResult.string();
                } catch (IOException e) {
                    // Reuses onFailure, so an unreadable body is logged and reported like a
                    // network error.
                    onFailure(call, e);
                    return;
                }
                // Only the result code inside the JSON decides success; a 2xx HTTP status alone is
                // not enough.
                if (NewsJsonConverter.getResultCode(_textStr) == 200000) {
                    NewsApiClient.logResponseBody(owner, "postNotInterestedNewsItem", _textStr);
                    _handler.post(new NewsActionRunnable(callback, 0));
                    return;
                } else {
                    _logger.debug("==> postNotInterestedNewsItem info parse failed");
                    _handler.post(new DeferredActionRunnable(callback, 0));
                    return;
                }
            } else {
                _logger.error("response failure ==> code: " + _resp.code(), null);
                _handler.post(new DelayedActionRunnable(callback, 1));
            }
        }
    }
}
