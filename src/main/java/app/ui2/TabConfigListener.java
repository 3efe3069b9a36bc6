/*
 * Builds the custom view for each tab in the downloaded screen's tab layout. Every tab inflates
 * the same album-tab layout, and only the title text differs. Position 0 is titled vault inside
 * VaultActivity and downloaded elsewhere; every other position is titled album. In VaultActivity,
 * configuring tab 0 also gives the tab-layout container a 40dp margin, placed in a different
 * setViewMargins argument depending on layout direction.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util2.AppUtils;
import app.util2.DensityUtils;

import com.google.android.material.tabs.TabLayout;
import com.selsarel.main.ui.activity.VaultActivity;

import app.music.ui.PageLogger;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TabConfigListener implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {
    public final DownloadedParentFragment fragment;
    public final View root;

    public TabConfigListener(DownloadedParentFragment fragment,
                             View root) {
        this.fragment = fragment;
        this.root = root;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        PageLogger.logIndexed("onTabConfiguration, position: ", position, DownloadedParentFragment.logger);
        Fragment frag = fragment;
        View customView;
        if (position == 0) {
            Context ctx = frag.getContext();
            ViewGroup tabContainer = (ViewGroup) View.inflate(ctx, R.layout.view_downloaded_media_album_tab,
                    null);
            TextView tvTabTitle = (TextView) tabContainer.findViewById(R.id.tv_tab_title);
            FragmentActivity activity = frag.getActivity();
            if (activity instanceof VaultActivity) {
                tvTabTitle.setText(frag.getString(R.string.vault));
                boolean isRtlLayout = AppUtils.isRtlLayout(activity);
                // In right-to-left layouts the 40dp goes to the third margin argument instead of
                // the first.
                if (isRtlLayout) {
                    View rootView = root;
                    // root must contain fl_tab_layout, or findViewById returns null before the
                    // margins are set.
                    View tabLayout = rootView.findViewById(R.id.fl_tab_layout);
                    // dpToPx converts 40dp to pixels; on a screen with density 3 that is 120 px.
                    AppUtils.setViewMargins(tabLayout, 0, 0, DensityUtils.dpToPx(40.0F), 0);
                } else {
                    View rootView = root;
                    View tabLayout = rootView.findViewById(R.id.fl_tab_layout);
                    AppUtils.setViewMargins(tabLayout, DensityUtils.dpToPx(40.0F), 0, 0, 0);
                }
                customView = tabContainer;
            } else {
                String downloadTabText = frag.getString(R.string.downloaded_in_tab);
                tvTabTitle.setText(downloadTabText);
                customView = tabContainer;
            }
        } else {
            Context ctx = frag.getContext();
            ViewGroup tabContainer = (ViewGroup) View.inflate(ctx, R.layout.view_downloaded_media_album_tab,
                    null);
            TextView tvTabTitle = (TextView) tabContainer.findViewById(R.id.tv_tab_title);
            String albumText = frag.getString(R.string.album);
            tvTabTitle.setText(albumText);
            customView = tabContainer;
        }
        tab.setCustomView(customView);
    }
}
