/*
 * When the web view reports that it has finished, copies a URL from its back/forward history into
 * the BrowserUrlData given at construction and saves that object through the presenter's
 * bookmarkStore. With an empty history, nothing is saved.
 */
package app.presenter.tasks;

import android.webkit.WebBackForwardList;

import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;
import com.selsarel.main.ui.view.VDWebView;

public final class WebBackForwardListener implements VDWebView.OnFinishListener {

    private final DownloadFromWebBrowserPresenter presenter;
    private final VDWebView webView;
    private final BrowserUrlData urlData;

    public WebBackForwardListener(DownloadFromWebBrowserPresenter presenter, VDWebView webView, BrowserUrlData urlData) {

        this.presenter = presenter;
        this.webView = webView;
        this.urlData = urlData;
    }

    @Override
    public void onFinish() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList.getSize() > 0) {
            // A negative current index means no entry is current, so the newest entry is used;
            // e.g. three entries with index -1 give entry 2.
            if (backForwardList.getCurrentIndex() < 0) {
                BrowserUrlData urlData = this.urlData;
                urlData.url = backForwardList.getItemAtIndex(backForwardList.getSize() - 1).getUrl();
            } else {
                BrowserUrlData urlData2 = this.urlData;
                urlData2.url = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl();
            }
            // The field object was changed in place above, so the same BrowserUrlData instance
            // passed to the constructor is stored.
            presenter.bookmarkStore.setBrowserUrlData(urlData);
        }
    }
}
