/*
 * When an ad has been shown, posts a TabScrollRunnable to a new Handler, so the tab list is
 * scrolled on a later pass of the message loop.
 */
package app.ui.listeners;

import android.os.Handler;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import ads2.AdsManager;

public final class AdShownListener implements AdsManager.ShowAdListener {

    public final WebBrowserManageTabActivity activity;

    public AdShownListener(WebBrowserManageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdShowed() {
        new Handler().post(new TabScrollRunnable(this));
    }
}
