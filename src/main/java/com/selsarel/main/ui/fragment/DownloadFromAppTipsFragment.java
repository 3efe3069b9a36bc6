/*
 * Shows a two-page tips pager for one app type, with each tab's title and icon taken from the two
 * parallel resource arrays below. newInstance stores the app type as an int argument, and onCreate
 * turns it back into an AppType. onViewCreated binds the views and then builds the pager. Each
 * page is a TipsFragment given that app type and its own page index. The tab count comes from the
 * title array, so both arrays must keep the same length and order.
 */
package com.selsarel.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.R;
import com.selsarel.main.model.AppType;

public class DownloadFromAppTipsFragment extends Fragment {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String APP_TYPE = "app_type";

    private AppType mAppType;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;

    /**
     * Tab titles in page order. The length of this array sets the page count, so
     * TIPS_SECOND_TAB_SELECTED needs one icon at each matching index.
     */
    public static final int[] TIPS_SECOND_TAB_TITLE = {
            R.string.copy_link,
            R.string.share
    };

    public static final int[] TIPS_SECOND_TAB_SELECTED = {
            R.drawable.selector_icon_tab_link,
            R.drawable.selector_icon_tab_share
    };


    /**
     * The int stored here is turned back into an AppType through AppType.parseFrom in onCreate.
     */
    public static DownloadFromAppTipsFragment newInstance(int appType) {
        DownloadFromAppTipsFragment fragment = new DownloadFromAppTipsFragment();
        Bundle args = new Bundle();
        args.putInt(APP_TYPE, appType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Falls back to the Facebook value when the arguments bundle lacks the key.
            mAppType = AppType.parseFrom(getArguments().getInt(APP_TYPE, AppType.Facebook.getValue()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_from_app_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initTabLayout();
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager2 = view.findViewById(R.id.tips_view_pager);
    }

    private void initTabLayout() {

        // Each position, 0 or 1, gets a fresh TipsFragment carrying the app type and that position
        // as second_tab_index. The adapter is scoped to this fragment's lifecycle.
        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(DownloadFromAppTipsFragment.this) {
            @Override
            public @NonNull
            Fragment createFragment(int position) {

                Fragment tipsFragment = new TipsFragment();
                Bundle args = new Bundle();
                args.putInt("app_type", mAppType.getValue());
                args.putInt("second_tab_index", position);
                tipsFragment.setArguments(args);
                return tipsFragment;

            }

            @Override
            public int getItemCount() {
                return TIPS_SECOND_TAB_TITLE.length;
            }
        };
        mViewPager2.setAdapter(fragmentStateAdapter);

        // The mediator makes one tab per adapter item and labels tab i from both arrays. The
        // bounds check leaves a tab unlabelled rather than throwing if the arrays differ in
        // length. attach() must come after setAdapter, or the mediator cannot read the item count.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
            if (position < TIPS_SECOND_TAB_SELECTED.length && position < TIPS_SECOND_TAB_TITLE.length) {
                tab.setText(TIPS_SECOND_TAB_TITLE[position]);
                tab.setIcon(TIPS_SECOND_TAB_SELECTED[position]);
            }
        }).attach();
    }
}
