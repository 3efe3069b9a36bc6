package tabs;

import com.google.android.material.tabs.TabLayout;

import app.logging.Logger2;

public final class TabConfigStrategy implements com.google.android.material.tabs.c_2.b_2 {
    @Override
    public final void c(TabLayout.g_2 tab, int position) {
        // Only loads the shared tab logger
        Logger2 logger = TabController.logger;
    }
}
