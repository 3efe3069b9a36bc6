/*
 * Shows the policy page from a string resource URL in a WebView that uses
 * PrivacyPolicyWebViewClient, with pull-to-refresh reloading it. The WebView is created with the
 * layout in onCreate and destroyed in onDestroy, after which the field is null.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.listeners.PrivacyPolicyWebViewClient;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Shows the privacy policy page, opened from the link on the landing screen and from settings.
 */
public class PrivacyPolicyActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 logger = new Logger2("PrivacyPolicyActivity");

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.privacy_policy)
                .showBackButton(R.drawable.th_ic_vector_arrow_back, v -> finish())
                .apply();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));
        // The method reference binds the WebView object found above, so each pull reloads that
        // view.
        swipeRefreshLayout.setOnRefreshListener(webView::reload);

        String url = getString(R.string.privacy_policy_url);
        logger.debug("Load privacy policy: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and dropped before the base class teardown runs.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
