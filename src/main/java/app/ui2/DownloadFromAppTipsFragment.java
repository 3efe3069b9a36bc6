/*
 * Shows the download-from-app tips as two swipeable pages, with a TabLayout kept in step with a
 * ViewPager2. The source type read from arguments in onCreate is kept in appType, and
 * TipsPagerAdapter hands it on to each page.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.media.SourceHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


import oneplayer.local.web.video.player.downloader.vault.R;

public class DownloadFromAppTipsFragment extends Fragment {

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public int appType;

    /**
     * Titles and icons are parallel arrays indexed by page position. Their length also sets the
     * adapter's page count, so both must stay the same length.
     */
    public static final int[] tabTitles = {R.string.copy_link, R.string.share};
    public static final int[] tabIcons = {R.drawable.selector_icon_tab_link, R.drawable.selector_icon_tab_share};

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, appType keeps its default of 0 and is not converted by SourceHelper.
        if (getArguments() != null) {
            appType = SourceHelper.toSourceCode(getArguments().getInt("app_type", 0));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download_from_app_tips, container, false);
        return root;
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.tips_view_pager);
        TipsPagerAdapter adapter = new TipsPagerAdapter(this, this);
        viewPager.setAdapter(adapter);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> tab.setText(tabTitles[position]).setIcon(tabIcons[position]));
        // attach must follow setAdapter, because TabLayoutMediator throws IllegalStateException
        // when the ViewPager2 has no adapter.
        mediator.attach();

    }



}
