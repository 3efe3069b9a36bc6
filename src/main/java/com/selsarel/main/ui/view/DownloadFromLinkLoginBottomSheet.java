/*
 * Shows a login page in a WebView inside a bottom sheet and reports back whether the user signed
 * in. getInstance puts the URL and top margin into the arguments and keeps the Activity and
 * callback in fields; onViewCreated reads the URL and starts the load. A ThMediaDownloader is
 * attached to the WebView, and its onLoginSuccess sets the logged-in flag, notifies the callback
 * and dismisses the sheet. Any dismissal without that flag reports onLoginFailed. Finished pages
 * pass through onUrlLoaded, which drops quick repeats and injects common script a second later.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.business.mediadownload.MediaUrlFetchedCallback;
import com.selsarel.main.business.mediadownload.ThMediaDownloader;
import com.selsarel.main.model.AppType;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.welvelix.common.ThLog;
import app.mvp.base.Presenter;
import app.ui.SslCancelWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class DownloadFromLinkLoginBottomSheet extends OPBaseBottomSheetDialogFragment<Presenter> {
    private static final ThLog gDebug = ThLog.fromClass(DownloadFromLinkLoginBottomSheet.class);
    public static final String URL_ABOUT_BLANK = "about:blank";
    public static final String LOGIN_URL = "login_url";
    public static final String LOGIN_TOP_MARGIN = "login_top_margin";

    private String mLoginUrl;
    private WebView mWebView;
    private TextView mTvUrl;
    private Activity mActivity;
    /**
     * Set only in onLoginSuccess; onDismiss uses it to decide whether to report onLoginFailed.
     */
    private boolean mIsLogged = false;
    private ThMediaDownloader mThVideoDownloader;
    /**
     * Maps a URL to the elapsedRealtime of its last handled onUrlLoaded, so a repeat within one
     * second can be dropped.
     */
    private final Map<String, Long> mUrlLoadedMapCache = new HashMap<>();
    /**
     * Records whether the desktop user agent is applied, so setDesktopMode acts only when the
     * value changes.
     */
    private boolean mIsInDesktopMode = false;

    private final MediaUrlFetchedCallback mMediaUrlFetchedCallback = new MediaUrlFetchedCallback() {

        // This override, loadJs and isBgWebView do nothing; the sheet reacts only to
        // onLoginSuccess.
        @Override
        public void loadUrlInBackgroundWebView(final String url, final Map<String, String> headerMap) {

        }

        @Override
        public void loadJs(final String webType, final String jsCode) {
        }

        @Override
        public boolean isBgWebView(WebView webView) {
            return false;
        }

        @Override
        public void onLoginSuccess() {
            mIsLogged = true;
            if (mCallBack != null) {
                mCallBack.onLoginSuccess();
            }

            // mIsLogged is set before dismissing, so the onDismiss that follows does not also
            // report a failure. The state-loss variant does not throw if the state has already
            // been saved.
            dismissAllowingStateLoss();
        }
    };
    private IDownloadLoginCallBack mCallBack;

    public DownloadFromLinkLoginBottomSheet() {
    }

    /**
     * The Activity and the callback are held only in fields, so an instance that the system
     * recreates through the no-arg constructor has neither; onViewCreated then dismisses it.
     */
    public DownloadFromLinkLoginBottomSheet(Activity activity, IDownloadLoginCallBack loginCallBack) {
        this.mActivity = activity;
        registerCallBack(loginCallBack);
    }

    /**
     * The Activity and callback go through the constructor, while the URL and margin go into the
     * arguments Bundle.
     */
    public static DownloadFromLinkLoginBottomSheet getInstance(String loginUrl, Activity activity, float marginTop, IDownloadLoginCallBack loginCallBack) {
        DownloadFromLinkLoginBottomSheet loginBottomSheet =
                new DownloadFromLinkLoginBottomSheet(activity, loginCallBack);
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN_URL, loginUrl);
        bundle.putFloat(LOGIN_TOP_MARGIN, marginTop);
        loginBottomSheet.setArguments(bundle);
        gDebug.d("getInstance");
        return loginBottomSheet;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_dialog_login_bottom_sheet, container);
        mWebView = v.findViewById(R.id.web_view);
        mTvUrl = v.findViewById(R.id.tv_url);
        // init returns at once when mActivity is null. It is called again from onViewCreated, and
        // each call builds a new ThMediaDownloader and sets up the WebView again.
        init(mActivity);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        init(mActivity);
        if (getArguments() != null) {
            mLoginUrl = getArguments().getString(LOGIN_URL);
        }
        // A sheet recreated by the system has no Activity and no callback to report to, so it
        // is closed like one without a login URL.
        if (mActivity == null || TextUtils.isEmpty(mLoginUrl)) {
            gDebug.d("loginUrl" + mLoginUrl);
            dismissAllowingStateLoss();
            return;
        }
        startLogin(mLoginUrl);
    }

    private void startLogin(String loginUrl) {
        AppType appType = AppType.parseFrom(loginUrl);
        gDebug.d("startDetectUrl ==> EditText url == " + loginUrl);

        // Only a URL that AppType parses as Facebook turns desktop mode on, and any other URL
        // turns it off. When the WebView already has a URL, setDesktopMode reloads it before the
        // load below.
        setDesktopMode(appType == AppType.Facebook);
        if (mIsInDesktopMode) {
            if (loginUrl.contains("m.facebook.com/login")) {
                // In desktop mode, load the desktop login page instead of the mobile one
                loginUrl = loginUrl.replaceAll("m.facebook.com", "www.facebook.com");
                gDebug.d("==> startDetectUrl, change url:" + loginUrl + ",and start loadUrl");
            }
        }

        // If the WebView already shows this exact URL, it is reloaded rather than loaded again.
        if (loginUrl.equals(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(loginUrl);
        }
    }


    public void registerCallBack(IDownloadLoginCallBack callBack) {
        // A null argument leaves the current callback in place.
        if (callBack != null) {
            this.mCallBack = callBack;
        }
    }

    public void unRegisterCallBack() {
        this.mCallBack = null;
    }

    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // The downloader wraps mMediaUrlFetchedCallback, whose onLoginSuccess is what closes the
        // sheet as logged in. Its WebView clients, global config and strict mode are set before
        // initWebView installs the page client.
        mThVideoDownloader = new ThMediaDownloader(mMediaUrlFetchedCallback);
        mThVideoDownloader.registerWebChromeClients(mWebView, ThMediaDownloader.WEB_VIEW_TYPE_LOGIN_BROWSER);
        mThVideoDownloader.refreshGlobalConfig();
        mThVideoDownloader.setStrictMode(true);
        initWebView(mWebView, activity);
    }
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initWebView(WebView mWebView,  Activity activity) {
        activity.registerForContextMenu(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        // Blocks http subresources on https pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Enable Databases and set the path to database storage
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // Drops the "; wv" token from the default agent. setDesktopMode later reads this edited
        // string as its starting point.
        String uaString = webSettings.getUserAgentString();
        uaString = uaString.replace("; wv","");
        webSettings.setUserAgentString(uaString);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(new SslCancelWebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                gDebug.d("==> onPageStarted, url:" + url);
                super.onPageStarted(webView, url, favicon);

                // Only pages in this sheet's own WebView update the URL label.
                if (webView == DownloadFromLinkLoginBottomSheet.this.mWebView) {
                    if (url != null) {
                        mTvUrl.setText(url);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                gDebug.d("onPageFinished, url: " + url + ", view.url: " + view.getUrl());
                onUrlLoaded(view, url);
            }

            // The handler is cancelled, so the page with the SSL error fails instead of staying
            // pending.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                gDebug.d("onReceivedSslError");
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                gDebug.e("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl);

            }
        });
    }

    /**
     * A second call for the same URL within 1000 ms is dropped and does not refresh the stored
     * time. For example, finishes at 5000 and 5600 ms ignore the second, while a third at 6200 ms
     * is handled. A handled real page that is still the WebView's current URL gets common script
     * injected a second later.
     */
    public void onUrlLoaded(WebView view, String url) {
        gDebug.d("onUrlLoaded url==>" + url);
        if (view == null) {
            return;
        }
        // HashMap accepts a null key, so a null URL is throttled too; the null check below then
        // skips the injection.
        Long lastOnLoadedTime = mUrlLoadedMapCache.get(url);
        if (lastOnLoadedTime != null
                && SystemClock.elapsedRealtime() - lastOnLoadedTime < 1000) {
            gDebug.d("Already trigger onUrlLoaded for url " + url);
            return;
        }
        mUrlLoadedMapCache.put(url, SystemClock.elapsedRealtime());

        if (!URL_ABOUT_BLANK.equals(url)
                && url != null
                && url.equals(view.getUrl())) {
            // The no-argument Handler posts to the looper of the calling thread, the WebView
            // client's thread here. The delayed task uses the field mWebView, not the view
            // argument.
            new Handler().postDelayed(() -> mThVideoDownloader.injectCommonJs(mWebView), 1000);
        }
    }

    public String getReferrerUrl() {
        if (mWebView == null) {
            return null;
        }

        String url = mWebView.getUrl();
        if (url == null) {
            return null;
        }

        final int hashIndex = url.indexOf("#");
        if (hashIndex > 0) {
            url = url.substring(0, hashIndex);
        }
        return url;
    }

    public void setDesktopMode(boolean enabled) {
        if (mIsInDesktopMode != enabled) {
            String newUserAgent = mWebView.getSettings().getUserAgentString();
            if (enabled) {
                try {
                    String oldUserAgent = mWebView.getSettings().getUserAgentString();
                    // Swaps the first parenthesised section of the agent for a Linux desktop one;
                    // for example, "Mozilla/5.0 (Linux; Android 13; Pixel) AppleWebKit" becomes
                    // "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit". With no parentheses, indexOf
                    // gives -1 and substring throws, so the catch keeps the current agent.
                    String regex = oldUserAgent.substring(oldUserAgent.indexOf("("), oldUserAgent.indexOf(")") + 1);
                    newUserAgent = mWebView.getSettings().getUserAgentString().replace(regex,
                            "(X11; Linux x86_64)");
                } catch (Exception e) {
                    gDebug.e(e);
                }
            } else {
                // A null user agent makes the WebView go back to its default.
                newUserAgent = null;
            }

            mWebView.getSettings().setUserAgentString(newUserAgent);
            // Wide viewport and overview mode follow the flag, so leaving desktop mode also turns
            // off the values initWebView set.
            mWebView.getSettings().setUseWideViewPort(enabled);
            mWebView.getSettings().setLoadWithOverviewMode(enabled);
            mIsInDesktopMode = enabled;

            // Reloading applies the new agent to a page that is already loaded.
            if (!TextUtils.isEmpty(mWebView.getUrl())) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        gDebug.d("onDestroy");
        // The WebView is stopped and destroyed, and the callback and Activity are released, before
        // the superclass teardown.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        unRegisterCallBack();
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        gDebug.d("onDismiss");
        // Any dismissal without a prior login success reports onLoginFailed, including the early
        // close in onViewCreated, but only when a callback is still registered.
        if (!mIsLogged && mCallBack !=null){
            mCallBack.onLoginFailed();
        }
        super.onDismiss(dialog);

    }

    public interface IDownloadLoginCallBack {
        void onLoginSuccess();

        void onLoginFailed();
    }


}
