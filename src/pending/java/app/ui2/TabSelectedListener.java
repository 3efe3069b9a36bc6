package app.ui2;

import com.google.android.material.tabs.TabLayout;

/**
 * Bolds the selected tab's text and un-bolds the previous one; reselect does nothing.
 */
public final class TabSelectedListener implements TabLayout.d_2 {
    @Override
    public void a(TabLayout.g_2 tab) {
        NewsTabFragment.setTabTextStyle(tab, true);
    }

    @Override
    public void b(TabLayout.g_2 tab) {
        NewsTabFragment.setTabTextStyle(tab, false);
    }

    @Override
    public void c(TabLayout.g_2 tab) {
    }
}
