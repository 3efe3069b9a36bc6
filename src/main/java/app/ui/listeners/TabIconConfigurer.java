/*
 * Gives each vault tab the icon at its position in OnePlayerVaultActivity.TAB_RES_IDS. A position
 * past the end of the array leaves that tab without an icon instead of throwing.
 */
package app.ui.listeners;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

public final class TabIconConfigurer implements TabLayoutMediator.TabConfigurationStrategy {

    public TabIconConfigurer() {
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        int[] iArr = OnePlayerVaultActivity.TAB_RES_IDS;
        if (i < iArr.length) {
            tab.setIcon(iArr[i]);
        }
    }
}
