/*
 * Declares the callbacks that media-detection code uses to reach its host: whether a WebView is
 * the background one, loading a URL with headers, and injecting JS. These three methods are
 * abstract. Every other method has a default, which does nothing or returns a fixed value, so an
 * implementer overrides only the events it handles.
 */
package com.selsarel.main.business.mediadownload;

import android.webkit.WebView;

import com.selsarel.main.business.mediadownload.model.ImageDownloadData;
import com.selsarel.main.business.mediadownload.model.MediaDownloadData;
import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.Map;

public interface MediaUrlFetchedCallback {

    boolean isBgWebView(WebView webView);

    void loadUrlInBackgroundWebView(String url, Map<String, String> headers);

    void loadJs(String js, String url);


    default void onLoginDetected(String url) {
    }

    default void onImageUrlFetched(ImageDownloadData downloadUrl) {}

    default void onVideoUrlFetched(VideoDownloadData downloadUrl) {}

    default void onMediaListFinished() {}

    default void onMediaFetched(MediaDownloadData mediaDownloadData) {}


    default void startDetect(String url) {
    }

    default void onError(String error) {
    }

    default void onEvent() {
    }

    default void onLoginSuccess() {
    }

    /**
     * The default returns an empty string, so callers see no clipboard content unless this is
     * overridden.
     */
    default String getClipBoardContent() {return "";
    }

    default void clearClipBoardContent() {
    }

    default void copyToClipBoard(String content) {
    }

    /**
     * The default reports true without dismissing anything.
     */
    default boolean dismissLoading() {
        return true;
    }

    default void showLoading() {
    }

    default void onMediaFailedToFetch() {}

    default void showMenuBottomDialog(String text, String url, String pgUrl, String spamToast) {
    }

}
