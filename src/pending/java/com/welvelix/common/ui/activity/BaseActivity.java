package com.welvelix.common.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.welvelix.common.activity.ThinkActivity;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import tab.DefaultTabConfigurationStrategy;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabFragment;
import tab.TouchBlocker;
import app.ui3.ThemeUtils;
import app.ui.IconTitleView;
import web.ActivityLock;

public abstract class BaseActivity extends ThinkActivity {
    public TabActivityDelegate tabActivityDelegate;

    public final ActivityLock lock = new ActivityLock();

    public boolean isPortraitLocked(){
        if(this instanceof DownloadTaskPhotoViewActivity){
            return false;
        }
        return true;
    }

    public final TabActivityDelegate getTabActivityDelegate() {
        if (tabActivityDelegate == null) {
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }
        return tabActivityDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Turn off the title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        boolean lockPortrait = isPortraitLocked();
        if(getResources().getBoolean(R.bool.is_tablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
        if (lockPortrait) { // Lock the portrait orientation
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else { // Auto orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        }

        TabDescriptor tabDescriptor = getTabDescriptor();
        if (tabDescriptor != null) {
            tabActivityDelegate = new TabActivityDelegate(this, tabDescriptor);
            TabActivityDelegate delegate = tabActivityDelegate;
            delegate.tabItems = new ArrayList<>();
            TabConfigurator configurator = delegate.configurator;
            BaseActivity activity = delegate.activity;
            activity.setContentView(configurator.getLayoutResId());
            delegate.viewPager = (ViewPager2) activity.findViewById(configurator.getViewPagerId());
            delegate.viewPager.setUserInputEnabled(!configurator.isSwipeDisabled());
            if (configurator.isSwipeDisabled()) {
                delegate.viewPager.setOnTouchListener(new TouchBlocker());
            }
            delegate.viewPager.setOffscreenPageLimit(configurator.getOffscreenPageLimit());
            TabFragmentAdapter adapter = new TabFragmentAdapter(activity);
            delegate.adapter = adapter;
            delegate.viewPager.setAdapter(adapter);
            TabLayout tabLayout = (TabLayout) activity.findViewById(configurator.getTabLayoutId());
            delegate.tabLayout = tabLayout;

            // Let the tab views draw outside their bounds
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            tabStrip.setClipChildren(false);
            tabStrip.setClipToPadding(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ViewGroup tabViewGroup = (ViewGroup) tabStrip.getChildAt(i);
                tabViewGroup.setClipToPadding(false);
                tabViewGroup.setClipChildren(false);
            }
            if (!configurator.showIndicator()) {
                delegate.tabLayout.setSelectedTabIndicatorHeight(0);
            }
            new TabLayoutMediator(delegate.tabLayout, delegate.viewPager, !configurator.isSwipeDisabled(),
                    new DefaultTabConfigurationStrategy()).attach();
            delegate.tabLayout.addOnTabSelectedListener(delegate.tabSelectedListener);
            if (delegate.tabLayout.getBackground() == null) {
                int color = activity.getColor(R.color.th_tab_bg);
                delegate.tabLayout.setBackgroundColor(color);
            }
            TabLayout indicatorTabLayout = delegate.tabLayout;
            Context context = configurator.getContext();
            indicatorTabLayout.setSelectedTabIndicatorColor(context.getColor(ThemeUtils.resolveColorResId(
                    R.attr.colorThTabIconHighlight, configurator.getContext(), R.color.th_tab_highlight)));

            if (savedInstanceState != null) {
                delegate.currentTabTag = savedInstanceState.getString("current_tab_tag");
                delegate.currentTabPosition = savedInstanceState.getInt("current_tab_position");
            }
            int savedTabPosition = delegate.currentTabPosition;
            for (TabFragmentInfo info : configurator.getTabFragmentInfos()) {
                String tag = info.tag;
                TabItem tabItem = info.tabItem;
                Class fragmentClass = info.fragmentClass;
                delegate.tabItems.add(tabItem);
                TabFragmentAdapter fragmentAdapter = delegate.adapter;
                fragmentAdapter.pageEntries.add(new TabFragmentAdapter.PageEntry(tag, fragmentClass));
            }
            delegate.adapter.notifyDataSetChanged();

            int tabCount = delegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = delegate.tabLayout.getTabAt(i);
                if (tab != null) {
                    IconTitleView tabView = new IconTitleView(activity);
                    View view = LayoutInflater.from(activity).inflate(R.layout.th_tab, tabView);
                    tabView.iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
                    tabView.iconView = view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.icon_view);
                    tabView.titleTextView = (TextView) view.findViewById(R.id.tv_title);
                    tabView.redDotView = view.findViewById(R.id.v_red_dot);
                    tabView.bubbleTextView = (TextView) view.findViewById(R.id.tv_bubble);
                    tabView.redDotTextView = (TextView) view.findViewById(R.id.tv_red_dot_text);
                    tabView.topEndContainer = (FrameLayout) view.findViewById(R.id.top_end_container);
                    tabView.customIconViewContainer = (FrameLayout) view.findViewById(R.id.fl_custom_icon_view_container);
                    if (!configurator.showIcon()) {
                        tabView.iconView.setVisibility(View.GONE);
                    }
                    TabItem tabItem = (TabItem) delegate.tabItems.get(i);
                    if (!configurator.showTitle()) {
                        tabView.titleTextView.setVisibility(View.GONE);
                    } else {
                        tabView.setTitleText(tabItem.getTitle());
                    }
                    if (delegate.currentTabPosition == i) {
                        tabView.setIcon(tabItem.getSelectedIcon());
                        int selectedColor = configurator.getSelectedColor();
                        tabView.setIconColorFilter(selectedColor);
                        tabView.setTitleTextColor(selectedColor);
                    } else {
                        tabView.setIcon(tabItem.getUnselectedIcon());
                        int unselectedColor = configurator.getUnselectedColor();
                        tabView.setIconColorFilter(unselectedColor);
                        tabView.setTitleTextColor(unselectedColor);
                    }
                    if (configurator.getIconSizeInDp() != 0) {
                        tabView.setIconSizeInDp(configurator.getIconSizeInDp());
                    }
                    if (configurator.getTitleTextSizeInSp() != 0) {
                        tabView.setTitleTextSizeInSp(configurator.getTitleTextSizeInSp());
                    }
                    if (configurator.getMarginTopOfText() >= 0) {
                        tabView.setMarginTopOfText(configurator.getMarginTopOfText());
                    }
                    if (configurator.getMarginBottomOfText() >= 0) {
                        tabView.setMargeBottomOfText(configurator.getMarginBottomOfText());
                    }
                    if (configurator.getMarginTopOfIcon() >= 0) {
                        tabView.setMarginTopOfIcon(configurator.getMarginTopOfIcon());
                    }
                    tab.e = tabView;
                    tab.d();
                }
            }
            int selectedPosition = savedTabPosition < 0 ? configurator.getDefaultSelectedIndex() : savedTabPosition;
            TabLayout.Tab selectedTab = delegate.tabLayout.getTabAt(selectedPosition);
            if (selectedTab != null) {
                selectedTab.a();
            }
        }
    }

    @Override
    public void onPause() {
        if(tabActivityDelegate != null){
        TabActivityDelegate.LOG.debug("==> onDeActive");
        TabFragment fragment = tabActivityDelegate.adapter.getFragmentByTag(tabActivityDelegate.currentTabTag);
        if (fragment != null) {
            fragment.onDeActive();
        }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(tabActivityDelegate != null) {
        TabActivityDelegate.LOG.debug("==> onActive");
        TabFragment fragment = tabActivityDelegate.adapter.getFragmentByTag(tabActivityDelegate.currentTabTag);
        if (fragment != null) {
            fragment.onActive();
        }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (tabActivityDelegate != null) {
            outState.putString("current_tab_tag", tabActivityDelegate.currentTabTag);
            outState.putInt("current_tab_position", tabActivityDelegate.currentTabPosition);
        }
        super.onSaveInstanceState(outState);
    }

    public TabDescriptor getTabDescriptor() {
        return null;
    }

}
