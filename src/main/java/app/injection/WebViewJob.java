/*
 * Runnable that does one of two jobs, picked by the constructor used: mode 0 evaluates a script in
 * a WebView with an InjectSpecificJsCallback for the detector, and mode 1 stores a bitmap as a
 * bookmark's fav icon. The owner, payload and string fields are untyped and are cast back in run
 * according to mode, so each constructor must assign them in the way its branch expects.
 */
package app.injection;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import com.welvelix.common.AppContext;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.BookmarkController;
import com.selsarel.main.model.BookmarkInfo;

public final class WebViewJob implements Runnable {
    /**
     * 0 selects script injection. Any other value, which the second constructor sets as 1, takes
     * the fav icon path.
     */
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final String scriptOrUrl;

    public WebViewJob(WebView payload, MediaDetector owner, String source) {
        this.mode = 0;
        this.owner = owner;
        this.payload = payload;
        this.scriptOrUrl = source;
    }

    /**
     * Here the string is looked up as a bookmark URL and the payload holds the bitmap, the reverse
     * of the first constructor's roles.
     */
    public WebViewJob(WebBrowserPresenter owner, String bookmarkId, Bitmap favIcon) {
        this.mode = 1;
        this.owner = owner;
        this.scriptOrUrl = bookmarkId;
        this.payload = favIcon;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MediaDetector sniffer = (MediaDetector) owner;
                WebView webView = (WebView) payload;
                MediaDetector.logger.debug("injectSpecificJs, url: " + webView.getUrl());
                if (AnalyticsTracker.isDebugLogEnabled(AppContext.AppContext)) {
                    StringBuffer sb = sniffer.debugLog;
                    sb.append("injectSpecificJs begin, url: ");
                    sb.append(webView.getUrl());
                    sb.append("\n");
                }
                webView.evaluateJavascript(scriptOrUrl, new InjectSpecificJsCallback(sniffer, webView));
                return;
            default:
                WebBrowserPresenter presenter = (WebBrowserPresenter) owner;
                Bitmap favIcon = (Bitmap) payload;
                // The age limit is 86400000 ms, which is 24 hours. A bookmark created 25 hours ago
                // has its icon replaced even if one is already stored, while one created an hour
                // ago keeps its existing icon.
                long now = System.currentTimeMillis();
                BookmarkController bookmarks = presenter.bookmarkController;
                // When no bookmark exists for the URL, nothing is stored.
                BookmarkInfo info = bookmarks.getBookmarkInfoByUrl(scriptOrUrl);
                // Store the fav icon when none is saved yet or the bookmark is older than a day.
                // setFavIcon also resets the bookmark's cached background color.
                if (info != null && (bookmarks.getBookmarkFavIconById(info.id) == null || now - info.createTimeUtc > 86400000L)) {
                    bookmarks.setFavIcon(info.id, favIcon);
                    return;
                }
                return;
        }
    }
}
