/*
 * Advances the navigation guide on a click. On the last step it logs a click_navigation_url event
 * and closes the activity; on any other step it moves the pager to the next page.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;

import analytics.EventTracker;

public final class NavigationClickListener implements View.OnClickListener {
    public final WebBrowserNavigationActivity activity;
    public final WebBrowserNavigationActivity.GuideStep item;
    public final int position;

    public NavigationClickListener(WebBrowserNavigationActivity webBrowserNavigationActivity, WebBrowserNavigationActivity.GuideStep navigationItem, int position) {
        this.activity = webBrowserNavigationActivity;
        this.item = navigationItem;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (this.item.isLastStep) {
            EventTracker.getInstance().trackEvent("click_navigation_url", null);
            this.activity.finish();
            return;
        }
        // position is this step's page, so a click on page 0 shows page 1.
        this.activity.guidePager.setCurrentItem(this.position + 1);
    }
}
