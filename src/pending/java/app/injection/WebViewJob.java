package app.injection;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import com.welvelix.common.AppContext;
import app.media.MediaFileInfo;
import app.media.helper.AnalyticsTracker;
import app.media.helper.BookmarkRepository;
import app.downloader.db.DownloadDbCounter;
import com.selsarel.common.util.BitmapUtils;
import keys.PrefixedKeys;

public final class WebViewJob implements Runnable {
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
                long now = System.currentTimeMillis();
                MediaFileInfo info = presenter.bookmarkRepository.dao.findByUrl(scriptOrUrl);
                // Store the fav icon when none is saved yet or the saved one is older than a day.
                if (info != null && (presenter.bookmarkRepository.dao.getFavIcon(info.dateAdded) == null || now - info.duration > 86400000L)) {
                    BookmarkRepository repo = presenter.bookmarkRepository;
                    long dateAdded = info.dateAdded;
                    DownloadDbCounter store = repo.dao;
                    ContentValues values = new ContentValues();
                    byte[] iconBytes = BitmapUtils.bitmap2Bytes(favIcon);
                    values.put("fav_icon", iconBytes);
                    store.database.getWritableDatabase().update("bookmark", values, "_id=?", new String[]{String.valueOf(dateAdded)});
                    String sharedPrefsKey = PrefixedKeys.build(info.dateAdded, "BookmarkFavColor_");
                    repo.preferences.putInt(repo.context, 0, sharedPrefsKey);
                    return;
                }
                return;
        }
    }
}
