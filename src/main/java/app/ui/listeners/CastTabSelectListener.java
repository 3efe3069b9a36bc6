/*
 * Relays TabLayout selection changes to the cast media picker activity through its single method
 * setTabSelected. The tab gaining selection is passed with true and the tab losing it with false;
 * a tab may arrive as null and is passed on as it is.
 */
package app.ui.listeners;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

public final class CastTabSelectListener implements TabLayout.OnTabSelectedListener {
    public final CastMediaPickActivity activity;

    public CastTabSelectListener(CastMediaPickActivity castMediaPickActivity) {
        this.activity = castMediaPickActivity;
    }

    @Override
    public final void onTabSelected(@Nullable TabLayout.Tab tab) {
        this.activity.setTabSelected(tab, true);
    }

    @Override
    public final void onTabUnselected(@Nullable TabLayout.Tab tab) {
        this.activity.setTabSelected(tab, false);
    }

    /**
     * Reselecting the tab that is already selected changes nothing.
     */
    @Override
    public final void onTabReselected(@Nullable TabLayout.Tab tab) {
    }
}
