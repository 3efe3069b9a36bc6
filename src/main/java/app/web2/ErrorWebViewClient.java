/*
 * Ties a WebViewActivity's pull-to-refresh spinner to page loading and closes the activity when
 * the main page fails. The spinner turns on when a page starts and off when it finishes or errors.
 */
package app.web2;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.welvelix.common.ui.activity.WebViewActivity;

import app.ui.SslCancelWebViewClient;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ErrorWebViewClient extends SslCancelWebViewClient {

    public final WebViewActivity activity;

    public ErrorWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * An error reported for the main frame stops the spinner, shows a short network-error toast
     * and then finishes the activity.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for sub-resources of the page are ignored, so one failed image or script does not
        // close the whole screen.
        if (!request.isForMainFrame()) {
            return;
        }
        WebViewActivity activity = this.activity;
        // The spinner is stopped before finish so it is not left running while the activity
        // closes.
        activity.swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(activity, activity.getString(R.string.msg_network_error),
                Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
