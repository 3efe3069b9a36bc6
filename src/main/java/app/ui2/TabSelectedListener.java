/*
 * Applies NewsTabFragment's selected text style when a tab is selected and the unselected style
 * when it loses selection. Reselecting a tab changes nothing.
 */
package app.ui2;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        NewsTabFragment.setTabTextStyle(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        NewsTabFragment.setTabTextStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
