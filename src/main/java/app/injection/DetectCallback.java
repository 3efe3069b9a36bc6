/*
 * Receives events raised during page media detection. Only shouldHandle, onResponseHeaders and
 * onCookieResult must be implemented; every other method is a no-op default, getTag returns an
 * empty string and isEnabled returns true. In the shown code, ActionRunnable triggers
 * onClipboardCopied, StartDetectRunnable triggers onDetectStart and ProxyRunnable triggers
 * onCookieResult. Each reaches the callback through a MediaDetector's callback field, which may be
 * null.
 */
package app.injection;

import android.webkit.WebView;

import pushinfo.PushInfo;

import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.HashMap;

public interface DetectCallback {

    default void onInit() { }

    default void onClose() { }

    default void onUrlChanged(String url) { }

    default void onLoaded() { }

    void onResponseHeaders(String url, HashMap<String, String> headers);

    default void onDetectStart() { }

    default void onMediaFound(PushInfo media) { }

    default void onResult(MediaDownloadInfo arg) { }

    /** The page's whole media list, each item typed, before its items go one by one to onResult. */
    default void onMediaFetched(MediaDownloadData data) { }

    default void onFinish() { }

    default void onDetected(String videoId, String videoUrl, String pageTitle, String thumbnailUrl) { }

    default void onClipboardCopied() { }

    boolean shouldHandle(WebView webView);

    default String getTag() { return ""; }

    default void onDownloadData(VideoDownloadData data) { }

    default boolean isEnabled() { return true; }

    default void onRetry() { }

    default void onPause() { }

    /**
     * ProxyRunnable passes the response body text as the first argument, and the joined set-cookie
     * values or an empty string as the second.
     */
    void onCookieResult(String url, String cookie);

    default void onError(String errorMessage) { }

    /** The page's own download icon was clicked (JS event click_download_icon_on_webpage). */
    default void onEvent() { }

    default void showLoading() { }

    default void clearClipBoardContent() { }
}
