/*
 * Wires a TabLayout, a ViewPager2 and a fragment adapter into a tab screen driven by a TabSource
 * or TabHost. TabPagerAdapter builds one TabFragment per TabInfo, passes it its tag and position
 * as arguments, and finds live fragments by tag. On each selection change, the listener recolours
 * the tab's IconTitleView with the host's colours and the tab's icons, tells the tab's fragment,
 * records the selected tag and position, then calls each registered TabListener in order.
 * tabLayout, pagerAdapter and tabInfos must be set before any lookup or tab callback runs, since
 * these dereference them.
 */
package tabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.z_2;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.ui.activity.BaseActivity;

import collections.LongSparseMap;
import app.logging.Logger2;
import logging.LogUtils;
import pager.FragmentPageAdapter;
import app.ui3.ThemeUtils;
import app.ui.IconTitleView;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TabController {
    public static final Logger2 logger = new Logger2(Logger2.decrypt(""));
    public final TabHost host;
    public final BaseActivity activity;
    /**
     * Both stay at null and -1 until the first onTabSelected, and onTabUnselected never clears
     * them.
     */
    public String selectedTag = null;
    public int selectedPosition = -1;
    /**
     * Indexed by tab position; the selection callbacks cast each entry to TabDisplay to get its
     * icons.
     */
    public ArrayList tabInfos;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public ViewPager2 viewPager;
    /**
     * Bound to the main looper, so TabFragment can post work onto it from its view callback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds TabListener objects, which are called in list order on each select and unselect.
     */
    public final ArrayList listeners = new ArrayList();

    static {
        Color.parseColor("");
    }

    /**
     * activity must be assigned before the host is built, because SourceTabHost's constructor
     * reads it from this controller; a source that is already a TabHost is used as it is.
     */
    public TabController(BaseActivity activity, TabSource source) {
        this.activity = activity;
        if (source instanceof TabController.TabHost) {
            this.host = (TabController.TabHost)source;
        } else {
            this.host = new TabController.SourceTabHost(source);
        }
    }

    @Nullable
    public final IconTitleView findTabView(String tag) {
        // Returns null when no tab has the tag or the tab has no custom view; a custom view of any
        // other type throws ClassCastException at the cast.
        int position = this.pagerAdapter.indexOfTag(tag);
        if (position < 0) {
            return null;
        } else {
            TabLayout.Tab tab = this.tabLayout.getTabAt(position);
            return tab == null ? null : (IconTitleView)tab.getCustomView();
        }
    }

    public final void selectTab(String tag) {
        // An unknown tag gives -1, for which TabLayout.getTabAt returns null, so the call then
        // does nothing.
        int position = this.pagerAdapter.indexOfTag(tag);
        TabLayout.Tab tab = this.tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Gives TabHost implementations their context from the stored activity, which must be set
     * before getContext is used.
     */
    public abstract static class BaseTabHost implements TabHost {
        public BaseActivity activity;

        @Override
        public final Context getContext() {
            return this.activity;
        }
    }

    /**
     * Adds appearance settings to TabSource; by default the selected and unselected colours come
     * from theme and color resources, and margin, padding and size values are 0 or -1.
     */
    public interface TabHost extends TabSource {
        Context getContext();

        default int getSelectedTabColor() {
            Context context = this.getContext();
            Context themeContext = this.getContext();
            Logger2 logger = TabController.logger;
            // ThemeUtils gets the highlight attribute, the theme context and th_tab_highlight, and
            // its result is used as a color resource id that getColor turns into a color.
            int attr = ThemeUtils.resolveThemeAttr(R.attr.colorThTabIconHighlight, themeContext, R.color.th_tab_highlight);
            return context.getColor(attr);
        }

        default int getUnselectedTabColor() {
            return this.getContext().getColor(R.color.th_tab_icon);
        }

        default int getTabMargin() {
            return 0;
        }

        default int getTabPadding() {
            return 0;
        }

        default int getTabWidth() {
            return -1;
        }

        default int getTabHeight() {
            return -1;
        }

        default int getTabBackground() {
            return -1;
        }
    }

    /**
     * Icons for one tab; the selection listener swaps the selected and unselected icon into the
     * tab view.
     */
    public interface TabDisplay {
        String getTitle();

        int getSelectedIcon();

        int getUnselectedIcon();
    }

    public static final class TabEntry {
        public final String title;
        public final Class<?> fragmentClass;
        public final TabDisplay display;

        public TabEntry(String localTitle, TabDisplay displayEntry, Class<?> fragmentClass) {
            this.title = localTitle;
            this.display = displayEntry;
            this.fragmentClass = fragmentClass;
        }

        public TabEntry() {
            throw null;
        }
    }

    /**
     * Both callbacks receive the tab's tag; reselecting a tab calls neither.
     */
    public interface TabListener {
        default void onTabSelected(String tag) {
        }

        default void onTabUnselected(String tag) {
        }
    }

    /**
     * Layout and behaviour settings for the tab screen; getStartPosition, getTabs, getPageLimit
     * and getLayoutRes must be supplied, and the rest have defaults.
     */
    public interface TabSource {
        default int getTabMode() {
            return 0;
        }

        int getStartPosition();

        default boolean isFixedTabs() {
            return false;
        }

        default boolean isSwipeEnabled() {
            return true;
        }

        List<TabEntry> getTabs();

        default int getIndicatorColor() {
            return -1;
        }

        int getPageLimit();

        int getLayoutRes();

        default boolean isVisible() {
            return true;
        }

        default boolean isHeaderVisible() {
            return false;
        }
    }

    public static final class TabPagerAdapter extends FragmentPageAdapter {
        public final ArrayList tabs = new ArrayList();
        public final FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentActivity activity) {
            super(activity);
            this.fragmentManager = activity.getSupportFragmentManager();
        }

        /**
         * Builds the page for a position from its TabInfo; the Bundle keys must match those
         * TabFragment.onCreate reads, and the object made from the class name must be a
         * TabFragment or the cast throws.
         */
        @Override
        @NonNull
        public final Fragment createFragment(int position) {
            LogUtils.debugWithValue("==> createFragment, position: ", position, logger);
            TabPagerAdapter.TabInfo tabInfo = (TabInfo) this.tabs.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("FragmentTag", tabInfo.tag);
            bundle.putInt("FragmentPosition", position);
            z_2 factory = this.fragmentManager.G();
            TabFragment.class.getClassLoader();
            String fragmentClassName = tabInfo.fragmentClass.getName();
            androidx.fragment.app.Fragment fragment = factory.a(fragmentClassName);
            TabFragment tabFragment = (TabFragment) fragment;
            tabFragment.setArguments(bundle);
            return tabFragment;
        }

        @Override
        public final int getItemCount() {
            return tabs.size();
        }

        /**
         * Linear scan that returns the first position whose tag equals the given one, or -1; with
         * tags a, b, a, indexOfTag("a") is 0.
         */
        public final int indexOfTag(String tag) {
            for (int position = 0; position < this.tabs.size(); position++) {
                if (((TabPagerAdapter.TabInfo) this.tabs.get(position)).tag.equals(tag)) {
                    return position;
                }
            }
            return -1;
        }

        /**
         * Searches the adapter's live fragments rather than tab positions, so it returns null for
         * a null tag and for a tag whose fragment is not in the map.
         */
        public final TabFragment findFragment(String tag) {
            if (tag == null) {
                return null;
            } else {
                if (this.fragments != null) {
                    LongSparseMap<androidx.fragment.app.Fragment> fragments = this.fragments;
                    for (int position = 0; position < fragments.size(); position++) {
                        long itemId = fragments.keyAt(position);
                        androidx.fragment.app.Fragment fragment = fragments.get(itemId);
                        TabFragment tabFragment = (TabFragment) fragment;
                        if (tabFragment != null && tag.equals(tabFragment.tag)) {
                            return (TabFragment) fragment;
                        }
                    }
                }
                return null;
            }
        }

        /**
         * Adapter-side record for one page: the tag used for lookups and the fragment class to
         * build.
         */
        public static final class TabInfo {
            public final String tag;
            public final Class<?> fragmentClass;

            public TabInfo(String localTag, Class fragmentClass) {
                this.tag = localTag;
                this.fragmentClass = fragmentClass;
            }
        }
    }

    /**
     * Adapts a plain TabSource into a TabHost: each TabSource method forwards to the source, while
     * colours and sizes keep TabHost's defaults. It is an inner class so it can take the
     * controller's activity.
     */
    public final class SourceTabHost extends TabController.BaseTabHost {
        public final TabSource source;

        public SourceTabHost(TabSource source) {
            super();

            activity = TabController.this.activity;
            this.source = source;
        }

        @Override
        public final boolean isFixedTabs() {
            return this.source.isFixedTabs();
        }

        @Override
        public final int getStartPosition() {
            return this.source.getStartPosition();
        }

        @Override
        public final boolean isSwipeEnabled() {
            return this.source.isSwipeEnabled();
        }

        @Override
        public final int getTabMode() {
            return this.source.getTabMode();
        }

        @Override
        public final List<TabEntry> getTabs() {
            return this.source.getTabs();
        }

        @Override
        public final int getIndicatorColor() {
            return this.source.getIndicatorColor();
        }

        @Override
        public final int getPageLimit() {
            return this.source.getPageLimit();
        }

        @Override
        public final int getLayoutRes() {
            return this.source.getLayoutRes();
        }

        @Override
        public final boolean isVisible() {
            return this.source.isVisible();
        }

        @Override
        public final boolean isHeaderVisible() {
            return this.source.isHeaderVisible();
        }
    }

    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Order matters: the view is recoloured, and the fragment gets onPreSelect and then
        // markSelected before selectedTag is set, so listeners run last and receive the new tag.
        @Override
        public final void onTabSelected(TabLayout.Tab tab) {
            LogUtils.debugWithValue("==> onTabSelected, position: ", tab.getPosition(), logger);
            ArrayList listeners = TabController.this.listeners;
            TabHost host = TabController.this.host;
            int position = tab.getPosition();

            IconTitleView tabView = (IconTitleView) tab.getCustomView();
            if (tabView != null) {
                tabView.setIcon(((TabDisplay) tabInfos.get(position)).getSelectedIcon());
                int color = host.getSelectedTabColor();
                host.getClass();
                tabView.setIconColorFilter(color);
                tabView.setTitleTextColor(color);
            }

            TabFragment tabFragment = null;
            // The fragment is looked up with the position as key; with no map or no entry the
            // fragment step is skipped.
            if (pagerAdapter.fragments != null) {
                LongSparseMap<Fragment> fragments = pagerAdapter.fragments;
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) fragments.get(position);
                tabFragment = (TabFragment) fragment;
            }

            if (tabFragment != null) {
                tabFragment.onPreSelect();
                tabFragment.markSelected();
            }
            TabController.this.selectedPosition = position;
            TabController.this.selectedTag = ((TabPagerAdapter.TabInfo) pagerAdapter.tabs.get(position)).tag;
            if (!listeners.isEmpty()) {
                // size is read once, so a listener added during the loop is not called this time.
                int size = listeners.size();

                for(int i = 0; i < size; ++i) {
                    Object item = listeners.get(i);
                    TabListener listener = (TabListener)item;
                    listener.onTabSelected(selectedTag);
                }
            }
        }

        // Mirrors onTabSelected with the unselected icon and colour and markUnselected, but leaves
        // selectedTag and selectedPosition alone.
        @Override
        public final void onTabUnselected(TabLayout.Tab tab) {
            LogUtils.debugWithValue("==> onTabUnselected, position: ", tab.getPosition(), logger);
            ArrayList listeners = TabController.this.listeners;
            TabHost host = TabController.this.host;
            int position = tab.getPosition();

            IconTitleView tabView = (IconTitleView) tab.getCustomView();
            if (tabView != null) {
                tabView.setIcon(((TabDisplay) tabInfos.get(position)).getUnselectedIcon());
                int color = host.getUnselectedTabColor();
                host.getClass();
                tabView.setIconColorFilter(color);
                tabView.setTitleTextColor(color);
            }

            TabFragment tabFragment = null;
            if (pagerAdapter.fragments != null) {
                LongSparseMap<Fragment> fragments = pagerAdapter.fragments;
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) fragments.get(position);
                tabFragment = (TabFragment) fragment;
            }

            if (tabFragment != null) {
                tabFragment.markUnselected();
            }

            if (!listeners.isEmpty()) {
                int size = listeners.size();

                for(int i = 0; i < size; ++i) {
                    Object item = listeners.get(i);
                    TabListener listener = (TabListener)item;
                    listener.onTabUnselected(((TabPagerAdapter.TabInfo) pagerAdapter.tabs.get(position)).tag);
                }
            }
        }

        @Override
        public final void onTabReselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            if (!listeners.isEmpty()) {
                int size = listeners.size();

                for(int i = 0; i < size; ++i) {
                    Object item = listeners.get(i);
                    TabListener listener = (TabListener)item;
                    // TabListener has no reselect callback; the tag is only looked up
                    String tag = ((TabPagerAdapter.TabInfo) pagerAdapter.tabs.get(position)).tag;
                }
            }
        }
    };

}
