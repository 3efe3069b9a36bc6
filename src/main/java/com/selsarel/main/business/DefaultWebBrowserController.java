/*
 * Holds in-memory state for a temporary browser tab, shared through a lazily created singleton:
 * the tab's id and the URL data shown before it. closeTempTab closes that tab's group only when it
 * is the current tab and still exists in the tab database. shouldShowJumpLinkDialog is true only
 * when stored URL data exists and is not about:blank, its tab still exists, and the current tab is
 * the temporary one.
 */
package com.selsarel.main.business;

import android.content.Context;

import com.selsarel.main.model.BrowserUrlData;

import app.media.helper.WebBrowserTabController;

public class DefaultWebBrowserController {
    private static volatile DefaultWebBrowserController sDefaultWebBrowserController;
    private final Context mAppContext;
    /**
     * Stays 0 until setTempTabId is called and is not persisted, so it resets when the process
     * restarts.
     */
    private long mTempTabId = 0;
    private BrowserUrlData mPreBrowserUrlData;


    public DefaultWebBrowserController(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static DefaultWebBrowserController getInstance(Context context) {
        if (sDefaultWebBrowserController == null) {
            synchronized (ClipBoardController.class) {
                if (sDefaultWebBrowserController == null) {
                    sDefaultWebBrowserController = new DefaultWebBrowserController(context.getApplicationContext());
                }
            }
        }
        return sDefaultWebBrowserController;
    }

    public long getTempTabId() {
        return mTempTabId;
    }

    public void setTempTabId(long tabId) {
        mTempTabId = tabId;
    }

    public BrowserUrlData getBrowserUrlData() {
        return mPreBrowserUrlData;
    }

    public void setBrowserUrlData(BrowserUrlData urlData) {
        mPreBrowserUrlData = urlData;
    }

    public void closeTempTab() {
        long currentTabId = ConfigHost.getCurrentTabId(mAppContext);
        // Compares against the stored current tab id, so nothing is closed once the user has
        // switched to another tab.
        if (currentTabId == mTempTabId) {
            WebBrowserTabController webBrowserTabController = WebBrowserTabController.getInstance(mAppContext);
            if (webBrowserTabController.tabDatabase.getTabById(currentTabId) != null) {
                webBrowserTabController.closeTabGroup(currentTabId);
            }
        }
    }

    public boolean shouldShowJumpLinkDialog() {
        WebBrowserTabController webBrowserTabController = WebBrowserTabController.getInstance(mAppContext);
        if (mPreBrowserUrlData != null) {
            String preUrl = mPreBrowserUrlData.url;
            // The tab id travels in visitTime (see OpenUrlInNewTabTask).
            long preUrlTabId = mPreBrowserUrlData.visitTime;
            // All three conditions must hold; a missing tab for the stored id, or a different
            // current tab, gives false.
            return !"about:blank".equals(preUrl)
                    && webBrowserTabController.tabDatabase.getTabById(preUrlTabId) != null
                    && ConfigHost.getCurrentTabId(mAppContext) == mTempTabId;
        }
        return false;
    }
}
