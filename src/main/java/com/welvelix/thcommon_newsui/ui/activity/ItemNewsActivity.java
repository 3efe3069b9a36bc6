/*
 * Opens one web page in an embedded WebView. onCreate takes the url from the intent and closes the
 * screen at once if there is none. Otherwise it enables JavaScript and DOM storage, shows the
 * loading view and loads the page through ItemNewsWebViewClient. Back walks the page history
 * before closing, and onDestroy releases the WebView.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Shows one news page in an in-app WebView. The page comes from "keyPath", or from the url of the
 * NewsInfo in "keyNewsItem"; "ley_from" names the screen that opened it.
 */
public class ItemNewsActivity extends ThinkActivity {
    public static final Logger2 LOG = new Logger2("ItemNewsActivity");
    /**
     * The same logger under a second name; both print with the ItemNewsActivity tag.
     */
    public static final Logger2 logger = LOG;

    public WebView webView;
    public View loadingView;

    /**
     * Enabled from the start, so this screen always handles back presses itself.
     */
    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Back walks the page history first; the screen closes once there is none left.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_news);
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.pb_item_news_loading);
        findViewById(R.id.iv_back).setOnClickListener(new ExitPasscodeClickListener(this, 0));
        findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this, 0));
        // Tied to this activity's lifecycle, so the callback is removed when the screen is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // A non-empty keyPath wins; the NewsInfo url is used only when keyPath is missing or
        // empty.
        String url = getIntent().getStringExtra("keyPath");
        if (TextUtils.isEmpty(url)) {
            NewsInfo info = getIntent().getParcelableExtra("keyNewsItem");
            url = info == null ? null : info.getUrl();
        }
        LOG.debug("from = " + getIntent().getStringExtra("ley_from") + ", url = " + url);
        if (TextUtils.isEmpty(url)) {
            // Without a url nothing is loaded, and the screen closes before the WebView is
            // configured.
            finish();
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ItemNewsWebViewClient(this));
        loadingView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the page and the WebView's resources when the screen goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
