/*
 * Dispatches a click by the action fixed at construction: 0 forwards to ComponentGridView.a, 1
 * stops the browser page from loading, and any other value sends a command through the cast video
 * screen's presenter unless that screen intercepts controls. Each branch casts the Object target
 * to its own type.
 */
package app.clicks;

import android.view.View;

import com.mbridge.msdk.config.dynamic.baseview.ComponentGridView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.ui2.BrowserFragment;

import analytics.EventTracker;

public final class BrowserStopClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public BrowserStopClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            case 0:
                ComponentGridView.a((ComponentGridView) target, view);
                return;
            case 1: {
                BrowserFragment fragment = (BrowserFragment) target;
                EventTracker.getInstance().trackEvent("browser_stop", null);
                // Stopping comes before the title bar refresh, so the bar is redrawn after loading
                // has been halted.
                fragment.webView.stopLoading();
                TitleBar titleBar = fragment.titleBar;
                if (titleBar != null) {
                    titleBar.refresh();
                }
                return;
            }
            default: {
                CastWebVideoActivity activity = (CastWebVideoActivity) target;
                // While interceptControls is set the presenter is not called; onControlIntercepted
                // handles the click.
                if (activity.interceptControls) {
                    activity.onControlIntercepted();
                } else {
                    activity.presenterHolder.getPresenter().sendCommand2();
                }
                return;
            }
        }
    }
}
