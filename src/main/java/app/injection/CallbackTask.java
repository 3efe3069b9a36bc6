/*
 * Runs one deferred callback chosen by task type. Type 0 gathers the page title, the user agent
 * and, for a same-host page, the cookie for a detected video page, then hands them with the video
 * JSON to a VideoInfoTask on the normal-priority pool. Any other type reports a license change to
 * a StatusCallback, along with the sku id of the purchase looked up by the url when that purchase
 * is paused. All four fields are fixed in the constructor and only read in run.
 */
package app.injection;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.welvelix.license.business.model.LicenseChangeType;
import app.billing.SkuInfo;
import app.callback.StatusCallback;
import app.license.LicenseManager;
import com.welvelix.common.ThreadPoolExecutors;

import org.json.JSONObject;

public final class CallbackTask implements Runnable {
    public final String url;
    public final Object target;
    public final int taskType;
    public final Object payload;

    public CallbackTask(final int taskType, final Object target, final Object payload, final String url) {
        this.taskType = taskType;
        this.target = target;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The task type decides how target and payload are cast. Type 0 expects a
        // VideoDownloadJsBridge and a JSONObject. Every other value goes to the default branch,
        // which expects a StatusCallback and a LicenseChangeType, so a mismatched pair throws
        // ClassCastException.
        switch (this.taskType) {
            case 0: {
                final MediaDetector.VideoDownloadJsBridge videoDownloadJsBridge = (MediaDetector.VideoDownloadJsBridge)this.target;
                final JSONObject jsonObject = (JSONObject)this.payload;
                final WebView webView = videoDownloadJsBridge.webView;
                // When the bridge has no WebView, nothing is queued.
                if (webView != null) {
                    final String cookie = isSameHost(this.url, webView.getUrl()) ? CookieManager.getInstance().getCookie(this.url) : null;
                    final String title = webView.getTitle();
                    final String userAgentString = webView.getSettings().getUserAgentString();
                    ThreadPoolExecutors.NORMAL_PRIORITY.execute(new VideoInfoTask(videoDownloadJsBridge, jsonObject, title, userAgentString, cookie));
                    break;
                }
                break;
            }
            default: {
                final StatusCallback statusCallback = (StatusCallback)this.target;
                final LicenseChangeType licenseChange = (LicenseChangeType)this.payload;
                final SkuInfo purchase = LicenseManager.getInstance().getPurchase(this.url);
                String optString = null;
                if (purchase != null) {
                    final JSONObject json = purchase.json;
                    // The sku id is only passed when the purchase JSON has is_paused set to true.
                    // A missing purchase or an unpaused one passes null.
                    if (json.optBoolean("is_paused")) {
                        optString = json.optString("sku_id");
                    }
                }
                statusCallback.onTaskUpdate(this.url, licenseChange, optString);
                break;
            }
        }
    }

    /**
     * Either URL being null, or the first URL having no host, gives false.
     */
    private static boolean isSameHost(final String url, final String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        final String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }
}
