/*
 * Works out whether a page may show full-screen video. It reduces the page URL to its root domain
 * and collects the non-empty entries of the remote config list "FullScreenWebPageUrlList". It then
 * hands both, with the pending custom view, to ShowCustomViewTask through
 * AppContext.runOnUiThread.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;

import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.AppContext;
import app.util2.FormatUtils;

import java.util.HashSet;

public final class FullScreenCheckTask implements Runnable {
    public final BrowserFragment.FullScreenHolder activityRef;
    public final String pageUrl;
    public final WebChromeClient.CustomViewCallback viewCallback;
    public final View customView;

    public FullScreenCheckTask(BrowserFragment.FullScreenHolder activity, String pageUrl, WebChromeClient.CustomViewCallback callback, View customView) {
        this.activityRef = activity;
        this.pageUrl = pageUrl;
        this.viewCallback = callback;
        this.customView = customView;
    }

    @Override
    public final void run() {
        String host = FormatUtils.getRootDomain(this.pageUrl);
        BrowserFragment.LOG.debug("host :" + (TextUtils.isEmpty(host) ? "null" : host));
        ThJSONArray fullScreenWebPageUrlConfig =
                AppRemoteConfigController.getInstance().getJsonArray("app", "FullScreenWebPageUrlList", null);

        // Entries are later matched by exact string equality against the root domain, so they must
        // be written in the form getRootDomain returns.
        HashSet<String> urlSet = new HashSet<>();
        // With no config the set stays empty, so no host matches and full screen goes ahead.
        if (fullScreenWebPageUrlConfig != null) {
            for (int i = 0; i < fullScreenWebPageUrlConfig.length(); i++) {
                String webPageUrl = fullScreenWebPageUrlConfig.getString(i);
                if (!TextUtils.isEmpty(webPageUrl)) {
                    urlSet.add(webPageUrl);
                }
            }
        }
        BrowserFragment.LOG.debug("remoteUrlSet :" + urlSet);
        AppContext.runOnUiThread(new ShowCustomViewTask(activityRef, host, urlSet, viewCallback, customView));
    }
}
