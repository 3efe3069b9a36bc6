package app.contract;

import android.content.Context;

import app.media.MenuOption;
import app.mvp.MvpView;

/**
 * The browser tab of the main screen, hosting one page fragment per browser tab.
 */
public interface BrowserTabsView extends MvpView {
    Context getContext();

    /**
     * Opens the tab manager screen, once the current tab's thumbnail is stored.
     */
    void openTabManager();

    /**
     * Shows the tab, creating its page with url when needed; remember keeps it as the last tab.
     */
    void openTab(long tabId, boolean remember, String url);

    void selectTab(long tabId);

    void hideTab(long tabId);

    void onTabClosed(long tabId);

    void checkActiveTab();

    void onBecomeActive();

    void onBecomeInactive();

    /**
     * The menu option the main screen kept for the browser, cleared once taken.
     */
    MenuOption consumePendingMenuOption();
}
