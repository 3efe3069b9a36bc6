/*
 * Handles the tabs screen's result for WebBrowserTabsFragment. For each deleted id it removes the
 * matching child BrowserFragment and drops that tag from tabOrder, then either switches to the
 * chosen tab or has the presenter reload the tabs.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Removes the tabs deleted in the tabs screen and switches to the tab selected there.
 */
public final class TabDeleteResultCallback implements ActivityResultCallback {
    public final Fragment fragment;
    public TabDeleteResultCallback(Fragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onActivityResult(Object rawResult) {
        WebBrowserTabsFragment browser = (WebBrowserTabsFragment) this.fragment;
        ActivityResult result = (ActivityResult) rawResult;
        Intent data;
        // Nothing happens unless the result is OK and carries data.
        if (result.getResultCode() == Activity.RESULT_OK && (data = result.getData()) != null) {
            long[] deletedTabIds = data.getLongArrayExtra("deleted_tab_ids");
            if (deletedTabIds != null && deletedTabIds.length > 0) {
                // Each id maps to a tag through getTabTag. The fragment is removed only if it is
                // found, but the tag leaves tabOrder either way; each removal is committed in its
                // own asynchronous transaction.
                for (long deletedTabId : deletedTabIds) {
                    String tag = WebBrowserTabsFragment.getTabTag(deletedTabId);
                    BrowserFragment fragment = (BrowserFragment) browser.getChildFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        FragmentManager childFragmentManager = browser.getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                        fragmentTransaction.remove(fragment);
                        fragmentTransaction.commit();
                    }
                    browser.tabOrder.remove(tag);
                }
            }
            // The default of 0 means no switch, and an id equal to currentTabId also falls through
            // to loadTabs.
            long selectedTabId = data.getLongExtra("selected_tab_id", 0);
            if (selectedTabId > 0 && selectedTabId != browser.currentTabId) {
                browser.selectTab(selectedTabId);
                // Switching returns early and skips loadTabs.
                return;
            }
            browser.presenterHolder.getPresenter().loadTabs();
        }
    }
}
