/*
 * Hosts a set of fragment pages in a FragmentActivity, joining a ViewPager2 to a TabLayout so that
 * each tab carries a custom icon-and-title view. The activity must call onCreate first. It
 * inflates the layout named by the descriptor, creates TabsAdapter, links the pager and the tab
 * strip through a TabLayoutMediator, and then initTab fills the adapter and the parallel
 * mTabResourceHandlers list, styles each tab and selects one. Selection callbacks swap icons and
 * colors, forward active and inactive events to the fragment at that position, record the current
 * position and tag, and notify registered OnTabSelectListeners. onSaveInstanceState stores the
 * position and tag so that a later onCreate can select the same tab again.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.ThFragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.R;
import app.ui3.ThemeUtils;
import com.welvelix.common.ui.view.ThTabView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TabActivityDelegate {

    // Host activity. It supplies the content view, the fragment manager for TabsAdapter and the
    // context for every ThTabView.
    private final FragmentActivity mActivity;
    // Always a StyleableTabDescriptor. The first constructor wraps a plain TabDescriptor so that
    // the styling getters fall back to the interface defaults.
    private final StyleableTabDescriptor mTabDescriptor;

    // Tag of the selected tab. It stays null until a tab is selected or state is restored, and
    // onActive, onDeActive and onTabFragmentReady match fragments against it.
    @Nullable
    private String mCurrentTabTag = null;
    // -1 means nothing is selected yet. initTab then falls back to the descriptor's start tab.
    private int mCurrentTabPosition = -1;
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("330E0D253C131F11061B1D1B021A02080E103A"));
    // The same key is used to write in onSaveInstanceState and to read in onCreate.
    private static final String KEY_CURRENT_TAB_TAG = "current_tab_tag";
    private static final String KEY_CURRENT_TAB_POSITION = "current_tab_position";

    private ViewPager2 mViewPager;
    private TabsAdapter mTabsAdapter;
    private TabLayout mTabLayout;
    private TabLayoutMediator mTabLayoutMediator;
    // Parallel to the adapter's TabInfo list: index i holds the title and icons for tab i. addTab
    // appends to both lists together, which keeps the indices aligned.
    private List<TabContentResourceHandler> mTabResourceHandlers;
    // Main-looper handler that onTabFragmentReady uses to defer the activation check until the
    // current message has finished.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // Notified in registration order. The list allows duplicates, and a listener added twice is
    // called twice.
    private final List<OnTabSelectListener> mOnCustomTabSelectListeners = new ArrayList<>();

    // Sentinel meaning that no background color was chosen. onCreate compares it by value, so a
    // descriptor that returns exactly this color is treated as unset.
    @ColorInt
    private static final int NOT_SET_COLOR = Color.parseColor("#0000000F");

    // Resolves the theme attribute colorThTabIconHighlight through ThemeUtils, passing
    // R.color.th_tab_highlight as the fallback. The result is a resource id, and callers turn it
    // into a color with ContextCompat.
    private static int getTabHighlightFilterColorResId(Context context) {
        return ThemeUtils.resolveThemeAttr(R.attr.colorThTabIconHighlight, context, R.color.th_tab_highlight);
    }

    // Keeps tab views, fragments and custom listeners in step with TabLayout selection. Every tab
    // position must already have an entry in both mTabResourceHandlers and mTabsAdapter, or the
    // get calls throw.
    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            final int tabPosition = tab.getPosition();
            gDebug.d("==> onTabSelected, position: " + tabPosition);

            // The custom view is attached in initTab and is null before that. In that case only
            // the restyling is skipped; the fragment and the listeners are still notified.
            ThTabView thTabView = (ThTabView) tab.getCustomView();
            if (thTabView != null) {
                thTabView.setIcon(mTabResourceHandlers.get(tabPosition).indicatorHighlightIcon());

                int highlightColor = mTabDescriptor.getHighlightColor();
                // The icon is tinted only when hinting is enabled, but the title always takes the
                // highlight color.
                if (mTabDescriptor.shouldHintTabIcon()) {
                    thTabView.setIconColorFilter(highlightColor);
                }
                thTabView.setTitleTextColor(highlightColor);
            }

            // Returns null if the page fragment has not been created yet. onTabFragmentReady
            // activates it later, once it reports in.
            TabFragment currentFragment = getFragmentByPosition(tabPosition);
            if (currentFragment != null) {
                currentFragment.onTabSelected();
                currentFragment.onActive();
            }

            // State is updated before the custom listeners run, so a listener that calls
            // getCurrentTabPosition or getCurrentTabTag sees the new tab.
            mCurrentTabPosition = tabPosition;
            mCurrentTabTag = mTabsAdapter.getTabInfo(mCurrentTabPosition).tag;

            if (!mOnCustomTabSelectListeners.isEmpty()) {
                for (OnTabSelectListener listener : mOnCustomTabSelectListeners) {
                    listener.onTabSelected(mCurrentTabPosition, mCurrentTabTag);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            final int tabPosition = tab.getPosition();
            gDebug.d("==> onTabUnselected, position: " + tabPosition);

            final ThTabView thTabView = (ThTabView) tab.getCustomView();
            if (thTabView != null) {
                thTabView.setIcon(mTabResourceHandlers.get(tabPosition).indicatorNormalIcon());

                int normalColor = mTabDescriptor.getNormalColor();
                if (mTabDescriptor.shouldHintTabIcon()) {
                    thTabView.setIconColorFilter(normalColor);
                }
                thTabView.setTitleTextColor(normalColor);
            }

            // Runs in the reverse order of selection: the fragment is deactivated first and then
            // told it was unselected.
            final TabFragment fragment = getFragmentByPosition(tabPosition);
            if (fragment != null) {
                fragment.onDeActive();
                fragment.onTabUnSelected();
            }

            if (!mOnCustomTabSelectListeners.isEmpty()) {
                for (OnTabSelectListener listener : mOnCustomTabSelectListeners) {
                    listener.onTabUnselected(tabPosition, mTabsAdapter.getTabInfo(tabPosition).tag);
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            final int tabPosition = tab.getPosition();
            if (!mOnCustomTabSelectListeners.isEmpty()) {
                for (OnTabSelectListener listener : mOnCustomTabSelectListeners) {
                    listener.onTabReselected(tabPosition, mTabsAdapter.getTabInfo(tabPosition).tag);
                }
            }
        }
    };

    public TabActivityDelegate(FragmentActivity activity, TabDescriptor tabDescriptor) {
        // Assigned before the wrapping below, because DefaultStyleableTabDescriptor is an inner
        // class that passes mActivity to its superclass as the context. If the order were
        // reversed, its getContext would return null.
        mActivity = activity;
        if (tabDescriptor instanceof StyleableTabDescriptor) {
            mTabDescriptor = (StyleableTabDescriptor) tabDescriptor;
        } else {
            mTabDescriptor = new DefaultStyleableTabDescriptor(tabDescriptor);
        }
    }

    public TabActivityDelegate(FragmentActivity activity,
                               StyleableTabDescriptor tabDescriptor) {
        // The styleable descriptor is used as given, with no wrapping.
        mActivity = activity;
        mTabDescriptor = tabDescriptor;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        mTabResourceHandlers = new ArrayList<>();
        mActivity.setContentView(mTabDescriptor.getMainContentViewResourceId());

        mViewPager = mActivity.findViewById(mTabDescriptor.getViewPagerResourceId());
        // When swipe is disabled, user input is turned off and the touch listener below consumes
        // every touch by returning true.
        mViewPager.setUserInputEnabled(!mTabDescriptor.isSwipeDisabled());
        if (mTabDescriptor.isSwipeDisabled()) {
            mViewPager.setOnTouchListener((v, event) -> true);
        }

        // The default of -1 is passed through unchanged, which ViewPager2 treats as its default
        // limit. ViewPager2 throws on any other value below 1.
        mViewPager.setOffscreenPageLimit(mTabDescriptor.getOffscreenPageLimit());

        mTabsAdapter = new TabsAdapter(mActivity);
        mViewPager.setAdapter(mTabsAdapter);

        mTabLayout = mActivity.findViewById(mTabDescriptor.getTabLayoutResourceId());

        // The first child of TabLayout is the strip that holds the tab views. Turning clipping off
        // lets tab content draw outside its bounds. Tabs exist only after initTab, so the loop may
        // visit no children, and initTab repeats the clipping on each tab.view.
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        tabStrip.setClipChildren(false);
        tabStrip.setClipToPadding(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) tabStrip.getChildAt(i);
            child.setClipToPadding(false);
            child.setClipChildren(false);
        }

        // The indicator line is hidden by giving it zero height. The descriptor default hides it.
        if (!mTabDescriptor.shouldShowTabIndicatorLine()) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
        }

        // autoRefresh is true, so tabs are recreated from the adapter's item count whenever the
        // adapter changes. smoothScroll is on only when swipe is allowed. The configure callback
        // is empty because initTab attaches the custom views afterwards.
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager,
                true, !mTabDescriptor.isSwipeDisabled(),
                (tab, position) -> {
                });
        mediator.attach();
        mTabLayoutMediator = mediator;
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

        // Three cases apply. An explicit color is applied. The sentinel with no layout background
        // gives R.color.th_tab_bg. The sentinel with a background already set from XML keeps that
        // background.
        int tabBackgroundColor = mTabDescriptor.getTabBackgroundColor();
        if (tabBackgroundColor != NOT_SET_COLOR) {
            mTabLayout.setBackgroundColor(tabBackgroundColor);
        } else {
            // Only set the default color if the tab layout has no background.
            if (mTabLayout.getBackground() == null) {
                @ColorInt int defaultTabBgColor = ContextCompat.getColor(mActivity, R.color.th_tab_bg);
                mTabLayout.setBackgroundColor(defaultTabBgColor);
            }
        }

        mTabLayout.setSelectedTabIndicatorColor(mTabDescriptor.getIndicatorColor());

        // A restored position replaces -1, so initTab selects the previous tab instead of the
        // start tab. getInt yields 0 if the key is absent.
        if (savedInstanceState != null) {
            mCurrentTabTag = savedInstanceState.getString(KEY_CURRENT_TAB_TAG);
            mCurrentTabPosition = savedInstanceState.getInt(KEY_CURRENT_TAB_POSITION);
        }

        // buildTabs is called once per onCreate, and its list order becomes the tab order.
        initTab(mCurrentTabPosition, mTabDescriptor.buildTabs());
    }

    // Forwards an activity-level activation to the fragment whose tag matches mCurrentTabTag. It
    // does nothing if no tab is selected or that page has not been created.
    public void onActive() {
        gDebug.d("==> onActive");
        TabFragment currentFragment = mTabsAdapter.getThinkTabFragment(mCurrentTabTag);
        if (currentFragment != null) {
            currentFragment.onActive();
        }
    }

    public void onDeActive() {
        gDebug.d("==> onDeActive");
        TabFragment currentFragment = mTabsAdapter.getThinkTabFragment(mCurrentTabTag);
        if (currentFragment != null) {
            currentFragment.onDeActive();
        }
    }

    public void setSaveEnabled(boolean enabled) {
        // mViewPager is assigned in onCreate, so calls made before it are ignored.
        if (mViewPager != null) {
            mViewPager.setSaveEnabled(enabled);
        }
    }

    public void addOnTabSelectListener(@NonNull OnTabSelectListener onTabSelectListener) {
        // The same listener can be added more than once. remove drops only one occurrence per
        // call.
        mOnCustomTabSelectListeners.add(onTabSelectListener);
    }

    public void removeOnTabSelectListener(@NonNull OnTabSelectListener onTabSelectListener) {
        mOnCustomTabSelectListeners.remove(onTabSelectListener);
    }

    public void refreshTabHighlightColor() {
        // Reapplies the highlight tint to the selected tab's icon only. When the position is -1 or
        // out of range, getTabAt returns null and the method returns.
        TabLayout.Tab currentTab = mTabLayout.getTabAt(mCurrentTabPosition);
        if (currentTab == null) {
            return;
        }
        ThTabView tabView = (ThTabView) currentTab.getCustomView();
        if (tabView != null) {
            int highlightColor = mTabDescriptor.getHighlightColor();
            tabView.setIconColorFilter(highlightColor);
        }
    }

    // Tints each tab's icon by comparing its index with mCurrentTabPosition. For example, with
    // three tabs and position 1, tab 1 gets the highlight color and tabs 0 and 2 get the normal
    // color.
    public void refreshAllTabsColor() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Stops at the first missing tab instead of skipping it, so later tabs keep their
            // current tint.
            if (tab == null) {
                break;
            }
            ThTabView tabView = (ThTabView) tab.getCustomView();
            if (tabView != null) {
                boolean isActive = i == mCurrentTabPosition;
                tabView.setIconColorFilter(isActive ? mTabDescriptor.getHighlightColor() : mTabDescriptor.getNormalColor());
            }
        }
    }

    // Replaces every tab with a new list. It installs a fresh adapter, empties the handler list,
    // resets the position to 0, swaps the mediator and rebuilds through initTab.
    public void setNewTabs(@NonNull List<SingleTab> tabs) {
        ViewPager2 viewPager2 = mActivity.findViewById(mTabDescriptor.getViewPagerResourceId());
        viewPager2.setUserInputEnabled(!mTabDescriptor.isSwipeDisabled());
        viewPager2.setOffscreenPageLimit(mTabDescriptor.getOffscreenPageLimit());
        mTabsAdapter = new TabsAdapter(mActivity);
        viewPager2.setAdapter(mTabsAdapter);

        mTabLayout.removeAllTabs();
        if (mTabResourceHandlers != null) {
            // Cleared so the handler list and the new adapter both start empty and stay
            // index-aligned as initTab adds entries.
            mTabResourceHandlers.clear();
        }
        // Because 0 is not negative, initTab selects tab 0 and the descriptor's start tab is not
        // used here.
        mCurrentTabPosition = 0;

        if (mTabLayoutMediator != null) {
            // Detached so the old mediator stops syncing the tab layout with the previous adapter.
            mTabLayoutMediator.detach();
        }
        mTabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager2, (tab, position) -> viewPager2.setCurrentItem(tab.getPosition(), !mTabDescriptor.isSwipeDisabled()));
        mTabLayoutMediator.attach();
        initTab(mCurrentTabPosition, tabs);
    }

    @Nullable
    public ThTabView getTabView(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        return tab == null ? null : (ThTabView) tab.getCustomView();
    }

    @Nullable
    public ThTabView getTabView(String tag) {
        int position = mTabsAdapter.getTabPosition(tag);
        return position < 0 ? null : getTabView(position);
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    // Adds every tab, notifies the adapter so the mediator creates the TabLayout tabs, attaches a
    // styled ThTabView to each tab and finally selects one. selectedTabPosition is either -1 or
    // the index to select.
    @SuppressLint("NotifyDataSetChanged")
    private void initTab(int selectedTabPosition,
                         @NonNull List<SingleTab> tabs) {
        for (SingleTab tab : tabs) {
            addTab(tab.tag, tab.tabContentResourceHandler, tab.reflectClass, tab.args);
        }
        // notify dataSet changed to init adapter.
        mTabsAdapter.notifyDataSetChanged();

        // Read after the notify above, because the mediator creates the tabs from the adapter's
        // item count.
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            ThTabView tabView = new ThTabView(mActivity);
            if (!mTabDescriptor.shouldShowTabIcon()) {
                tabView.hideIconView();
            }

            // Handler i belongs to tab i because handlers and adapter entries were appended in the
            // same order.
            TabContentResourceHandler html = mTabResourceHandlers.get(i);
            if (!mTabDescriptor.shouldShowTabIndicatorTitle()) {
                tabView.hideTitle();
            } else {
                tabView.setTitleText(html.indicatorTitle());
            }

            // Styling follows mCurrentTabPosition, not selectedTabPosition. While it is still -1,
            // every tab starts with normal styling until the selection callback restyles one.
            if (mCurrentTabPosition == i) {
                tabView.setIcon(html.indicatorHighlightIcon());

                int highlightColor = mTabDescriptor.getHighlightColor();
                if (mTabDescriptor.shouldHintTabIcon()) {
                    tabView.setIconColorFilter(highlightColor);
                }

                tabView.setTitleTextColor(highlightColor);
            } else {
                tabView.setIcon(mTabResourceHandlers.get(i).indicatorNormalIcon());

                int normalColor = mTabDescriptor.getNormalColor();
                if (mTabDescriptor.shouldHintTabIcon()) {
                    tabView.setIconColorFilter(normalColor);
                }
                tabView.setTitleTextColor(normalColor);
            }

            // A value of 0 keeps the view's default size. The margins below use >= 0 instead, so
            // -1 keeps the layout default while 0 is applied as a real margin: a top text margin
            // of 0 calls setMarginTopOfText(0), and -1 skips the call.
            if (mTabDescriptor.getTabIconSizeInDp() != 0) {
                tabView.setIconSizeInDp(mTabDescriptor.getTabIconSizeInDp());
            }

            if (mTabDescriptor.getTabTextSizeInSp() != 0) {
                tabView.setTitleTextSizeInSp(mTabDescriptor.getTabTextSizeInSp());
            }

            if (mTabDescriptor.getMarginTopOfTabText() >= 0) {
                tabView.setMarginTopOfText(mTabDescriptor.getMarginTopOfTabText());
            }

            if (mTabDescriptor.getMarginBottomOfTabText() >= 0) {
                tabView.setMargeBottomOfText(mTabDescriptor.getMarginBottomOfTabText());
            }

            if (mTabDescriptor.getMarginTopOfTabIcon() >= 0) {
                tabView.setMarginTopOfIcon(mTabDescriptor.getMarginTopOfTabIcon());
            }

            if (mTabDescriptor.getMarginBottomOfTabIconIfTextMissing() >= 0) {
                tabView.setMarginBottomOfIconIfTextMissing(mTabDescriptor.getMarginBottomOfTabIconIfTextMissing());
            }

            tab.setCustomView(tabView);
            // Repeats the unclipping from onCreate on the tab views that now exist.
            tab.view.setClipChildren(false);
            tab.view.setClipToPadding(false);
        }

        // A negative value means nothing was restored. For example, on a fresh start with
        // getStartTab returning 2, tab 2 is selected. An out-of-range index gives a null tab, and
        // nothing is selected.
        if (selectedTabPosition < 0) {
            selectedTabPosition = mTabDescriptor.getStartTab();
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(selectedTabPosition);
        if (tab != null) {
            tab.select();
        }
    }

    public void selectTab(int position) {
        // A position of -1 or one out of range yields a null tab and is ignored.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void selectTab(String tag) {
        // An unknown tag becomes -1, which selectTab(int) ignores.
        selectTab(mTabsAdapter.getTabPosition(tag));
    }

    private void addTab(String tag, TabContentResourceHandler resourceHtml, Class<?> clazz, Bundle args) {
        // Both lists must grow together so that a position indexes the same tab in each.
        mTabResourceHandlers.add(resourceHtml);
        mTabsAdapter.addTab(tag, clazz, args);
    }

    @Nullable
    public TabFragment getFragmentByTag(String fragmentTag) {
        return mTabsAdapter.getThinkTabFragment(fragmentTag);
    }

    @Nullable
    public String getCurrentTabTag() {
        return mCurrentTabTag;
    }

    public void updateTabIcon(String tag, Drawable drawable) {
        // An unknown tag gives -1, getTabAt returns null and nothing changes. The new icon lasts
        // only until the next select or unselect, which resets it from the tab's handler.
        int tabPosition = mTabsAdapter.getTabPosition(tag);
        TabLayout.Tab tab = mTabLayout.getTabAt(tabPosition);
        if (tab == null) {
            return;
        }
        ThTabView tabView = (ThTabView) tab.getCustomView();
        if (tabView != null) {
            tabView.setIcon(drawable);
        }
    }

    // Returns null when the page at this position has not been created.
    private TabFragment getFragmentByPosition(int position) {
        return mTabsAdapter.getThinkTabFragment(position);
    }

    // Lets a fragment created after its tab was already selected become active. The check is
    // posted to the main looper, and it is dropped if the fragment has been detached or has no
    // context by then.
    public void onTabFragmentReady(@NonNull final TabFragment fragment, final int position) {
        gDebug.d("==> onTabFragmentReady, " + fragment.getClass().getSimpleName() + ", position: " + position);
        mHandler.post(() -> {
            if (fragment.isDetached() || fragment.getContext() == null) {
                return;
            }

            String tabTag = fragment.getFragmentTag();
            // Only the fragment of the current tab is activated. Pages created offscreen are left
            // inactive until their tab is selected.
            if (tabTag != null && tabTag.equals(mCurrentTabTag)) {
                fragment.onActive();
            }
        });
    }

    // Writes the two values that onCreate reads back when savedInstanceState is non-null.
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_CURRENT_TAB_TAG, mCurrentTabTag);
        outState.putInt(KEY_CURRENT_TAB_POSITION, mCurrentTabPosition);
    }

    // Describes one tab: the tag used for lookups, the title and icon handler, the fragment class
    // that TabsAdapter instantiates by name, and optional extra arguments.
    public static class SingleTab {
        String tag;
        TabContentResourceHandler tabContentResourceHandler;
        Class<?> reflectClass;
        Bundle args;

        public SingleTab(String tag, TabContentResourceHandler tabContentResourceHandler, Class<?> reflectClass) {
            // Delegates with null args, so the fragment receives only the tag and position
            // arguments.
            this(tag, tabContentResourceHandler, reflectClass, null);
        }

        public SingleTab(String tag,
                         TabContentResourceHandler tabContentResourceHandler,
                         Class<?> reflectClass,
                         Bundle args) {
            this.tag = tag;
            this.tabContentResourceHandler = tabContentResourceHandler;
            this.reflectClass = reflectClass;
            this.args = args;
        }
    }

    /**
     * The interface to provide information for TabActivity.
     */
    public interface TabDescriptor {

        /**
         * The inflated layout must contain the views named by getViewPagerResourceId and
         * getTabLayoutResourceId, because onCreate looks both up by id.
         */
        @LayoutRes
        int getMainContentViewResourceId();

        @IdRes
        int getViewPagerResourceId();

        @IdRes
        int getTabLayoutResourceId();

        /**
         * Build your TabFragments.
         *
         * @return list of SingleTab.
         */
        List<SingleTab> buildTabs();

        /**
         * The tab position that you want it to be selected when this Activity is opened. default is 0(which will be the left tab).
         *
         * @return start tab position.
         */
        default int getStartTab() {
            return 0;
        }

        /**
         * Disable the swipe between the tabs.
         *
         * @return true if you want to disable the swipe.
         */
        default boolean isSwipeDisabled() {
            return false;
        }

        /**
         * How many tabs should be kept offscreen at most.<br/>
         * Default value is -1 which means the offscreen limit is not set.<br/>
         *
         * @return OffscreenPageLimit which should be greater than 0, or -1 to leave it unset.
         */
        default int getOffscreenPageLimit() {
            return -1;
        }

        /**
         * You can choose whether to display the icon of the Tab or not.
         *
         * @return true if you want to display the tab icon.
         */
        default boolean shouldShowTabIcon() {
            return true;
        }

        /**
         * You can choose whether to display the line of the Tab or not.
         *
         * @return true if you want to display the line of the tab.
         */
        default boolean shouldShowTabIndicatorLine() {
            // With false, onCreate sets the selected indicator height to 0.
            return false;
        }

        /**
         * You can choose whether to display the title of the Tab or not.
         *
         * @return true if you want to display the title of the tab.
         */
        default boolean shouldShowTabIndicatorTitle() {
            return true;
        }
    }

    /**
     * The interface to provide information for TabActivity.
     * <p>
     * You can modify the style or layout of Tabs.
     */
    public interface StyleableTabDescriptor extends TabDescriptor {

        /**
         * @return The background color of the tab area; if not set, @color/th_tab_bg is used when the tab layout has no background.
         */
        @ColorInt
        @SuppressWarnings("JavadocReference")
        default int getTabBackgroundColor() {
            // Returning the sentinel makes onCreate keep any existing background or fall back to
            // R.color.th_tab_bg.
            return NOT_SET_COLOR;
        }

        /**
         * @return The highlighted color of the tab(which is selected), the default is @color/th_tab_highlight.
         */
        @ColorInt
        default int getHighlightColor() {
            // getContext must return a non-null context, because it is used both to resolve the
            // theme attribute and to load the color.
            return ContextCompat.getColor(getContext(), getTabHighlightFilterColorResId(getContext()));
        }

        /**
         * @return The normal color of the tab(which is not selected), the default is @color/th_tab_icon.
         */
        @ColorInt
        default int getNormalColor() {
            return ContextCompat.getColor(getContext(), R.color.th_tab_icon);
        }

        /**
         * @return The color of the indicator, the default is @color/th_tab_highlight
         */
        @ColorInt
        @SuppressWarnings("JavadocReference")
        default int getIndicatorColor() {
            return ContextCompat.getColor(getContext(), getTabHighlightFilterColorResId(getContext()));
        }

        /**
         * @return The size of the tab's icon, the default is 0, which means the tab view's default size is used.
         */
        default int getTabIconSizeInDp() {
            // Used only by initTab when it builds the tab views. Later changes need setNewTabs to
            // take effect.
            return 0;
        }

        /**
         * @return The top margin of tab icon, the default is -1, which means will use the layout's default value.
         */
        @SuppressWarnings("JavadocReference")
        default int getMarginTopOfTabIcon() {
            return -1;
        }

        /**
         * @return The bottom margin of tab icon if title is missing, the default is -1, which means will use the layout's default value.
         */
        @SuppressWarnings("JavadocReference")
        default int getMarginBottomOfTabIconIfTextMissing() {
            return -1;
        }

        /**
         * @return The text size of the tab's title, the default is 0, which means the tab view's default size is used.
         */
        default int getTabTextSizeInSp() {
            return 0;
        }

        /**
         * @return The top margin of tab title, the default is -1, which means will use the layout's default value.
         */
        default int getMarginTopOfTabText() {
            return -1;
        }

        /**
         * @return The bottom margin of tab title, the default is -1, which means will use the layout's default value.
         */
        @SuppressWarnings("JavadocReference")
        default int getMarginBottomOfTabText() {
            return -1;
        }

        /**
         * You can choose whether to hint the Tab's icon or not.
         * <p>
         * If true, icon will display highlight color when active, and normal color when inactive
         *
         * @return true if you want to hint the tab's icon(especially when you use icons with multiple colors).
         */
        @SuppressWarnings("JavadocReference")
        default boolean shouldHintTabIcon() {
            // When true, initTab and the selection callbacks tint each icon with the highlight or
            // normal color. The title is colored either way.
            return true;
        }

        /**
         * Used by the default color getters, so it must be non-null before onCreate runs.
         */
        @SuppressWarnings("JavadocReference")
        Context getContext();
    }

    // Supplies getContext from a stored context, leaving the tab list and layout ids to
    // subclasses.
    public abstract static class BaseStyleableTabDescriptor implements StyleableTabDescriptor {

        Context mContext;

        public BaseStyleableTabDescriptor(Context context) {
            mContext = context;
        }

        @Override
        public Context getContext() {
            return mContext;
        }
    }

    // An inner class, because it passes the outer delegate's mActivity as its context. It forwards
    // every TabDescriptor method to the wrapped descriptor, so all styling comes from the
    // StyleableTabDescriptor defaults.
    public class DefaultStyleableTabDescriptor extends BaseStyleableTabDescriptor {

        private final TabDescriptor mTabDescriptor;

        public DefaultStyleableTabDescriptor(TabDescriptor tabDescriptor) {
            super(mActivity);
            mTabDescriptor = tabDescriptor;
        }

        @Override
        public int getMainContentViewResourceId() {
            return mTabDescriptor.getMainContentViewResourceId();
        }

        @Override
        public int getViewPagerResourceId() {
            return mTabDescriptor.getViewPagerResourceId();
        }

        @Override
        public int getTabLayoutResourceId() {
            return mTabDescriptor.getTabLayoutResourceId();
        }

        @Override
        public List<SingleTab> buildTabs() {
            return mTabDescriptor.buildTabs();
        }

        @Override
        public int getStartTab() {
            return mTabDescriptor.getStartTab();
        }

        @Override
        public boolean isSwipeDisabled() {
            return mTabDescriptor.isSwipeDisabled();
        }

        @Override
        public int getOffscreenPageLimit() {
            return mTabDescriptor.getOffscreenPageLimit();
        }

        @Override
        public boolean shouldShowTabIcon() {
            return mTabDescriptor.shouldShowTabIcon();
        }

        @Override
        public boolean shouldShowTabIndicatorLine() {
            return mTabDescriptor.shouldShowTabIndicatorLine();
        }

        @Override
        public boolean shouldShowTabIndicatorTitle() {
            return mTabDescriptor.shouldShowTabIndicatorTitle();
        }
    }

    // Keeps the ordered TabInfo list and creates each page fragment on demand from its class name.
    // Its item count is the number of tabs that the mediator builds.
    public static class TabsAdapter extends ThFragmentStateAdapter {

        public interface TabsAdapterListener {
            void onFragmentInstantiated(TabFragment tabFragment, int position);
        }

        private TabsAdapterListener mTabsAdapterListener;
        /**
         * List order equals tab position, and createFragment, getTabInfo and getTabPosition all
         * index into it.
         */
        private final List<TabInfo> mTabInfoList = new ArrayList<>();
        private final FragmentManager mFragmentManager;

        public static final class TabInfo {

            private final String tag;
            private final Class<?> clazz;
            private final Bundle args;

            public TabInfo(String tag,
                           Class<?> clazz, Bundle args) {
                this.tag = tag;
                this.clazz = clazz;
                this.args = args;
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(final int position) {
            gDebug.d("==> createFragment, position: " + position);
            // position must be below getItemCount, or get throws.
            TabInfo info = mTabInfoList.get(position);
            // Tag and position are written first and the tab's own args are merged afterwards, so
            // a tab whose args contain "FragmentTag" or "FragmentPosition" overrides these values.
            Bundle args = new Bundle();
            args.putString("FragmentTag", info.tag);
            args.putInt("FragmentPosition", position);
            // Created through the activity's FragmentFactory from the class name. The cast throws
            // if that class is not a TabFragment.
            TabFragment fragment = (TabFragment) mFragmentManager.getFragmentFactory().instantiate(TabFragment.class.getClassLoader(), info.clazz.getName());
            if (info.args != null) {
                args.putAll(info.args);
            }

            fragment.setArguments(args);
            if (mTabsAdapterListener != null) {
                // The listener is optional and sees the fragment after its arguments are set.
                mTabsAdapterListener.onFragmentInstantiated(fragment, position);
            }
            return fragment;
        }

        public void setTabsAdapterListener(TabsAdapterListener tabsAdapterListener) {
            this.mTabsAdapterListener = tabsAdapterListener;
        }

        @Override
        public int getItemCount() {
            return mTabInfoList.size();
        }

        public TabsAdapter(FragmentActivity activity) {
            super(activity);
            mFragmentManager = activity.getSupportFragmentManager();
        }

        public void addTab(String tag, Class<?> clazz, Bundle args) {
            TabInfo tabInfo = new TabInfo(tag, clazz, args);
            mTabInfoList.add(tabInfo);
        }

        public TabInfo getTabInfo(int position) {
            return mTabInfoList.get(position);
        }

        public TabFragment getThinkTabFragment(int position) {
            // Looks up the created fragment using the position as the key. Pages that are not
            // created return null.
            LongSparseArray<Fragment> fragments = getFragments();
            return fragments == null ? null : (TabFragment) fragments.get(position);
        }

        /**
         * Returns the first position whose stored tag equals the argument, or -1 if none does, so
         * duplicate tags always resolve to the earliest tab.
         */
        public int getTabPosition(String tag) {
            for (int i = 0; i < mTabInfoList.size(); i++) {
                if (mTabInfoList.get(i).tag.equals(tag)) {
                    return i;
                }
            }
            return -1;
        }

        @Nullable
        public TabFragment getThinkTabFragment(String frgTag) {
            LongSparseArray<Fragment> fragments = getFragments();
            if (frgTag == null) {
                return null;
            }

            if (fragments == null) {
                return null;
            }

            for (int i = 0, size = fragments.size(); i < size; i++) {
                TabFragment fragment = (TabFragment) fragments.get(fragments.keyAt(i));
                if (fragment == null) {
                    continue;
                }
                if (frgTag.equals(fragment.getFragmentTag())) {
                    return fragment;
                }
            }
            return null;
        }

        @NonNull
        public List<TabInfo> getData() {
            return mTabInfoList;
        }

        private int getItemPositionOfList(@Nullable String itemTag) {
            if (TextUtils.isEmpty(itemTag)) {
                return RecyclerView.NO_POSITION;
            }

            int len = mTabInfoList.size();
            for (int i = 0; i < len; i++) {
                TabInfo tabInfo = mTabInfoList.get(i);
                if (tabInfo == null) {
                    continue;
                }

                if (itemTag != null && itemTag.equals(tabInfo.tag)) {
                    return i;
                }
            }
            return RecyclerView.NO_POSITION;
        }
    }

    // Supplies a tab's title and its two drawable resource ids. The handler at position i is read
    // whenever tab i is built, selected or unselected.
    public interface TabContentResourceHandler {
        String indicatorTitle();

        @DrawableRes
        int indicatorHighlightIcon();

        @DrawableRes
        int indicatorNormalIcon();
    }

    // Every callback has an empty default, so implementers override only the events they need.
    // Each call gets the tab position and its tag.
    public interface OnTabSelectListener {
        default void onTabSelected(int position, String tag) {
        }

        default void onTabUnselected(int position, String tag) {
        }

        default void onTabReselected(int position, String tag) {
        }
    }
}
