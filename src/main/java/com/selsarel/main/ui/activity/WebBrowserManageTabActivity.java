/*
 * Shows the browser's open tabs as a grid and reports back which tabs were closed and which one
 * was picked. Each onStart asks the presenter to load tabs, and showData puts them in the adapter
 * and scrolls to the active one. Every close callback appends the closed ids to deletedTabIds and
 * reloads the tabs; that list survives recreation through the saved state. finish always sets an
 * OK result with the closed ids and the selected id, and picking or adding a tab ends the screen
 * at once.
 */
package com.selsarel.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.download.list.WebTabAdapter;
import ads2.AdsManager;
import analytics.EventTracker;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.contract.WebBrowserManageTabContract;
import app.dialog.TipsDialogFragment2;
import app.license.LicenseManager;
import app.ui.listeners.AdShownListener;
import app.ui.listeners.CloseActivityClickListener;
import app.ui.listeners.CloseTabsClickListener;
import app.ui.listeners.NewTabClickListener;
import app.ui.listeners.ScrollToPositionTask;
import app.presenter.PresenterBinding;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(WebBrowserManageTabPresenter.class)
public class WebBrowserManageTabActivity extends VDBaseActivity<WebBrowserManageTabContract.P> implements WebBrowserManageTabContract.V {

    public ThinkRecyclerView tabsRecyclerView;

    public WebTabAdapter tabsAdapter;

    /**
     * Raw list of boxed Long ids in the order they were closed, with duplicates kept.
     * getDeletedTabIdArray unboxes it for the result and for the saved state.
     */
    public final ArrayList deletedTabIds = new ArrayList();

    public TitleBar titleBar;
    /**
     * Set true on each start, false after closing all tabs, and to closedActiveTab after closing
     * some.
     */
    public boolean tabsDirty;
    public ViewGroup adContainer;
    public AdsManager.BannerAdPresenter bannerAd;
    /**
     * Stays 0 until a tab is clicked or added; finish sends it either way.
     */
    public long selectedTabId;

    public static class CloseAllTabsDialogFragment extends TipsDialogFragment2 {
        @Override
        public final int getButtonTextColor() {
            return requireContext().getColor(R.color.tips_color_red);
        }

        @Override
        public final Drawable getButtonBackground() {
            return requireContext().getDrawable(R.drawable.shape_bg_rectangle_light_red);
        }

        @Override
        public final void onPositiveAction() {
            final WebBrowserManageTabActivity activity = (WebBrowserManageTabActivity) getActivity();
            if (activity == null) {
                return;
            }
            dismiss();
            EventTracker.getInstance().trackEvent("click_close_all_tab", null);
            activity.presenterHolder.getPresenter().closeAllTabs();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Unlike the history screen, the secure flag is set here before the base onCreate, when
        // the "allow_screenshot" preference is false.
        if (!AnalyticsTracker.preferences.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        if (this.isFinishing()) {
            return;
        }
        // Ids closed before the activity was recreated come back from onSaveInstanceState, so the
        // final result still lists them.
        if (savedInstanceState != null) {
            addDeletedTabIds(savedInstanceState.getLongArray("closed_tab_id_list"));
        }
        setContentView(R.layout.activity_web_browser_manage_tab);

        tabsRecyclerView = findViewById(R.id.rv_tabs);
        int screenWidth = (int) AppUtils.getSmallestScreenWidthDp(this);
        // One column per 200 dp of the smallest screen width, at least two, by integer division.
        // For example, 360 dp gives 1, which is raised to 2, and 600 dp gives 3.
        int columnCount = screenWidth / 200;
        if (columnCount < 2) {
            columnCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        tabsRecyclerView.setLayoutManager(layoutManager);
        tabsAdapter = new WebTabAdapter(this);
        tabsAdapter.tabListener = this;
        tabsRecyclerView.setAdapter(tabsAdapter);
        titleBar = findViewById(R.id.title_bar);
        adContainer = findViewById(R.id.ll_ads);
        // Starts with an empty title and the close-all button disabled, since the count passed is
        // 0.
        initTitleBar(false, 0);
        // A banner is set up only without the default license, when the ad container exists and no
        // banner has been made yet. A placeholder view is put in the emptied container before the
        // banner is requested for it.
        if (!LicenseManager.getInstance().isDefaultLicensed() && adContainer != null && bannerAd == null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(View.inflate(this, R.layout.view_ads_banner_placeholder, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerAd = AdsManager.getInstance().showBannerAd(this, adContainer, "B_BrowserTabManagerBottom", new AdShownListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the presenter's tab thumbnail cache and destroys the banner before the base
        // teardown runs.
        presenterHolder.getPresenter().clearTabThumbnailCache();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onBackPressed() {
        // Skips the base back handling and calls finish. finish sets the result again with both
        // extras, so the result set here is replaced.
        if (!deletedTabIds.isEmpty()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("deleted_tab_ids", getDeletedTabIdArray());
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Recomputes the column count with the same 200 dp rule as onCreate.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GridLayoutManager layoutManager = (GridLayoutManager) tabsRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int spanCount = (int) AppUtils.getSmallestScreenWidthDp(this) / 200;
            if (spanCount < 2) {
                spanCount = 2;
            }
            layoutManager.setSpanCount(spanCount);
        }
    }

    /**
     * A null array adds nothing; each id is appended, even if it is already listed.
     */
    public final void addDeletedTabIds(long[] jArr) {
        if (jArr != null) {
            for (long tabId : jArr) {
                deletedTabIds.add(Long.valueOf(tabId));
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putLongArray("closed_tab_id_list", getDeletedTabIdArray());
        super.onSaveInstanceState(bundle);
    }

    /**
     * Replaces the adapter's tabs and selected index and refreshes the whole grid. It then posts
     * the scroll to the active tab 50 ms later on a Handler tied to the current thread's looper.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void showData(List tabs, int activeTabIndex) {
        tabsAdapter.tabs.clear();
        tabsAdapter.tabs.addAll(tabs);
        tabsAdapter.selectedIndex = activeTabIndex;
        presenterHolder.getPresenter().updateTabCountAsync();
        tabsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new ScrollToPositionTask(this, activeTabIndex, tabs), 50L);
    }


    /**
     * Rebuilds both title buttons on every call. Close-all is disabled when tabCount is 0, and the
     * title uses the tabs_count plural for tabCount only when showCount is true; otherwise it is
     * empty.
     */
    @Override
    public final void initTitleBar(boolean showCount, int tabCount) {
        TitleBar.TitleButtonInfo newTabMenuItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_tab_add),
                new TitleBar.NameResHolder(R.string.add_new_tab),
                new NewTabClickListener(this));
        newTabMenuItem.useColorFilter = true;
        newTabMenuItem.colorFilterRes = R.color.text_common_color_first;
        TitleBar.TitleButtonInfo closeAllTabsMenuItem = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_close_all_tabs),
                new TitleBar.NameResHolder(R.string.close_all_tabs),
                new CloseTabsClickListener(this));
        closeAllTabsMenuItem.useColorFilter = true;
        closeAllTabsMenuItem.colorFilterRes = R.color.text_common_color_first;
        if (tabCount == 0) {
            closeAllTabsMenuItem.disabled = true;
        }
        ArrayList<TitleBar.TitleButtonInfo> titleMenuItems = new ArrayList<>();
        titleMenuItems.add(newTabMenuItem);
        titleMenuItems.add(closeAllTabsMenuItem);
        TitleBar.Configure configure = titleBar.getConfigure();
        configure.setTitleTextColor(getColor(R.color.text_common_color_first));
        String title = showCount ? getResources().getQuantityString(R.plurals.tabs_count, tabCount, tabCount) : "";
        configure.setTitleText(TitleBar.TitleMode.View, title);
        configure.setElevation(0f);
        configure.showBackButton(R.drawable.th_ic_vector_arrow_back, new CloseActivityClickListener(this));
        configure.setTitleButtonColor(getColor(R.color.text_common_color_first));
        configure.setPopupMenuElevationInDp(8);
        configure.setPopupMenuBackgroundDrawable(getDrawable(R.drawable.shape_bg_titlebar_popup_menu));
        configure.setBackgroundColor(getColor(R.color.primary_bg_color_for_table));
        configure.setViewButtons(titleMenuItems);
        configure.setRightButtonCount(TitleBar.TitleMode.View, 2);
        configure.apply();
    }

    /**
     * Both a new tab and a clicked tab end the screen, carrying the id out through finish.
     */
    @Override
    public final void afterAddNewTab(long tabId) {
        selectedTabId = tabId;
        finish();
    }

    @Override
    public final void handlerItemClick(long tabId) {
        selectedTabId = tabId;
        finish();
    }

    /**
     * Closed ids are added before reloading, so the grid and the eventual result stay in step.
     */
    @Override
    public final void afterCloseAllTabs(long[] tabIds) {
        addDeletedTabIds(tabIds);
        presenterHolder.getPresenter().loadData();
        tabsDirty = false;
    }

    @Override
    public final void afterCloseTab(long[] tabIds, boolean closedActiveTab) {
        addDeletedTabIds(tabIds);
        presenterHolder.getPresenter().loadData();
        tabsDirty = closedActiveTab;
    }

    /**
     * Always returns RESULT_OK, even when nothing was closed or picked. In that case
     * deleted_tab_ids is an empty array and selected_tab_id is 0. overridePendingTransition(0, 0)
     * turns off the closing animation.
     */
    @Override
    public final void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("deleted_tab_ids", getDeletedTabIdArray());
        resultIntent.putExtra("selected_tab_id", selectedTabId);
        setResult(RESULT_OK, resultIntent);
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * Copies the ids in the order they were closed; an empty list gives an empty array, never
     * null.
     */
    public final long[] getDeletedTabIdArray() {
        long[] deletedTabIdArray = new long[deletedTabIds.size()];
        for (int i = 0; i < deletedTabIds.size(); i++) {
            deletedTabIdArray[i] = (Long) deletedTabIds.get(i);
        }
        return deletedTabIdArray;
    }

    /**
     * Reloads on every start, so tabs changed while this screen was hidden appear when it returns.
     */
    @Override
    public final void onStart() {
        super.onStart();
        presenterHolder.getPresenter().loadData();
        tabsDirty = true;
    }
}
