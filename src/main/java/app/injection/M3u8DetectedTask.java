/*
 * Runnable that logs the detected content type and URL, then reports the stream URL to the
 * detector through onM3u8Detected for the given WebView.
 */
package app.injection;

import android.webkit.WebView;

public final class M3u8DetectedTask implements Runnable {
    public final MediaDetector browser;
    public final okhttp3.MediaType contentType;
    public final String url;
    public final WebView webView;

    public M3u8DetectedTask(MediaDetector browser, okhttp3.MediaType contentType, String url, WebView webView) {
        this.browser = browser;
        this.contentType = contentType;
        this.url = url;
        this.webView = webView;
    }

    @Override
    public final void run() {
        // String.valueOf prints a null content type as "null" instead of throwing.
        MediaDetector.logger.debug("detectM3u8UrlByContentType success,contentType: " + String.valueOf(contentType) + ". url: " + url);
        browser.onM3u8Detected(webView, url);
    }
}
