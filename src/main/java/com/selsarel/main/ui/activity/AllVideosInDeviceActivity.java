/*
 * Shows all local videos on two tabs, playlist and folder, in a ViewPager2 linked to a TabLayout,
 * under a title bar with display-mode and sort buttons. Display mode and sort choices reach this
 * activity through accept and onSortSelected, are forwarded to the current page's fragment, and
 * are stored in preferences under separate entries for the playlist and folder tabs. Display modes
 * are kept in a JSON config that is reloaded from preferences on create and on each resume. A
 * banner shows the active sort order and offers a way to clear it.
 */
package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import analytics.EventTracker;

import app.callback3.FolderSortListener;
import app.clicks.ScrollToolbarClickListener;
import app.dialog.SortDialogFragment;
import app.media.PlayListDisplayConfig;
import app.media.ProtoCodeConverter;
import app.ui.helpers.EditUrlController;
import app.ui2.AllLocalVideoListFragment;
import app.defaults.AppHelper;
import app.ui.listeners.AllVideosCallback;
import app.ui.listeners.MainPagerAdapter;
import app.ui.listeners.PageChangeListener;
import app.ui.listeners.WrappedClickListener;
import app.music.ui.FragmentLookup;
import app.media.helper.AnalyticsTracker;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.CallbackClickListener;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public class AllVideosInDeviceActivity extends VDBaseActivity implements FolderSortListener, SortDialogFragment.OnSortSelectedListener {

    /**
     * Starts at 1 but onCreate replaces it with the playlist tab's stored mode before the title
     * bar is first built.
     */
    public int displayMode = 1;

    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Holds one stored mode per tab; stored modes are one less than the display mode used here.
     */
    public PlayListDisplayConfig sortConfig;
    public int sortType = 0;
    public View sortAlertView;
    public TextView sortAlertText;
    public TextView clearSortView;
    public EditUrlController editModeTitleBar;
    /**
     * Indexed by tab position in the mediator, so the adapter must offer no more pages than this
     * array has entries.
     */
    public static final int[] TAB_TITLES = new int[]{R.string.playlist, R.string.folder};


    /**
     * Applies a new display mode: it forwards it to the page fragment if that fragment listens for
     * it, saves it for the current tab and rebuilds the title bar so the mode icon follows the new
     * mode.
     */
    @Override
    public final void accept(int displayMode) {
        this.displayMode = displayMode;
        if (viewPager != null && viewPager.getAdapter() != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            StringBuilder builder = new StringBuilder("f");
            Fragment fragment = FragmentLookup.findPageFragment(viewPager, builder, supportFragmentManager);

            if (fragment instanceof FolderSortListener){
                ((FolderSortListener) fragment).accept(displayMode);
            }
        }

        // For example, display mode 2 is stored as 1 in the tab's config field.
        int displayModeProtoValue = (displayMode - 1);

        // Tab 0 is the playlist tab, so its mode goes to playListMode; any other tab writes
        // folderMode. The whole config is then saved as JSON.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                sortConfig.playListMode = displayModeProtoValue;
            } else {
                sortConfig.folderMode = displayModeProtoValue;
            }
            String displayModeJson = sortConfig.toJson();
            AnalyticsTracker.PREFS.putString(this, "display_mode_local_videos", displayModeJson);
        }

        setupTitleBar();
    }

    /**
     * Views must be found before initSortConfig and setupTitleBar run, because the title bar's
     * first icon depends on the mode read from the config.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_in_device_activity);
        titleBar = findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.tips_view_pager);
        sortAlertView = findViewById(R.id.ll_sort_alert);
        sortAlertText = findViewById(R.id.tv_sort_alert_text);
        clearSortView = findViewById(R.id.tv_clear_sort);

        initSortConfig();

        // The pager opens on the playlist tab, so only the playlist mode and the playlist sort
        // type are read here.
        displayMode = ProtoCodeConverter.fromProtoCode(sortConfig.playListMode);
        sortType = AnalyticsTracker.PREFS.getInt(this, 0, "sort_type_for_playlist");

        setupTitleBar();

        // A null ripple color removes the touch ripple from the tabs.
        tabLayout.setTabRippleColor(null);

        MainPagerAdapter mMainPagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(mMainPagerAdapter);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> tab.setText(TAB_TITLES[position]));
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        // attach comes after setAdapter because TabLayoutMediator requires the pager to already
        // have an adapter when it attaches.
        mediator.attach();

        clearSortView.setOnClickListener(new CallbackClickListener(this, 2));

        editModeTitleBar = new EditUrlController(this,
                findViewById(R.id.edit_mode_title_bar));
        AllVideosCallback callback = new AllVideosCallback(this);
        editModeTitleBar.listener = callback;


        // Makes horizontal paging less sensitive by enlarging the inner RecyclerView's touch slop
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            // If either field is missing or cannot be read, the stack trace is printed and the
            // default slop stays; for example a slop of 8 becomes 32.
            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop*4);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        EventTracker.getInstance().trackEvent("enter_video_in_device_page", null);
    }

    /**
     * Creates the config on first use only; later calls reparse the stored JSON into the same
     * object so changes saved elsewhere are picked up.
     */
    public final void initSortConfig() {
        if (sortConfig == null) {
            sortConfig = new PlayListDisplayConfig();
            sortConfig.parseJson(AnalyticsTracker.getLocalVideosDisplayMode(this));
        } else {
            sortConfig.parseJson(AnalyticsTracker.getLocalVideosDisplayMode(this));
        }
    }

    /**
     * Only the config is refreshed here; the title bar and displayMode keep their current values
     * until accept runs again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        initSortConfig();
    }

    /**
     * Rebuilds the whole bar from scratch each call: reset clears the old setup, then back button,
     * two tinted buttons and title are set and applied together.
     */
    public final void setupTitleBar() {
        ArrayList<TitleBar.TitleButtonInfo> menuItems = new ArrayList<>();
        TitleBar.TitleButtonInfo item = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(AppHelper.getViewModeIcon(displayMode)),
                new TitleBar.NameResHolder(getString(R.string.display_mode)),
                new TitleBarCallback(this, 2));
        // Both buttons tint their icons with the primary text color so they match the title text.
        item.useColorFilter = true;
        item.colorFilterRes = R.color.text_common_color_first;
        menuItems.add(item);

        item = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_sort), new TitleBar.NameResHolder(getString(R.string.sort)),
                new WrappedClickListener(this, 0));
        item.useColorFilter = true;
        item.colorFilterRes = R.color.text_common_color_first;
        menuItems.add(item);


        TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.reset();
        titleBarConfigure.setElevation(0.0f);
        titleBarConfigure.showBackButton(R.drawable.th_ic_vector_arrow_back, new ScrollToolbarClickListener(this, 1));
        titleBarConfigure.setViewButtons(menuItems);
        titleBarConfigure.setTitleText(TitleBar.TitleMode.View, getString(R.string.all_videos_in_device));
        titleBarConfigure.setRightButtonCount(TitleBar.TitleMode.View, 2);
        titleBarConfigure.setTitleTextColor(getColor(R.color.text_common_color_first));
        titleBarConfigure.setBackgroundColor(getColor(R.color.primary_bg_color_for_table));
        titleBarConfigure.setTitleButtonColor(getColor(R.color.text_common_color_first));

        titleBarConfigure.apply();
    }

    /**
     * Mirrors accept: the sort type is forwarded to the page fragment, saved under the key of the
     * current tab and then reflected in the sort banner.
     */
    @Override
    public final void onSortSelected(int sortType) {
        this.sortType = sortType;
        if (viewPager != null && viewPager.getAdapter() != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            StringBuilder builder = new StringBuilder("f");
            Fragment fragment = FragmentLookup.findPageFragment(viewPager, builder, supportFragmentManager);

            if (fragment instanceof SortDialogFragment.OnSortSelectedListener){
                ((SortDialogFragment.OnSortSelectedListener) fragment).onSortSelected(sortType);
            }
        }
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                AnalyticsTracker.PREFS.putInt(this, sortType, "sort_type_for_playlist");
            } else {
                AnalyticsTracker.PREFS.putInt(this, sortType, "sort_type_for_folder");
            }
        }
        updateSortAlert(sortType);
    }

    /**
     * Sort type 0 hides the banner; any other value shows it with the label AppHelper gives for
     * that sort order.
     */
    public final void updateSortAlert(int sortType) {
        if (sortType != 0) {
            sortAlertView.setVisibility(View.VISIBLE);
            sortAlertText.setText(getString(R.string.sorting_by, AppHelper.getSortOrderLabel(sortType, this)));
            return;
        }
        sortAlertView.setVisibility(View.GONE);
    }

    /**
     * Only a page fragment of type AllLocalVideoListFragment is affected; its selection mode is
     * switched off, and other fragment types are left unchanged.
     */
    public final void refreshCurrentFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        StringBuilder builder = new StringBuilder("f");
        Fragment fragment = FragmentLookup.findPageFragment(viewPager, builder, supportFragmentManager);
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) fragment;
            allLocalVideoListFragment.setSelectionMode(false);
        }
    }
}
