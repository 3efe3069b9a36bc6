/*
 * Handles a click on the browser's forward control by recording a browser_forward analytics event,
 * moving the browser forward, then refreshing the title bar if one is set.
 */
package app.ui2;

import android.view.View;

import analytics.EventTracker;

public final class BrowserForwardClickListener implements View.OnClickListener {
    public final BrowserFragment browser;

    public BrowserForwardClickListener(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        BrowserFragment browserFragment = browser;
        EventTracker.getInstance().trackEvent("browser_forward", null);
        browserFragment.goForward();
        if (browserFragment.titleBar != null) {
            browserFragment.titleBar.refresh();
        }
    }
}
