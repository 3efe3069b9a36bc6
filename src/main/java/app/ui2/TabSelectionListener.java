/*
 * Tab listener that recolors the title text of the custom tab views. A selected tab's title takes
 * the first common text color and an unselected one the third, and reselection changes nothing.
 * Selection is also logged with the tab position.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.music.ui.PageLogger;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final DownloadedParentFragment owner;

    public TabSelectionListener(DownloadedParentFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tabs2) {
        PageLogger.logIndexed("onTabSelected, position:", tabs2.getPosition(), DownloadedParentFragment.logger);
        View customView = tabs2.getCustomView();
        // Tabs without a custom view are skipped. A custom view lacking tv_tab_title gives a null
        // textView2, and setTextColor would then throw NullPointerException.
        if (customView != null) {
            View view = customView.findViewById(R.id.tv_tab_title);
            TextView textView2 = (TextView) view;
            DownloadedParentFragment fragment = owner;
            // requireContext throws IllegalStateException if the fragment is detached when the tab
            // changes.
            Context context = fragment.requireContext();
            int color = context.getColor(R.color.text_common_color_first);
            textView2.setTextColor(color);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tabs2) {
        View customView = tabs2.getCustomView();
        if (customView != null) {
            View view = customView.findViewById(R.id.tv_tab_title);
            TextView textView2 = (TextView) view;
            DownloadedParentFragment fragment = owner;
            Context context = fragment.requireContext();
            int color = context.getColor(R.color.text_common_color_third);
            textView2.setTextColor(color);
        }
    }

    /**
     * Reselecting keeps the current color, so nothing is done.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tabs2) {
    }
}
