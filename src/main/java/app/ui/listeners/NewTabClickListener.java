/*
 * Title-bar button handler for the tab-management screen. It logs a new-tab click event and then
 * asks the presenter to add a tab. It also acts as a Firebase ComponentFactory whose create
 * returns the wrapped object unchanged, whatever the container.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.welvelix.common.ui.view.TitleBar;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;
import com.selsarel.main.ui.contract.WebBrowserManageTabContract;

public final class NewTabClickListener implements TitleBar.TitleButtonClickListener, ComponentFactory {
    public final Object owner;

    public NewTabClickListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object create(ComponentContainer config) {
        return owner;
    }

    @Override
    public void onTitleButtonClick(View titleView, TitleBar.TitleButtonInfo button, int buttonIndex) {
        WebBrowserManageTabActivity host = (WebBrowserManageTabActivity) owner;
        EventTracker eventTracker = EventTracker.getInstance();
        String hitType = "click_create_new_tab_v1";
        String label = "from";
        String action = "browser_title";
        // The click is logged before addNewTab is called, so the event is recorded even if adding
        // the tab fails.
        MusicAnalytics.logEvent(label, action, eventTracker, hitType);
        host.presenterHolder.getPresenter().addNewTab();
    }
}
