/*
 * Shows the page from the url extra, with the anchor extra appended as a fragment, in the layout's
 * web view under a title bar that shows the title extra and a back button. An empty url logs an
 * error and finishes, though the refresh layout is still set up afterwards. onDestroy clears the
 * web view's cache and destroys it.
 */
package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.click.LongClickBarFinishListener;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

import app.ui.listeners.MultiActionListener;

import app.mvp.base.Presenter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.web2.ErrorWebViewClient;

/**
 * Shows the web page given by the "url" extra.
 */
public class WebViewActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    public static final Logger2 LOG23 = new Logger2("WebViewActivity");
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TitleBar titleBar = (TitleBar) this.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);

        String title = getIntent().getStringExtra("title");

        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setElevation(0.0F);
        // A missing title extra becomes an empty title instead of null.
        configure.setTitleText(TitleBar.TitleMode.View, title == null ? "" : title);
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new LongClickBarFinishListener(this, 3));
        configure.apply();

        webView = findViewById(R.id.wbFaq);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            LOG23.error("No URL provided", null);
            finish();
        } else {
            String anchor = getIntent().getStringExtra("anchor");
            if (!TextUtils.isEmpty(anchor)) {
                // For example, url x with anchor top becomes x#top; an empty or missing anchor
                // leaves the URL unchanged.
                url += '#' + anchor;
            }
            LOG23.debug("URL: " + url);
            webView.loadUrl(url);

            webView.getSettings().setJavaScriptEnabled(true); // Enable the execute of JavaScript
            WebSettings settings = webView.getSettings();
            // With wide view port on and overview mode off, the page uses its own viewport width
            // without being zoomed out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(false);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setWebViewClient(new ErrorWebViewClient(this));

        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new MultiActionListener(this));
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public final void onDestroy() {
        // Runs even when the URL was empty, since webView is looked up before that check.
        webView.clearCache(true);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

}
