/*
 * Handles page events for the browser fragment's WebView. It feeds resource and page URLs to the
 * media detector and resets per-navigation state when a page starts. It installs a blob-capture
 * script when the main view finishes, and routes non-web URLs to an open-app confirmation.
 * onPageStarted raises navigationId, then removes held sessions and restores active pending ones
 * whose lastNavigationId differs from the new value. It also builds a tap guide overlay sized from
 * the screen width, and on API 26+ picks an Instagram or default chrome client from the URL.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashSet;

import webview.NestedWebView;
import app.callbacks.ActionRunnable;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.defaults.AppHelper;
import iq.AdUrlMatcher;
import app.ui.listeners.MainTaskRunnable;
import app.adblock.HostsBlocklist;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.common.AppContext;
import com.selsarel.main.ui.fragment.dialogfragment.BottomTipsDialogFragment;
import app.dialog.OpenAppConfirmDialogFragment;
import app.media.helper.AnalyticsTracker;

public final class PlayerWebViewClient extends NestedWebView.JsInjectingWebViewClient {

    /**
     * Every callback reads and writes this fragment's fields directly; this class keeps no state
     * of its own.
     */
    public final BrowserFragment fragment;

    public PlayerWebViewClient(BrowserFragment browserFragment, FragmentActivity activity) {
        super(activity);
        fragment = browserFragment;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // mediaDetector can be null; every loaded resource URL is passed on for the m3u8
        // content-type check.
        if (fragment.mediaDetector != null) {
            fragment.mediaDetector.detectM3u8ByContentType(view, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        BrowserFragment.LOG.debug("onPageFinished, url: " + url + ", view.url: " + view.getUrl());
        // super runs before any early return, so the parent's handling happens even for ignored
        // callbacks.
        super.onPageFinished(view, url);

        // Without a web view on the fragment, none of the UI or reporting below runs.
        if (fragment.webView == null) {
            return;
        }

        // The loading state is cleared only for a non-null URL.
        if (url != null) {
            BrowserFragment.setLoadingState(fragment, false);
        }

        fragment.updateUiState();

        // ignore the extra callback reported while the view still shows about:blank
        if (view.getUrl() != null && view.getUrl().equals("about:blank") && !view.getUrl().equals(url)) {
            BrowserFragment.LOG.debug("Ignore the wrong calling of onPageFinished when load about:black.");
            return;
        }

        // Reaching the Google sign-in chooser page stops loading and shows a bottom tips dialog
        // with the login failure text. It then calls c0 on the child fragment manager with
        // "request_key", the fragment and a FileStatUtils holding this view. Returning here skips
        // onPageLoaded and the success report.
        if (url != null && url.contains("https://accounts.google.com/gsi/select?client_id=YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")) {
            view.stopLoading();
            String title = fragment.getString(R.string.error);
            String message = fragment.getString(R.string.login_x_fail_tip);
            BottomTipsDialogFragment fragment2 = new BottomTipsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            fragment2.setArguments(bundle);
            fragment.showDialogFragment(fragment2, "BottomTipsDialogFragment");
            fragment.getChildFragmentManager().c0("request_key", fragment, new FileStatUtils(view));
            return;
        }

        // Only the fragment's main web view gets the capture script; other views reaching this
        // client do not.
        if (view == fragment.webView) {
            // keep created blob urls reachable so blob downloads can be captured later
            final String js = "(function(){" +
                    "if(window.__onePlayerBlobDownloadCaptureInstalled){return;}" +
                    "window.__onePlayerBlobDownloadCaptureInstalled=true;" +
                    "var c=window.__onePlayerBlobDownloadCache=new Map(),bytes=0,large=null,locked=new Map();" +
                    "function clean(){var now=Date.now();for(const [u,e] of c){if(now-e.t>60000){bytes-=e.s;c.delete(u);}}" +
                    "while(c.size>32||bytes>33554432){var k=c.keys().next().value;var e=c.get(k);bytes-=e.s;c.delete(k);}}" +
                    "var create=URL.createObjectURL.bind(URL);" +
                    "URL.createObjectURL=function(blob){" +
                    "var h=create(blob);" +
                    "if(blob instanceof Blob){" +
                    "if(blob.size<=33554432){c.set(h,{b:blob,s:blob.size,t:Date.now()});bytes+=blob.size;clean();}" +
                    "else if(blob.size<=524288000){large={u:h,b:blob,t:Date.now()};" +
                    "setTimeout(function(){if(large&&large.u===h&&Date.now()-large.t>=5000){large=null;}},5100);}" +
                    "}return h;};" +
                    "function take(u){clean();var e=c.get(u);if(e){c.delete(u);bytes-=e.s;return e.b;}" +
                    "if(large&&large.u===u){var b=large.b;large=null;return b;}return null;};" +
                    "window.__onePlayerPinBlob=function(u,k){var b=take(u);if(!b){return false;}locked.set(k,b);return true;};" +
                    "window.__onePlayerTakeBlob=function(u,k){var b=locked.get(k);if(b){locked.delete(k);return b;}return take(u);};" +
                    "window.__onePlayerReleaseBlob=function(k){locked.delete(k);};" +
                    "document.addEventListener('touchstart',function(e){var t=e.touches&&e.touches[0];if(t){window.__onePlayerLastDomTouchPoint={x:t.clientX,y:t.clientY};}},true);" +
                    "})();";
            // The script installs once per page, guarded by a window flag, and wraps
            // URL.createObjectURL. Blobs up to 33554432 bytes (32 MiB) are cached by URL; entries
            // older than 60000 ms expire, and the oldest are evicted while there are more than 32
            // or over 32 MiB in total. For example, a third 20 MB blob pushes the total to 60 MB,
            // so the first two are evicted. Blobs up to 524288000 bytes sit in one large slot for
            // about five seconds. Pin moves a blob to a keyed map, take checks that map first, and
            // release drops the key.
            view.evaluateJavascript(js, null);
        }
        // Reached only when the page was not ignored as about:blank and not the sign-in page, so
        // only those loads are reported as "success" with code "0".
        BrowserFragment.onPageLoaded(fragment);
        BrowserFragment.reportLoadResult(fragment, url, "success", "0");
    }

    @SuppressLint("WebViewApiAvailability")
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserFragment.LOG.debug("onPageStarted, url: " + url);
        // A null URL is ignored entirely.
        if (url == null) {
            return;
        }

        // A null context means the fragment is detached, so no views are touched.
        if (fragment.getContext() == null) {
            return;
        }

        if (view == fragment.webView) {
            // Example: navigationId goes from 4 to 5. A held session with lastNavigationId 4 is
            // removed, and an active pending session with 4 is restored.
            fragment.navigationId++;
            long navigationId = fragment.navigationId;

            // The loops run over copies of the map values, so the maps can change during
            // iteration.
            for (BrowserFragment.SessionHolder holder : new ArrayList<>(fragment.sessionsById.values())) {
                BrowserFragment.Session session = holder.session;
                if (session.lastNavigationId != navigationId) {
                    fragment.removeSessionById(session.id);
                }
            }
            for (BrowserFragment.Session session : new ArrayList<>(fragment.pendingSessions.values())) {
                if (session.active && session.lastNavigationId != navigationId) {
                    fragment.restoreSession(session.id);
                }
            }

            // Only main-view navigations update currentUrl and clear shouldReload.
            fragment.currentUrl = url;
            fragment.shouldReload = false;
        }

        fragment.loadingContainer.setVisibility(View.VISIBLE);

        fragment.pendingReset = false;

        // auto play
        if (fragment.playOnLoad) {
            // Autoplay is re-applied when the first page is special, or when navigation crosses
            // between special and non-special URLs. Example: lastLoadedUrl special and url not
            // special makes the check true, so applyPlayOnLoad runs. Two non-special pages in a
            // row do not trigger it.
            boolean isSpecialUrl = BrowserFragment.isSpecialUrl(url);
            if (fragment.lastLoadedUrl != null || isSpecialUrl) {
                if (fragment.lastLoadedUrl == null) {
                    fragment.applyPlayOnLoad(fragment.webView, fragment.playOnLoad, true);
                }
                boolean lastIsSpecialUrl = BrowserFragment.isSpecialUrl(fragment.lastLoadedUrl);
                if (lastIsSpecialUrl && !isSpecialUrl || !lastIsSpecialUrl && isSpecialUrl) {
                    fragment.applyPlayOnLoad(fragment.webView, fragment.playOnLoad, true);
                }
            }
        }

        // let the media detector know about the new url
        if (fragment.mediaDetector != null) {
            // about:blank is not reported to the media detector.
            if (!url.equalsIgnoreCase("about:blank")) {
                fragment.mediaDetector.onUrlLoading(fragment.webView, url);
            }
        }

        // load player
        if (!fragment.isPlayerReady()) {
            // loadPlayer is also called at the end of this method in every case.
            fragment.loadPlayer();
        }

        // show tap guide
        if (fragment.shouldShowTapGuide() && AppUtils.isNetworkAvailable(fragment.getContext())) {
            // The guide views are built only while tapGuideShown is false and the context is
            // present. If the flag is set, the guide should not show, or there is no network,
            // hideTapGuide runs instead.
            if (!fragment.tapGuideShown) {
                if (fragment.getContext() != null) {
                    float widthDp = AppUtils.getScreenSizeDp(fragment.getContext()).widthDp;
                    // This is the 16:9 video height from the screen width. If dpToPx returns 1080
                    // for the width, height is 1080/16*9 = 67*9 = 603; the integer division drops
                    // the half.
                    int height = DensityUtils.dpToPx(widthDp) / 16 * 9;
                    int configWidth = DensityUtils.dpToPx(widthDp);

                    fragment.rootView.findViewById(R.id.tap_to_play_top_mask).setOnTouchListener(new LoggingConsumeTouchListener());

                    // hand guide
                    LottieAnimationView handView = new LottieAnimationView(fragment.getContext());
                    handView.setVisibility(View.GONE);
                    handView.setAnimation(R.raw.hand_guide);
                    handView.setImageAssetsFolder("handGuide/");
                    handView.setRepeatCount(ValueAnimator.INFINITE);
                    handView.f();
                    LinearLayout.LayoutParams handParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(110), DensityUtils.dpToPx(122));
                    handParams.gravity = Gravity.CENTER;
                    // The hand sits half the screen width minus 28 dp from the start, and 110 dp
                    // plus a third of the video height from the top.
                    handParams.setMarginStart(configWidth / 2 - DensityUtils.dpToPx(28));
                    handParams.topMargin = DensityUtils.dpToPx(110) + height / 3;
                    handView.setLayoutParams(handParams);
                    handView.setOnTouchListener(new PassThroughTouchListener());
                    fragment.overlayContainer.addView(handView);

                    // mask
                    RelativeLayout bottomMask = (RelativeLayout) View.inflate(fragment.getContext(), R.layout.layout_tap_to_add_mask_bottom, null);
                    RelativeLayout.LayoutParams bottomMaskViewParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    bottomMaskViewParams.alignWithParent = true;
                    // The bottom mask fills the container below the video height plus 116 dp.
                    bottomMaskViewParams.topMargin = height + DensityUtils.dpToPx(116);
                    bottomMask.setLayoutParams(bottomMaskViewParams);
                    bottomMask.setOnTouchListener(new LoggingConsumeTouchListener());
                    fragment.overlayContainer.addView(bottomMask);

                    // sample download touch area
                    View videoSampleTouchAreaView = new View(fragment.getContext());
                    RelativeLayout.LayoutParams videoSampleTouchAreaViewParams =
                            new RelativeLayout.LayoutParams(DensityUtils.dpToPx(128), DensityUtils.dpToPx(128));
                    // Top of the 128 dp touch square is 120 dp plus half of (height − 120 dp),
                    // minus 10 dp. If dpToPx gives 360 for 120 and 30 for 10, with height 603,
                    // that is 360 + 121 − 30 = 451.
                    videoSampleTouchAreaViewParams.topMargin = DensityUtils.dpToPx(120) + (height - DensityUtils.dpToPx(120))/ 2 - DensityUtils.dpToPx(10);
                    videoSampleTouchAreaViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    videoSampleTouchAreaView.setLayoutParams(videoSampleTouchAreaViewParams);
                    videoSampleTouchAreaView.setBackgroundColor(fragment.getContext().getColor(R.color.transparent));
                    // The touch listener gets the fragment and the hand view, which starts out
                    // GONE.
                    videoSampleTouchAreaView.setOnTouchListener(new SampleVideoTouchListener(fragment, handView));
                    fragment.overlayContainer.addView(videoSampleTouchAreaView);

                    fragment.overlayContainer.setVisibility(View.VISIBLE);
                    // The hand view goes to an ActionRunnable with type 2, posted 500 ms later.
                    // The loading view is hidden so it does not cover the overlay.
                    AppContext.postDelayed(new ActionRunnable(handView, 2), 500L);
                    fragment.loadingContainer.setVisibility(View.GONE);
                }
            } else {
                fragment.hideTapGuide();
            }
        } else {
            fragment.hideTapGuide();
        }

        // The loading state is set on every path past the early returns, whether or not the guide
        // was built.
        BrowserFragment.setLoadingState(fragment, true);
        BrowserFragment.updateUrl(fragment, url, false);

        // reset states
        fragment.resetPlayerState();

        AppContext.post(new MainTaskRunnable(fragment, 2));

        // notify page started
        BrowserFragment.notifyPageStarted(fragment, view, url);

        // The chrome client is only swapped on API 26+, and only when the current one is not
        // already the class needed. Example: an instagram.com URL installs InstagramChromeClient
        // once and keeps it across further Instagram pages.
        if (Build.VERSION.SDK_INT >= 26) {
            if (url.contains("instagram.com")) {
                if (!(fragment.webView.getWebChromeClient() instanceof BrowserFragment.InstagramChromeClient)) {
                    fragment.webView.setWebChromeClient(new BrowserFragment.InstagramChromeClient(fragment));
                }
            } else {
                if (!(fragment.webView.getWebChromeClient() instanceof BrowserFragment.DefaultChromeClient)) {
                    fragment.webView.setWebChromeClient(new BrowserFragment.DefaultChromeClient(fragment));
                }
            }
        }

        fragment.loadingContainer.progressBar.setVisibility(View.GONE);

        // Stored after the autoplay check, so the next page start compares against this URL.
        fragment.lastLoadedUrl = url;
        fragment.loadPlayer();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        BrowserFragment.LOG.error("onReceivedError, errorCode: " + errorCode
                + ", description: " + description
                + ", url: " + failingUrl, null);

        // The guide is hidden for an error in any view, before the main-view check.
        fragment.hideTapGuide();

        if (view != fragment.webView) {
            return;
        }

        // Failure is reported only when the failing URL is the page URL itself, so subresource
        // errors are not reported. TextUtils.equals also counts two nulls as equal.
        if (TextUtils.equals(failingUrl, view.getUrl())) {
            BrowserFragment.reportLoadResult(fragment, failingUrl, "fail", String.valueOf(errorCode));
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; there is no path that proceeds.
        handler.cancel();
    }

    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Context context = fragment.getContext();
        // The preference defaults to false, so requests are only intercepted once it has been
        // turned on.
        boolean isInterceptAd = AnalyticsTracker.PREFS
                .getBoolean(context, "intercept_browser_ad_enabled", false);
        if (isInterceptAd && AdUrlMatcher.isAdUrl(request.getUrl().toString())) {
            final HashSet blockedHosts = HostsBlocklist.blockedHosts;
            // A matching ad URL gets an empty text/plain body instead of the network response.
            return new WebResourceResponse("text/plain",
                    "utf-8",
                    new ByteArrayInputStream("".getBytes()));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserFragment.LOG.debug("==> shouldOverrideUrlLoading, url: " + url);

        FragmentActivity activity = fragment.getActivity();
        // Without an activity, false hands the URL back to the WebView to load.
        if (activity == null) {
            return false;
        }

        if (url != null) {
            if (url.startsWith("fb://")) {
                return true;
            }

            BrowserFragment.setLoadingState(fragment, true);
        }

        // web and blob urls are loaded by the WebView itself
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("blob:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // check if the url can be handled by any activity, or we just go ahead
        Intent intent = AppHelper.createIntentForUrl(url);
        if (intent != null) {
            final ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
            if (componentName != null) {
                if (fragment.dialogManager.hasDialog("OpenAppConfirmDialogFragment")) {
                    fragment.dialogManager.removeDialog("OpenAppConfirmDialogFragment");
                }
                String packageName = componentName.getPackageName();
                OpenAppConfirmDialogFragment dialog = new OpenAppConfirmDialogFragment();
                Bundle args = new Bundle();
                if (!TextUtils.isEmpty(url)) {
                    args.putString("url", url);
                    args.putString("pkg_name", packageName);
                }
                dialog.setArguments(args);
                dialog.show(fragment, "OpenAppConfirmDialogFragment");
            }
        }
        // Nothing loads in the view on this path, so the loading state is cleared. Returning true
        // also drops schemes that no activity can handle.
        BrowserFragment.setLoadingState(fragment, false);
        return true;
    }
}
