/*
 * Once the web view reports finishing, decides what the browser shows. An explicit "new_url"
 * argument is loaded directly. Otherwise the back-forward history is copied: an empty history
 * loads about:blank, no current entry reloads the newest item, and a current entry only updates
 * the fragment's current URL and last-load time, without reloading.
 */
package app.ui2;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.selsarel.main.ui.view.VDWebView;

import app.logging.Logger2;

public final class HistoryLoadCallback implements VDWebView.FinishCallback {
    public final BrowserFragment browser;
    public final Bundle args;

    public HistoryLoadCallback(BrowserFragment browser, Bundle args) {
        this.browser = browser;
        this.args = args;
    }

    @Override
    public final void onFinish() {
        Logger2 log = BrowserFragment.LOG;

        // Without a context the fragment is not attached, so the callback logs an error and does
        // nothing.
        if (browser.getContext() == null) {
            BrowserFragment.LOG.error("Context is null when loadBackForwardListAsync", null);
           return;
        }

        String newUrl = args.getString("new_url");
        if (!TextUtils.isEmpty(newUrl)) {
            this.browser.loadUrl(newUrl);
        } else {
            WebBackForwardList backForwardList = this.browser.webView.copyBackForwardList();
            int historySize = backForwardList.getSize();
            if (historySize <= 0) {
                this.browser.loadUrl("about:blank");
            } else {
                int currentIndex = backForwardList.getCurrentIndex();

                String currentUrl;
                if (currentIndex < 0) {
                    // For example, with 3 entries and a current index of -1, the entry at index 2
                    // is loaded.
                    WebHistoryItem latestItem = backForwardList.getItemAtIndex(historySize - 1);
                    currentUrl = latestItem.getUrl();
                    this.browser.loadUrl(currentUrl);
                } else {
                    WebHistoryItem currentItem = backForwardList.getItemAtIndex(currentIndex);
                    currentUrl = currentItem.getUrl();
                    // The page already on screen is kept, and only the fragment's state is brought
                    // in line with it.
                    this.browser.setCurrentUrl(currentUrl);
                    browser.lastLoadTime = SystemClock.elapsedRealtime();
                }

            }
        }
    }
}
