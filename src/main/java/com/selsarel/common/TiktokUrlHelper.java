/*
 * Decides whether to show a tip dialog on TikTok or Douyin pages viewed in mobile mode, like the
 * Facebook helper but requiring mobile rather than desktop mode. checkIfShowTiktokDesktopTip
 * checks the current URL, then skips the tip if the previous load was already on one of those
 * hosts. Otherwise it re-checks after one second before showing or dismissing the dialog through
 * the Callback.
 */
package com.selsarel.common;

import android.os.Handler;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.StringUtils;

public class TiktokUrlHelper {

    private static final ThLog gDebug = ThLog.fromClass(TiktokUrlHelper.class);

    private Callback mCallback;
    
    public TiktokUrlHelper(Callback callback) {
        mCallback = callback;
    }

    public void checkIfShowTiktokDesktopTip(final String previousLoadingUrl) {

        String currentUrl = mCallback.getCurrentUrl();
        if (currentUrl == null) {
            return;
        }
        gDebug.d("<<>> checkIfShowTiktokDesktopTip, url: " + currentUrl);

        if (!shouldShowTiktokTipByCurrentUrl()) {
            gDebug.d("should not show TiktokTipByCurrentUrl: " + currentUrl);
            mCallback.dismissTiktokDesktopDownloadNotSupportDialog();
            return;
        }

        if (previousLoadingUrl != null) {
            String previousLoadingUrlHost = StringUtils.getHost(previousLoadingUrl);
            if (previousLoadingUrlHost != null && (previousLoadingUrlHost.equalsIgnoreCase("www.tiktok.com")
                    || previousLoadingUrlHost.equalsIgnoreCase("www.douyin.com"))) {
                gDebug.d("Previous loading url is tiktok/Tiktok. Don't show facebook desktop tip. " + previousLoadingUrl);
                return;
            } else {
                gDebug.d("mPreviousLoadingUrl: " + previousLoadingUrl);
            }
        }


        // The no-argument Handler runs on the calling thread's Looper. The re-check covers a URL
        // or mode change during the delay.
        new Handler().postDelayed(() -> {
            if (mCallback.isDetached()) {
                return;
            }
            if (shouldShowTiktokTipByCurrentUrl()) {
                if (mCallback.getCurrentUrl() != null) {
                    gDebug.d("<<>> Show tiktok/douyin desktop tip, url: " + mCallback.getCurrentUrl());
                }
                mCallback.showTiktokDesktopDownloadNotSupportDialog();
            } else {
                mCallback.dismissTiktokDesktopDownloadNotSupportDialog();
                gDebug.d("<<>> Should not show tiktok/douyin desktop tip " +
                        "after delay 1s. Possibly the url changed");
            }
        }, 1000L);
    }

    public boolean shouldShowTiktokTipByCurrentUrl() {

        String currentUrl = mCallback.getCurrentUrl();
        boolean isInDesktopMode = mCallback.isInDesktopMode();
        gDebug.d("mIsInDesktopMode: " + isInDesktopMode);
        if (isInDesktopMode) {
            return false;
        }

        if (currentUrl == null) {
            return false;
        }

        String currentUrlHost = StringUtils.getHost(currentUrl);
        if (currentUrlHost != null && (currentUrlHost.equalsIgnoreCase("www.tiktok.com")
                || currentUrlHost.equalsIgnoreCase("www.douyin.com"))) {

            if(currentUrl.toLowerCase().contains("tiktok.com/@".toLowerCase())
                    || currentUrl.toLowerCase().contains("douyin.com/share".toLowerCase())){
                gDebug.d("from share url. do not show tips.");
                return false;
            }

            return true;
        }

        gDebug.d("No host or host is not tiktok/douyin. Host: " + currentUrlHost);
        return false;
    }

    public interface Callback {

        void showTiktokDesktopDownloadNotSupportDialog();

        void dismissTiktokDesktopDownloadNotSupportDialog();

        boolean isInDesktopMode();

        String getCurrentUrl();

        boolean isDetached();
    }

}
