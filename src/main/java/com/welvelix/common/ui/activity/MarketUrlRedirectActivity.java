/*
 * Loads the URL from the OriginalUrl extra in a hidden web view and follows its redirects until a
 * store link appears, then opens that link through an external ACTION_VIEW intent and closes. Each
 * page start cancels the pending fallback task, and a page that is not a store link schedules a
 * new one that opens that page's URL externally after 4 s. A load error opens the original URL
 * externally instead. While waiting, a dialog with a pulsing icon is shown, and dismissing it
 * finishes the activity, which cancels any pending task.
 */
package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.ThWebView;

import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.ui.SslCancelWebViewClient;
import app.util2.AppUtils;

/**
 * The web view activity to handle Google market redirect
 */
public class MarketUrlRedirectActivity extends BaseActivity {
    /**
     * Kept so onReceivedError can fall back to the starting URL rather than the one that failed.
     */
    public String originalUrl;
    /**
     * At most one fallback task is pending; it is replaced on every page start and removed on
     * error and in finish.
     */
    public Runnable redirectTask;
    /**
     * Created with the constructing thread's looper, so posted tasks run on that thread.
     */
    public final Handler handler = new Handler();

    public ThWebView webView;
    /**
     * Read from the JumpPlayStoreDefault extra, true when absent; decides whether a store link is
     * bound to the com.android.vending package.
     */
    public boolean jumpToPlayStoreDefault;

    public static final Logger2 LOG22 = new Logger2(Logger2.createTag(""));

    public final SslCancelWebViewClient webViewClient = new SslCancelWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LOG22.verbose("onPageStarted, url=" + url);

            if (redirectTask != null) {
                handler.removeCallbacks(redirectTask);
                redirectTask = null;
            }
            // A store link is recognised only by one of these three prefixes; anything else,
            // including an empty URL, takes the delayed fallback path.
            if (!TextUtils.isEmpty(url) && (url.startsWith("market://details") || url.startsWith("https://play.google.com")
                    || url.startsWith("http://play.google.com"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The intent is bound to that package only when it is installed and the extra
                // allows it; otherwise the system chooses the handler.
                if(AppUtils.isPackageInstalled(MarketUrlRedirectActivity.this,"com.android.vending") && jumpToPlayStoreDefault){
                    intent.setPackage("com.android.vending");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG22.error("Exception when open url with Global",e);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e1) {
                            LOG22.error("Exception when open url", e1);
                        }
                    }
                } else {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LOG22.error("Exception when open url", e);
                    }
                }
                // Loading stops before finishing so the web view does not go on to load the store
                // page itself.
                view.stopLoading();
                MarketUrlRedirectActivity.this.finish();
            } else {
                // No store page within 4 s: the page's own URL is opened and the screen closes
                // whether or not that worked.
                redirectTask = () -> {
                    Intent redirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(redirectIntent);
                    } catch (ActivityNotFoundException e) {
                        LOG22.error("Exception when open url", e);
                    }
                    MarketUrlRedirectActivity.this.finish();
                };
                // A later page start within these 4000 ms cancels this task and starts the wait
                // again.
                handler.postDelayed(redirectTask,4000);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LOG22.error("==> onReceivedError, url: " + failingUrl + ", description: " + description + ", errorCode: " + errorCode, null);
            if(errorCode == -10 && failingUrl.startsWith("market://")){
                return;
            }
            // Falls back to the URL the screen was started with, not failingUrl.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOG22.error("Exception when open url", e);
            }
            view.stopLoading();
            // Cancelled so the fallback cannot open a second page after this one.
            if(redirectTask != null){
                handler.removeCallbacks(redirectTask);
            }
            MarketUrlRedirectActivity.this.finish();
        }
    };

    @Override
    public final void finish() {
        // Removing the pending task here covers every exit path, including dismissal of the
        // dialog, so no delayed URL opens after the screen closes.
        if(redirectTask != null){
            handler.removeCallbacks(redirectTask);
        }
        super.finish();
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 (N_MR1) and below, the override configuration is ignored and not passed to the
        // superclass.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ThWebView(this);
        // The page is never shown; the dialog is the only visible content while redirects run.
        webView.setVisibility(View.GONE);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true); // Enable the execute of JavaScript
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(webViewClient);

        originalUrl = getIntent().getStringExtra("OriginalUrl");
        // Without the extra, nothing is loaded and no dialog is shown; the return stops the rest
        // of onCreate after finish.
        if (originalUrl == null) {
            finish();
            return;
        }
        webView.loadUrl(originalUrl);

        String appName = getIntent().getStringExtra("AppName");
        jumpToPlayStoreDefault = getIntent().getBooleanExtra("JumpPlayStoreDefault",true);
        UrlRedirectDialogFragment fragment = new UrlRedirectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appName",appName);
        fragment.setArguments(bundle);
        fragment.showSafely(this,"UrlRedirectingDialogFragment");
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Dialog shown while redirects are followed; its title is the AppName extra, and the title is
     * made invisible when that is empty.
     */
    public static class UrlRedirectDialogFragment extends ThinkDialogFragment.InActivity<MarketUrlRedirectActivity> {
        public View iconView;

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            Activity activity = getActivity();

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_market_url_redirect, null);
            iconView = view.findViewById(R.id.iv_icon);

            String appName = getArguments().getString("appName");
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            if(!TextUtils.isEmpty(appName)){
                builder.setTitle(getArguments().getString("appName"));
            }else{
                builder.setTitleVisibility(View.INVISIBLE);
            }
            builder.setView(view);

            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            // Closing the dialog closes the whole activity, so the user can cancel the redirect
            // this way.
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            // The breath animation repeats forever, reversing each cycle, until onStop clears it.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.breath);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            iconView.startAnimation(animation);
        }

        @Override
        public final void onStop() {
            iconView.clearAnimation();
            super.onStop();
        }
    }
}
