package app.contract;

import android.graphics.Bitmap;

import contract.TabPresenter;

/**
 * Presenter of the browser tabs: the open tabs, the current one, and each tab's title, URL and
 * thumbnails; the main screen's back handling sees it as a TabPresenter.
 */
public interface BrowserTabsPresenter extends TabPresenter {
    /**
     * Resolves the current tab and opens it; also run when the tab manager returns without a switch.
     */
    void loadTabs();

    void selectCurrentTab(long tabId);

    /**
     * Loads url in the current tab.
     */
    void openUrl(String url);

    void deleteTab(long tabId);

    void saveTabTitle(long tabId, String title);

    /**
     * Opens url in a new tab opened from tabId (0: no opener); the flag first closes the last
     * recorded tab group and restores the current tab's web state.
     */
    void saveTabUrl(long tabId, boolean fromUser, String url);

    /**
     * The tab's favicon.
     */
    void saveThumbnail(long tabId, Bitmap favIcon);

    /**
     * A snapshot of the tab's page for the tab manager.
     */
    void updateTabSnapshot(long tabId, Bitmap snapshot);

    /**
     * The snapshot taken before the tab manager opens.
     */
    void updateTabThumbnail(long tabId, Bitmap snapshot);
}
