/*
 * Hosts the downloaded screen. It reads the locked flag from its arguments and connects a
 * TabLayout to a ViewPager2 whose pages come from DownloadedPagerAdapter. TabSelectionListener
 * reacts to tab changes, and TabLayoutMediator links tabs to pages while TabConfigListener sets up
 * each tab.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.mvp.BasePresenterFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public class DownloadedParentFragment extends BasePresenterFragment {
    /**
     * This logger is also used by DownloadedPagerAdapter when it creates pages.
     */
    public static final Logger2 logger = Logger2.forClass(DownloadedParentFragment.class);

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Read from the "IsLocked" argument and stays false without arguments. The pager copies it
     * into each page as "is_locked".
     */
    public boolean isLocked;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_parent_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is read before the adapter is built, because createFragment copies it into each
        // page.
        Bundle args = getArguments();
        if (args != null) {
            isLocked = args.getBoolean("IsLocked");
        }

        TitleBar titleBar = view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);

        tabLayout = view.findViewById(R.id.tab_downloaded);
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        viewPager = view.findViewById(R.id.view_pager);
        DownloadedPagerAdapter adapter = new DownloadedPagerAdapter(this, this);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);

        // attach must come after setAdapter, since TabLayoutMediator throws if the ViewPager2 has
        // no adapter. The true argument makes the tabs rebuild when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager, true,
                new TabConfigListener(this, view)).attach();
    }
}
