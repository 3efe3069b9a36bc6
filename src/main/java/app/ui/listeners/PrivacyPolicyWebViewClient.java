/*
 * Links the privacy page's web view loading to its activity's refresh spinner. Starting a page
 * shows the spinner and finishing hides it. A main-page failure hides it, shows a network-error
 * toast and closes the activity.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.selsarel.main.ui.activity.PrivacyPolicyActivity;

import app.ui.SslCancelWebViewClient;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class PrivacyPolicyWebViewClient extends SslCancelWebViewClient {
    public final PrivacyPolicyActivity activity;

    public PrivacyPolicyWebViewClient(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        this.activity.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Errors for sub-resources such as images or scripts are ignored, so only a failing main
        // document closes the screen.
        if (!webResourceRequest.isForMainFrame()) {
            return;
        }
        PrivacyPolicyActivity activity2 = this.activity;
        activity2.swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(activity2, activity2.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        activity2.finish();
    }
}
