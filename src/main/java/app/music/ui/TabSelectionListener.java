/*
 * Restyles tab labels as the selection moves. The newly selected tab's title gets the selected
 * color and bold type. The tab losing selection goes back to the unselected color and normal
 * weight. Only tabs with a custom view are touched, and that view must hold a tv_title text view.
 * Reselecting a tab changes nothing.
 */
package app.music.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MusicFragment host;

    public TabSelectionListener(MusicFragment musicFragment) {
        this.host = musicFragment;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = (TextView) customView.findViewById(R.id.tv_title);
            textView.setTextColor(this.host.requireContext().getColor(R.color.mu_tab_selected));
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = (TextView) customView.findViewById(R.id.tv_title);
            textView.setTextColor(this.host.requireContext().getColor(R.color.mu_tab_unselected));
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
