/*
 * Dispatches a click by the action fixed at construction: 0 forwards to ComponentFrameLayout.a, 1
 * reloads the browser page, and any other value sends a command through the cast video screen's
 * presenter unless that screen is intercepting controls. Each branch casts the Object target to
 * its own type.
 */
package app.clicks;

import android.view.View;

import com.mbridge.msdk.config.dynamic.baseview.ComponentFrameLayout;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.ui2.BrowserFragment;

import analytics.EventTracker;

public final class BrowserRefreshClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public BrowserRefreshClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            case 0:
                ComponentFrameLayout.a((ComponentFrameLayout) target, view);
                return;
            case 1: {
                BrowserFragment fragment = (BrowserFragment) target;
                EventTracker.getInstance().trackEvent("browser_refresh", null);
                // Both fields are set before reload() is called, so they already hold their new
                // values when the reload starts.
                fragment.lastLoadTime = 0L;
                fragment.reloading = true;
                fragment.webView.reload();
                TitleBar titleBar = fragment.titleBar;
                // The title bar may be absent; when present it is refreshed after the reload is
                // requested.
                if (titleBar != null) {
                    titleBar.refresh();
                }
                return;
            }
            default: {
                CastWebVideoActivity activity = (CastWebVideoActivity) target;
                // While interceptControls is set no command is sent; onControlIntercepted takes
                // the click instead.
                if (activity.interceptControls) {
                    activity.onControlIntercepted();
                } else {
                    activity.presenterHolder.getPresenter().sendCommand1();
                }
                return;
            }
        }
    }
}
