/*
 * Dialog fragment that opens a login page from its login_url argument in a WebView fitted with a
 * MediaDetector, and closes itself once the detector reports through detectCallback. onCreateView
 * and onViewCreated both call setupWebView, which needs the activity given to the two-argument
 * constructor. onViewCreated then picks a desktop or mobile user agent from the URL's source and
 * loads the page. LoginWebViewClient, created in setupWebView, reads webView, urlText and
 * urlLoadTimes from this fragment. loginSuccess decides whether onDismiss reports a failed login,
 * and onDestroy clears the activity and host.
 */
package app.ui.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.selsarel.main.ui.view.DownloadBottomSheetView;

import app.detect.DetectCancelListener;
import app.news.UiActionRunnable;
import app.injection.DetectCallback;
import app.injection.MediaDetector;
import app.media.SourceHelper;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.web.AnalyticsReporter;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.ui2.ContainerHolder;
import app.ui2.DownloadSheetFragment;
import app.ui2.PlaceholderRunnable;
import app.dialog.DetectingDialog;

import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public class LoginDetectDialogFragment extends BaseDialogFragment<Presenter> {
    public static final Logger2 LOG = Logger2.forClass(LoginDetectDialogFragment.class);

    public Activity activity;
    public WebView webView;
    public TextView urlText;
    public ContainerHolder loginHost;
    public MediaDetector webDetector;
    /**
     * Set only by detectCallback before it dismisses; while it is false, a dismiss with a host
     * still held is reported as a login failure.
     */
    public boolean loginSuccess = false;
    /**
     * Last finish time per URL, in elapsedRealtime milliseconds, written by LoginWebViewClient to
     * skip repeated page-finished callbacks.
     */
    public final HashMap<String, Long> urlLoadTimes = new HashMap<>();
    /**
     * Which user agent the WebView currently has; it starts false, so a mobile URL leaves the
     * settings from setupWebView unchanged.
     */
    public boolean isDesktopMode = false;
    public String loginUrl;

    /**
     * Used when the framework recreates the fragment. Activity and loginHost stay null, so
     * setupWebView does nothing, onViewCreated dismisses it and dismiss reports no failure.
     */
    public LoginDetectDialogFragment() {
    }

    /**
     * Supplies the activity that setupWebView needs and the host that detectCallback and onDismiss
     * use; both are kept only as fields, outside the argument bundle.
     */
    public LoginDetectDialogFragment(FragmentActivity activity1, ContainerHolder containerHolder) {
        this.activity = activity1;
        this.loginHost = containerHolder;
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_login_bottom_sheet, container);
        webView = v.findViewById(R.id.web_view);
        urlText = v.findViewById(R.id.tv_url);
        setupWebView(activity);
        return v;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(Activity activity1) {
        // Null after recreation or onDestroy; the WebView is then left unconfigured, and
        // onViewCreated dismisses the dialog.
        if (activity1 == null) {
            return;
        }
        // Each call builds a new detector on this fragment's callback, registers its JavaScript
        // interfaces on the WebView in mode modeFour, then requests the common script.
        webDetector = new MediaDetector(detectCallback);
        webDetector.addJsInterfaces(webView, MediaDetector.modeFour);
        webDetector.requestCommonJs();
        webDetector.hasCommonJs = true;
        WebView webView = this.webView;
        activity1.registerForContextMenu(webView);
        WebSettings setting = webView.getSettings();
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setting.setJavaScriptEnabled(true);
        setting.setSavePassword(false);
        setting.setDomStorageEnabled(true);
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setDisplayZoomControls(false);
        setting.setBuiltInZoomControls(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        // Database and geolocation data go to app-private directories, which getDir creates if
        // they are missing.
        String databasePath = activity1.getDir("databases", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(databasePath);
        String geolocationPath = activity1.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(geolocationPath);
        // Removes the '; wv' token that Android's WebView adds to its default user agent, so the
        // string reads like the system browser's.
        String useAgent = setting.getUserAgentString().replace("; wv", "");
        setting.setUserAgentString(useAgent);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client keeps this fragment so it can update urlText and share urlLoadTimes.
        webView.setWebViewClient(new LoginWebViewClient(this));
    }

    @Override
    public final void onDestroy() {
        LOG.debug("onDestroy");
        // With loginHost null, a later dismiss reports no failure and detectCallback skips its
        // host work; with activity null, setupWebView returns at once.
        loginHost = null;
        activity = null;
        super.onDestroy();
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        LOG.debug("onDismiss");
        // Counts as a failure only when detectCallback never ran and the host from the constructor
        // is still held.
        if (!loginSuccess && loginHost != null) {
            AnalyticsReporter.getInstance().loginFail();
        }
        super.onDismiss(dialog);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebView(activity);
        if (getArguments() != null) {
            loginUrl = getArguments().getString("login_url");
        }
        // A missing or empty login_url argument, or a dialog recreated without its activity and
        // host, closes the dialog; the state-loss variant still works after state is saved.
        if (activity == null || TextUtils.isEmpty(loginUrl)) {
            LOG.debug("loginUrl" + loginUrl);
            dismissAllowingStateLoss();
            return;
        }
        String url = loginUrl;
        // Source code 1 selects desktop mode; every other value keeps the mobile agent.
        int sourceCode = SourceHelper.detectSourceFromUrl(url);
        LOG.debug("startDetectUrl ==> EditText url == " + url);
        boolean isDesktop = sourceCode == 1;
        // Settings change only when the mode differs from the current one, so a repeat call for
        // the same kind of URL keeps the agent and skips the reload.
        if (isDesktopMode != isDesktop) {
            String ua = webView.getSettings().getUserAgentString();
            if (isDesktop) {
                try {
                    WebSettings settings = webView.getSettings();
                    String ua3 = settings.getUserAgentString();
                    // Swaps the first parenthesised platform part for a Linux desktop one:
                    // 'Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36' becomes
                    // 'Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36'. If either bracket is
                    // missing, substring throws, the error is logged and ua stays the current
                    // agent.
                    int start = ua3.indexOf("(");
                    int end = ua3.indexOf(")");
                    String platform = webView.getSettings().getUserAgentString().substring(start, end + 1);
                    String ua2 = webView.getSettings().getUserAgentString();
                    ua = ua2.replace(platform, "(X11; Linux x86_64)");
                } catch (Exception e) {
                    LOG.error(null, e);
                }
            } else {
                // A null user agent makes the WebView fall back to its default string, which again
                // includes the '; wv' token removed in setupWebView.
                ua = null;
            }
            webView.getSettings().setUserAgentString(ua);
            // Wide viewport and overview mode follow the mode, so a desktop page is laid out at
            // desktop width and zoomed out to fit.
            webView.getSettings().setUseWideViewPort(isDesktop);
            webView.getSettings().setLoadWithOverviewMode(isDesktop);
            isDesktopMode = isDesktop;
            // Reloads only a page already shown, so the new agent applies to it; on first setup
            // the load below fetches the page.
            if (!TextUtils.isEmpty(webView.getUrl())) {
                webView.reload();
            }
        }

        // In desktop mode the mobile Facebook login address moves to the www host; replaceAll
        // takes a regex, so each dot in the pattern matches any character.
        if (isDesktopMode && url.contains("m.facebook.com/login")) {
            url = url.replaceAll("m.facebook.com", "www.facebook.com");
            LOG.debug("==> startDetectUrl, change url:" + url + ",and start loadUrl");
        }

        if (url.equals(webView.getUrl())) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    public final DetectCallback detectCallback = new DetectCallback() {
        @Override
        public boolean shouldHandle(WebView webView) {
            // Returns false for every WebView; header and cookie results are ignored here.
            return false;
        }

        @Override
        public void onResponseHeaders(String url, HashMap<String, String> mimeType) {

        }

        @Override
        public void onCookieResult(String url, String vs) {

        }

        @Override
        public void onPause() {
            // Set before dismissing, so onDismiss does not report this as a failed login.
            loginSuccess = true;
            ContainerHolder host = loginHost;
            if (host != null) {
                DownloadSheetFragment fragment = host.value;
                // The success event is reported only while the host's download sheet has its
                // browser area.
                if (fragment.webBrowserArea != null) {
                    AnalyticsReporter.getInstance().loginSuccess();
                    String startUrl = null;
                    int sourceCode = fragment.detectCount;
                    if (sourceCode != 0 && !TextUtils.isEmpty(startUrl)) {
                        fragment.detectCount = sourceCode;
                        fragment.detectCancelled = false;
                        fragment.lastClickTime = SystemClock.uptimeMillis();
                        if (fragment.delayHandler == null) {
                            fragment.delayHandler = new Handler();
                        } else {
                            if (fragment.isDetecting) {
                                AnalyticsReporter.getInstance().reportDetectFail(startUrl, String.valueOf(1L));
                            }
                            fragment.delayHandler.removeCallbacksAndMessages(null);
                        }
                        AnalyticsReporter.getInstance().startDetectFromApp(SourceHelper.getSourceLabel(sourceCode, AppContext.context), startUrl);
                        fragment.isDetecting = true;
                        fragment.delayHandler.postDelayed(new UiActionRunnable(fragment, 1), 30000L);
                        fragment.imageCount = 0;
                        fragment.videoCount = 0;
                        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                        if (!fragments.isEmpty()) {
                            for (Fragment f : fragments) {
                                if (f instanceof DialogFragment) {
                                    ((DialogFragment) f).dismissAllowingStateLoss();
                                }
                            }
                        }

                        int appType = fragment.detectCount;
                        DetectingDialog df = new DetectingDialog();
                        Bundle args = new Bundle();
                        int type = SourceHelper.fromSourceCode(appType);
                        args.putInt("app_type", type);
                        df.setArguments(args);
                        Lifecycle.State currentState = fragment.getLifecycle().getCurrentState();
                        if (currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED) {
                            df.show(fragment.getChildFragmentManager(), "DetectingDialogFragment");
                            fragment.getChildFragmentManager().setFragmentResultListener("request_cancel", fragment, new DetectCancelListener(fragment));
                        }
                        DownloadBottomSheetView webBrowser = fragment.webBrowserArea;
                        if (webBrowser != null) {
                            webBrowser.webView.stopLoading();
                        }
                    }
                }
            }
            // Closes the dialog whether or not a host is held.
            dismissAllowingStateLoss();
        }
    };
}
