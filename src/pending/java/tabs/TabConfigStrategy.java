/*
 * Tab configuration callback for a TabLayoutMediator; onConfigureTab only reads TabController's
 * shared logger and leaves each tab unchanged.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;

import app.logging.Logger2;

public final class TabConfigStrategy implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Only loads the shared tab logger
        Logger2 logger = TabController.logger;
    }
}
