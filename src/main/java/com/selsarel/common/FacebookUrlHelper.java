/*
 * Keeps a web view's Facebook pages in the right mode. It forces desktop mode when a login flow is
 * detected, and restores mobile mode after login or when the user leaves Facebook. It also
 * decides, after a one-second delay, whether to show a desktop-mode tip dialog. All page state
 * comes from the Callback, so every check reads the URL and mode at the moment it runs. The force
 * flag is set by onLoginDetect, cleared by onLoginSuccess or onPageStart, and blocks the tip while
 * set. handleGoBack separately skips mobile/desktop login redirect pairs in the back history.
 */
package com.selsarel.common;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.view.VDWebView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;

public class FacebookUrlHelper {

    private static final ThLog gDebug = ThLog.fromClass(FacebookUrlHelper.class);

    /**
     * True from a detected login until a login success or a page start off Facebook; while true
     * the tip is never shown.
     */
    private boolean mForceDesktopMode = false;

    private boolean mIsChangeFromMobileToDesk = false;

    private final Callback mCallback;

    public FacebookUrlHelper(Callback callback) {
        mCallback = callback;
    }

    public boolean isInForceDesktopMode() {
        return mForceDesktopMode;
    }

    public static boolean isFacebookLoginMobileUrl(String url) {
        return url != null
                && url.startsWith("https://m.facebook.com/login")
                && !url.startsWith("https://m.facebook.com/login/checkpoint");
    }

    public static boolean isFacebookLoginDesktopUrl(String url) {
        return url != null && url.startsWith("https://www.facebook.com/login");
    }

    public void setChangeFromMobileToDesk(boolean changeFromMobileToDesk) {
        mIsChangeFromMobileToDesk = changeFromMobileToDesk;
    }

    /**
     * Acts only when the current entry is a desktop login URL and the one before it is a mobile
     * login URL; otherwise shouldHandle is false and the caller does its own back navigation. When
     * it acts, the web view has already been moved past the pair, and targetUrl holds the URL of
     * the entry jumped to, which may be null.
     */
    public HandlerGoBackResult handleGoBack(VDWebView vdWebView, WebBackForwardList webBackForwardList) {
        int currentIndex = webBackForwardList.getCurrentIndex();
        if (currentIndex < 1) {
            return new HandlerGoBackResult(false);
        }
        WebHistoryItem currentHistoryItem = webBackForwardList.getCurrentItem();
        WebHistoryItem prevHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 1);
        if (currentHistoryItem == null || prevHistoryItem == null) {
            return new HandlerGoBackResult(false);
        }
        String currentHistoryItemUrl = currentHistoryItem.getUrl();
        String prevHistoryItemUrl = prevHistoryItem.getUrl();
        if (currentHistoryItemUrl == null || prevHistoryItemUrl == null) {
            return new HandlerGoBackResult(false);
        }
        if (!isFacebookLoginDesktopUrl(currentHistoryItemUrl)) {
            return new HandlerGoBackResult(false);
        }
        if (!isFacebookLoginMobileUrl(prevHistoryItemUrl)) {
            return new HandlerGoBackResult(false);
        }

        // Index 1 means the mobile login is entry 0, so there is nothing older to skip to and one
        // step back lands on it.
        if (currentIndex < 2) {
            vdWebView.goBack();
            return new HandlerGoBackResult(true, false);
        }

        String retryGoBackUrl;
        // This is the original URL of the previous entry, not of the entry two back. Only if that
        // original was a desktop login is the entry two back inspected for a further mobile login.
        String prevPrevUrl = prevHistoryItem.getOriginalUrl();
        boolean prevPrevUrl2NotNeedGoBack = isFacebookLoginDesktopUrl(prevPrevUrl) && webBackForwardList.getSize() >= 3;
        if (prevPrevUrl2NotNeedGoBack) {
            WebHistoryItem prevPrevHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 2);
            String prevPrevPrevUrl = prevPrevHistoryItem.getUrl();
            // A second mobile login two back means two redirect pairs are stacked. With current
            // index 2 that entry is index 0 and the jump stops on it; otherwise the jump goes
            // three back, to the entry before it.
            if (isFacebookLoginMobileUrl(prevPrevPrevUrl)) {
                if (currentIndex < 3) {
                    vdWebView.goBackOrForward(-2);
                    return new HandlerGoBackResult(true, false);
                }
                vdWebView.goBackOrForward(-3);
                WebHistoryItem prevPrevPrevHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 3);
                retryGoBackUrl = prevPrevPrevHistoryItem != null ? prevPrevPrevHistoryItem.getUrl() : null;
                return new HandlerGoBackResult(true, true, retryGoBackUrl);
            }
            vdWebView.goBackOrForward(-2);
            retryGoBackUrl = prevPrevPrevUrl;
            return new HandlerGoBackResult(true, true, retryGoBackUrl);
        }

        WebHistoryItem prevPrevHistoryItem = webBackForwardList.getItemAtIndex(currentIndex - 2);
        retryGoBackUrl = null;
        if (prevPrevHistoryItem != null) {
            retryGoBackUrl = prevPrevHistoryItem.getUrl();
            vdWebView.goBackOrForward(-2);
        }
        return new HandlerGoBackResult(true, true, retryGoBackUrl);
    }

    public void onLoginDetect() {
        String currentUrl = mCallback.getCurrentUrl();
        boolean isInDesktopMode = mCallback.isInDesktopMode();

        gDebug.d("<<>> onFacebook Login detect");

        boolean isMobileEntrance = currentUrl != null
                && (currentUrl.equals("https://m.facebook.com")
                || currentUrl.equals("https://m.facebook.com/"));

        if (isMobileEntrance || currentUrl != null
                && currentUrl.startsWith("https://www.facebook.com")
                && !currentUrl.startsWith("https://www.facebook.com/login")) {

            gDebug.d("Is facebook login page, force to desktop page");

            mForceDesktopMode = true;
            mCallback.onForceDesktopModeChanged();

            if (!isInDesktopMode) {
                mCallback.setDesktopMode(true, false);
            }
        }
    }

    /**
     * Leaves forced mode only if it was forced and the page is still on a facebook.com URL,
     * switching back to mobile with a reload.
     */
    public void onLoginSuccess() {
        String currentUrl = mCallback.getCurrentUrl();
        if (currentUrl != null && currentUrl.contains("facebook.com") && mForceDesktopMode) {
            mForceDesktopMode = false;
            mCallback.onForceDesktopModeChanged();
            mCallback.setDesktopMode(false, true);
        }
    }

    /**
     * Any facebook.com URL goes to the tip check. Any other non-empty URL ends forced desktop mode
     * with a reload, so leaving Facebook restores mobile mode.
     */
    public void onPageStart(String previousStartLoadingUrl) {
        String currentUrl = mCallback.getCurrentUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        if (currentUrl.contains("facebook.com")) {
            checkIfShowFacebookDesktopTip(previousStartLoadingUrl);
        } else {
            if (mForceDesktopMode) {
                mForceDesktopMode = false;
                mCallback.onForceDesktopModeChanged();
                mCallback.setDesktopMode(false, true);
            }
        }
    }

    public void checkIfShowFacebookDesktopTip(final String previousLoadingUrl) {

        String currentUrl = mCallback.getCurrentUrl();
        if (currentUrl == null) {
            return;
        }
        gDebug.d("<<>> checkIfShowFacebookDesktopTip, url: " + currentUrl);

        if (!shouldShowFacebookTipByCurrentUrl()) {
            gDebug.d("should not show FacebookTipByCurrentUrl: " + currentUrl);
            mCallback.dismissFacebookDesktopDownloadNotSupportDialog();
            return;
        }

        // 先前loading URL有登录的特征，则需要展示Tips
        if (previousLoadingUrl != null && !mIsChangeFromMobileToDesk) {
            String previousLoadingUrlHost = StringUtils.getHost(previousLoadingUrl);
            if (previousLoadingUrlHost != null && previousLoadingUrlHost.equalsIgnoreCase("www.facebook.com")
                    && !previousLoadingUrl.contains("/login") && !previousLoadingUrl.contains("/checkpoint")) {
                gDebug.d("Previous loading url is www.facebook.com but not /login " +
                        "or /checkpoint. Don't show facebook desktop tip. " + previousLoadingUrl);
                return;
            } else {
                gDebug.d("mPreviousLoadingUrl: " + previousLoadingUrl);
            }
        }

        new Handler().postDelayed(() -> {
            // The host may have gone away during the delay, so nothing is shown or dismissed then.
            if (mCallback.isDetached()) {
                return;
            }
            if (shouldShowFacebookTipByCurrentUrl()) {
                if (mCallback.getCurrentUrl() != null) {
                    gDebug.d("<<>> Show Facebook desktop tip, url: " + mCallback.getCurrentUrl());
                }
                mIsChangeFromMobileToDesk = false;
                mCallback.showFacebookDesktopDownloadNotSupportDialog();
            } else {
                mCallback.dismissFacebookDesktopDownloadNotSupportDialog();
                gDebug.d("<<>> Should not show Facebook desktop tip " +
                        "after delay 1s. Possibly the url changed");
            }
        }, 1000L);
    }

    public boolean shouldShowFacebookTipByCurrentUrl() {

        String currentUrl = mCallback.getCurrentUrl();
        boolean isInDesktopMode = mCallback.isInDesktopMode();
        if (mForceDesktopMode || !isInDesktopMode ||
                !ConfigHost.isDesktopModeEnabled(AppContext.get())) {
            gDebug.d("mForceDesktopMode: " + mForceDesktopMode + ", mIsInDesktopMode: " + isInDesktopMode);
            return false;
        }

        if (currentUrl == null) {
            return false;
        }

        String currentUrlHost = StringUtils.getHost(currentUrl);
        if (currentUrlHost != null && currentUrlHost.equalsIgnoreCase("www.facebook.com")) {

            if (mIsChangeFromMobileToDesk) {
                return true;
            }

            // 或者登录页面，不显示TIPs
            if (currentUrl.contains("/login") || currentUrl.contains("/checkpoint")) {
                gDebug.d("Is facebook login page. Don't show facebook desktop tip");
                return false;
            }

            return true;
        }

        gDebug.d("No host or host is not www.facebook.com. Host: " + currentUrlHost);
        return false;
    }

    public boolean shouldHandleOverrideUrlLoading(WebView view, String url) {

        String viewCurrentUrl = view.getUrl();

        if (TextUtils.isEmpty(viewCurrentUrl)) {
            return false;
        }

        // www.facebook.com begin跳转到m.facebook的加载LoginUrl阶段
        return viewCurrentUrl.startsWith("https://www.facebook.com") &&
                url.startsWith("https://m.facebook.com/login");
    }

    /**
     * Immutable outcome of handleGoBack. canGoBack is false on the two branches whose jump always
     * ends at index 0.
     */
    public static class HandlerGoBackResult {

        private final boolean shouldHandle;
        private final boolean canGoBack;
        private final String targetUrl;

        public HandlerGoBackResult(boolean shouldHandle) {
            this(shouldHandle,false);
        }

        public HandlerGoBackResult(boolean shouldHandle, boolean canGoBack) {
            this(shouldHandle,canGoBack, null);
        }

        public HandlerGoBackResult(boolean shouldHandle, boolean canGoBack, String targetUrl) {
            this.shouldHandle = shouldHandle;
            this.canGoBack = canGoBack;
            this.targetUrl = targetUrl;
        }

        public boolean canGoBack() {
            return canGoBack;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public boolean shouldHandle() {
            return shouldHandle;
        }

    }


    /**
     * Implemented by the host of the web view. getCurrentUrl may return null, and isDetached is
     * checked before the delayed tip runs.
     */
    public interface Callback {

        void setDesktopMode(boolean isDesktopMode, boolean reload);

        void showFacebookDesktopDownloadNotSupportDialog();

        void dismissFacebookDesktopDownloadNotSupportDialog();

        boolean isInDesktopMode();

        @Nullable
        String getCurrentUrl();

        boolean isDetached();

        void onForceDesktopModeChanged();
    }

}
