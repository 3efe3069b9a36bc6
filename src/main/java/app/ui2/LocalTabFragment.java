/*
 * Shows the local media tab: a title bar, a two-page pager for all videos and for folders with
 * matching tabs, sort and display-mode controls, and an edit-mode bar. Sort and display choices
 * are saved through AnalyticsTracker and passed on to whichever page is current, while
 * refreshChildLists reloads both pages directly by their tags. Storage access is checked each time
 * the tab becomes active. Vault-download and license events from EventBus rebuild the title bar;
 * the bus is registered in onViewCreated and unregistered in onDestroy.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;
import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.view.ThTabView;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.EventTracker;
import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.MultiActionClickListener3;
import app.ui.listeners.RewardClickListener;
import app.music.ui.FragmentLookup;
import app.mvp.base.Presenter;
import com.selsarel.common.ui.fragment.VDTabFragment;
import app.permission.RuntimePermissionHelper;
import app.media.PlayListDisplayConfig;
import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;
import app.defaults.AppHelper;
import app.dialog.ActionSheetDialog;
import app.dialog.SortDialogFragment;
import app.web.WebConfig;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.license.business.model.LicenseChangedEvent;
import app.license.LicenseManager;
import app.media3.MediaQuery;
import app.media3.StoragePermissionUtils;
import app.callback3.FolderSortListener;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.ui.helpers.EditUrlController;

/**
 * 本地视频Fragment
 */
public class LocalTabFragment extends VDTabFragment<Presenter> implements FolderSortListener, SortDialogFragment.OnSortSelectedListener {
    
    public static final Logger2 LOG = new Logger2("LocalTabFragment");
    /**
     * Titles by page position: 0 is the videos page and 1 the folder page, the same positions
     * refreshChildLists finds under "f0" and "f1".
     */
    public static final int[] TAB_TITLES = new int[]{R.string.videos, R.string.folder};

    public RelativeLayout titleContainer;
    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View sortAlertLayout;
    public TextView sortAlertText;
    public TextView clearSortView;
    public ImageButton displayModeButton;
    public ImageButton sortButton;
    public EditUrlController editModeBar;
    /**
     * Display mode of the current page. It is 1 until onViewCreated reads it from the saved
     * config, and accept() saves it minus one.
     */
    public int displayMode = 1;
    /**
     * Last chosen sort order; 0 means no sort, which hides the sort alert.
     */
    public int sortType = 0;
    public boolean childEditMode = false;
    public FragmentActivity activity;
    /**
     * Created and registered once in onViewCreated and unregistered in onDestroy, so both of those
     * must run for each instance.
     */
    public RuntimePermissionHelper permissionHelper;
    /**
     * Created on the first refreshSortConfig call and re-parsed from the saved JSON on later
     * calls. accept() writes into it, so it must be loaded before accept() runs.
     */
    public PlayListDisplayConfig sortConfig;

    @Override
    public final void onActive() {
        super.onActive();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && mainActivity.hideDownloadedCompleteTips()) {
            // The guide animation is posted 800 ms later rather than shown at once; getActivity()
            // is cast to MainActivity, so another host activity would throw.
            new Handler().postDelayed(new AnimationRunnable(this, 0), 800L);
        }
        EventTracker.getInstance().trackEvent("enter_local_tab", null);
        updateTitleBar();

        // Only with both read and write access are the lists reloaded at once. Otherwise Android
        // 11 (R) and later show the all-file guidance sheet, and older versions start a runtime
        // permission request.
        if (StoragePermissionUtils.hasWriteStoragePermission(requireContext()) && StoragePermissionUtils.hasReadStoragePermission(requireContext())) {
            refreshChildLists();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestAllFilePermission();
        } else {
            RuntimePermissionHelper runtimePermissionHelper = permissionHelper;
            String[] permissions = WebConfig.getPermissions();
            // Only a grant is handled: the lists reload and "Video" is saved as the last selected
            // tab; a denial does nothing.
            RuntimePermissionHelper.PermissionResultListener resultListener = granted -> {
                if (granted) {
                    EventTracker.getInstance().trackEvent("request_media_success", null);
                    refreshChildLists();
                    AnalyticsTracker.setLastSelectedTabTag(requireContext(), "Video");
                }
            };
            String title = getString(R.string.grant_media_access_permission);
            String rationale = getString(R.string.rationale_runtime_permission, getString(R.string.one_player));
            RuntimePermissionRequestActivity.startPermissionRequest(runtimePermissionHelper.context, permissions, runtimePermissionHelper.requestCode, true, true, title, rationale);
            // The listener is stored on the helper after the request starts, and each later run of
            // this branch replaces it.
            runtimePermissionHelper.listener = resultListener;
        }

        // The activity field, set in onViewCreated, is cast to BaseActivity here; the "Video" tab
        // view may not exist, hence the null check.
        ThTabView videoTab = ((BaseActivity) activity).getTabActivityDelegate().getTabView("Video");
        if (videoTab != null) {
            // The indicator on the "Video" tab is hidden once this tab has been opened.
            videoTab.hideRedDot();
        }
    }

    @Override
    public final void onDeActive() {
        super.onDeActive();
    }

    public final void setChildEditMode(boolean editMode) {
        childEditMode = editMode;
        // The current page is found through the "f" tag prefix. Only the videos list has a
        // selection mode, so on the folder page only the flag changes.
        Fragment pageFragment = FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager());
        if (pageFragment instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) pageFragment).setSelectionMode(editMode);
        }
    }

    public final void refreshSortConfig() {
        // Either branch ends with the config re-parsed from the saved JSON. The object is created
        // only once, so later calls update the same instance that accept() writes into.
        if (sortConfig == null) {
            sortConfig = new PlayListDisplayConfig();
            sortConfig.parseJson(AnalyticsTracker.getDisplayConfigJson(activity));
        } else {
            sortConfig.parseJson(AnalyticsTracker.getDisplayConfigJson(activity));
        }
    }

    @Override
    public final void onSortSelected(int sortType) {
        // The new order goes to the current page if that page listens for sort changes. It is then
        // saved for that page: as the video sort type on page 0, or under "sort_type_for_folder"
        // on any other page. With no pager nothing is saved, but the alert still updates.
        this.sortType = sortType;
        if (viewPager != null && viewPager.getAdapter() != null) {
            Fragment pageFragment = FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager());
            if (pageFragment instanceof SortDialogFragment.OnSortSelectedListener) {
                ((SortDialogFragment.OnSortSelectedListener) pageFragment).onSortSelected(sortType);
            }
        }

        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                AnalyticsTracker.setVideoSortType(activity, sortType);
            } else {
                AnalyticsTracker.PreferenceManager.putInt(activity, sortType, "sort_type_for_folder");
            }
        }
        updateSortAlert(sortType);
    }

    public final void updateTitleBar() {
        // Each call rebuilds the button list from scratch, so a call after a license or vault
        // change replaces every button.
        List<TitleBar.TitleButtonInfo> titleItems = new ArrayList<>();
        
        // The upgrade button is added only for non-Pro users and uses a custom view inflated from
        // its own layout.
        if (!LicenseManager.getInstance().isPro()) {
            View customView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            titleItems.add(new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), customView,
                    (clickedView, buttonInfo, position) -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class))));
        }

        TitleBar.TitleButtonInfo searchItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_search), new TitleBar.NameResHolder(getString(R.string.search)),
                (clickedView, buttonInfo, position) -> {
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    searchIntent.putExtra("is_search_in_vault", false);
                    startActivity(searchIntent);
                    // The search screen appears with no transition.
                    if (activity != null) {
                        activity.overridePendingTransition(0, 0);
                    }
                });
        searchItem.setUseColorFilter(true);
        searchItem.setColorFilterRes(R.color.text_common_color_first);
        titleItems.add(searchItem);

        // The vault opens (after the passcode, when a lock is set) once the interstitial has
        // closed or failed to show.
        TitleBar.TitleButtonInfo vaultItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_vault_without_red_dot), new TitleBar.NameResHolder(getString(R.string.vault)),
                (clickedView, buttonInfo, position) -> InterstitialAdController.getInstance().showInterstitial(requireActivity(), "I_OpenVault", new VaultUnlockCallback(this)));
        vaultItem.setUseColorFilter(true);
        // The vault button is highlighted until the vault has been entered once, and again
        // whenever a vault download has set the newly-downloaded flag.
        if (!AnalyticsTracker.PreferenceManager.getBoolean(requireContext(), "has_enter_vault", false)
                || AnalyticsTracker.PreferenceManager.getBoolean(requireContext(), "has_newly_downloaded_in_vault", false)) {
            vaultItem.setHighlight(true);
        }
        vaultItem.setColorFilterRes(R.color.text_common_color_first);
        titleItems.add(vaultItem);

        TitleBar.TitleButtonInfo settingsItem = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_settings_in_local_tab),
                new TitleBar.NameResHolder(getString(R.string.settings)),
                (clickedView, buttonInfo, position) -> SettingActivity.startSettingActivity(requireActivity()));
        settingsItem.setUseColorFilter(true);
        settingsItem.setColorFilterRes(R.color.text_common_color_first);
        titleItems.add(settingsItem);

        // The left button is hidden and the title is invisible while keeping its space.
        titleBar.getConfigure()
                .reset()
                .setElevation(0f)
                .setViewButtons(titleItems)
                .setRightButtonCount(TitleBar.TitleMode.View, 4)
                .setTitleTextColor(ContextCompat.getColor(activity, R.color.text_common_color_first))
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_bg_color_for_table))
                .setTitleButtonColor(ContextCompat.getColor(activity, R.color.text_common_color_first))
                .apply();
    }

    public final void setEditMode(boolean editMode) {
        childEditMode = editMode;
        // Edit mode turns off swiping between pages and swaps the normal title row for the edit
        // bar; leaving it restores both. Unlike setChildEditMode, this does not tell the current
        // page.
        if (editMode) {
            viewPager.setUserInputEnabled(false);
            editModeBar.showView();
            titleContainer.setVisibility(View.GONE);
        } else {
            viewPager.setUserInputEnabled(true);
            editModeBar.hideView();
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshChildLists() {
        Context context = requireContext();
        Logger2 logger2 = MediaQuery.logger;
        // MultiTaskRunnable is run on the normal-priority pool, off the calling thread, while the
        // two pages are reloaded directly below.
        MultiTaskRunnable runnable = new MultiTaskRunnable(context, 4);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);

        // A page not yet created has no fragment under its tag, so that page is skipped.
        AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) getChildFragmentManager().findFragmentByTag("f0");
        if (fragment != null) {
            fragment.refreshFiles();
        }

        AllLocalVideoFolderFragment fragment2 = (AllLocalVideoFolderFragment) getChildFragmentManager().findFragmentByTag("f1");
        if (fragment2 != null) {
            fragment2.refreshFolders();
        }
    }

    /**
     * 0 hides the alert, while any other order shows it with its label.
     */
    public final void updateSortAlert(int sortType) {
        if (sortType != 0) {
            sortAlertLayout.setVisibility(View.VISIBLE);
            sortAlertText.setText(getString(R.string.sorting_by, AppHelper.getSortOrderLabel(sortType, activity)));
        } else {
            sortAlertLayout.setVisibility(View.GONE);
        }
    }

    public final void requestAllFilePermission() {
        // Two guidance events are tracked before the sheet is shown.
        EventTracker.getInstance().trackEvent("media_guidance", null);
        EventTracker.getInstance().trackEvent("all_file_guidance", null);
        ActionSheetDialog actionSheetDialogFragment = ActionSheetDialog.newInstance(getString(R.string.grant_all_file_permission));
        actionSheetDialogFragment.showSafely(this, "LocalTabFragment");
        // The listener is bound to this fragment's lifecycle and receives the sheet's result under
        // "AllFilePermissionTipFragmentResult". It is given the sheet so it can act on it when the
        // result arrives.
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this, new CancelResultListener2(this, actionSheetDialogFragment));
    }

    @Override
    public final void accept(int displayMode) {
        this.displayMode = displayMode;
        if (viewPager != null && viewPager.getAdapter() != null) {
            Fragment pageFragment = FragmentLookup.findPageFragment(viewPager, new StringBuilder("f"), getChildFragmentManager());
            if (pageFragment instanceof FolderSortListener) {
                ((FolderSortListener) pageFragment).accept(displayMode);
            }
        }

        // The saved mode is one less than displayMode: displayMode 2 is saved as 1, in
        // playListMode on page 0 or in folderMode on any other page, and then the whole config is
        // saved as JSON.
        int playListMode = (displayMode - 1);
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                sortConfig.playListMode = playListMode;
            } else {
                sortConfig.folderMode = playListMode;
            }
            AnalyticsTracker.setDisplayConfigJson(activity, sortConfig.toJson());
        }

        // The button icon is updated even when there is no pager.
        displayModeButton.setBackgroundResource(AppHelper.getViewModeIcon(displayMode));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK opens the vault screen; every other result is
        // ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(getActivity(), OnePlayerVaultActivity.class));
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_tab, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // permissionHelper is created in onViewCreated, so this line expects that method to have
        // run.
        permissionHelper.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        long taskId = event.taskId;
        DownloadTaskController.DownloadTaskUpdateType event2 = event.updateType;
        LOG.debug("onDownloadTaskUpdate, taskId: " + taskId + ", type: " + event2);
        // Only vault completions matter here: setting the flag makes updateTitleBar highlight the
        // vault button.
        if (event2 == DownloadTaskController.DownloadTaskUpdateType.onVaultComplete) {
            AnalyticsTracker.PreferenceManager.putBoolean(requireContext(), "has_newly_downloaded_in_vault", true);
            updateTitleBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // updateTitleBar needs a context for strings and layouts, so an event that arrives while
        // the fragment is detached is ignored.
        if (getContext() != null) {
            updateTitleBar();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The saved config is read again on each resume, replacing the values parsed before.
        refreshSortConfig();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleContainer = (RelativeLayout) findViewById(R.id.rl_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager2) findViewById(R.id.tips_view_pager);
        sortAlertLayout = findViewById(R.id.ll_sort_alert);
        sortAlertText = (TextView) findViewById(R.id.tv_sort_alert_text);
        clearSortView = (TextView) findViewById(R.id.tv_clear_sort);
        displayModeButton = (ImageButton) findViewById(R.id.ib_display_mode);
        sortButton = (ImageButton) findViewById(R.id.ib_sort);
        
        // The config must be loaded before displayMode is read from it.
        refreshSortConfig();
        displayMode = ProtoCodeConverter.fromProtoCode(sortConfig.playListMode);
        // The starting sort order is the one saved for the videos page.
        sortType = AnalyticsTracker.getVideoSortType(activity);

        if (displayModeButton != null) {
            displayModeButton.setBackgroundResource(AppHelper.getViewModeIcon(displayMode));
        }

        updateTitleBar();
        tabLayout.setTabRippleColor(null);
        // Bold marks the selected tab and a normal style the unselected ones; reselecting a tab
        // changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Bold marks the selected tab and a normal style the unselected ones.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextStyle(tab, Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextStyle(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        
        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes; each
        // tab's text comes from TAB_TITLES by position.
        TabLayoutMediator tabMediator = new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> tab.setText(TAB_TITLES[position]));
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
        tabMediator.attach();

        // Each click listener gets this fragment and a type number that picks its action.
        clearSortView.setOnClickListener(new ActionClickListener2(this, 1));
        displayModeButton.setOnClickListener(new MultiActionClickListener3(this, 2));
        sortButton.setOnClickListener(new RewardClickListener(this, 1));

        editModeBar = new EditUrlController(activity, findViewById(R.id.edit_mode_title_bar));
        editModeBar.listener = new VaultTabCallback(this);
        // The null check keeps an existing helper from being made and registered again when the
        // view is recreated.
        if (permissionHelper == null) {
            permissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            permissionHelper.register();
        }

        // Raise the inner RecyclerView's touch slop so horizontal paging needs a longer swipe
        try {
            // "mRecyclerView" is the ViewPager2 field that holds its inner RecyclerView; if the
            // field is missing, the error is logged and the default slop stays.
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(viewPager);
            Field field2 = RecyclerView.class.getDeclaredField("mTouchSlop");
            field2.setAccessible(true);
            // The slop is multiplied by 4: a slop of 16 px becomes 64 px, so a finger must move
            // four times as far before paging starts.
            field2.set(recyclerView, ((Integer) field2.get(recyclerView)) * 4);
        } catch (NoSuchFieldException | IllegalAccessException e2) {
            LOG.error(null, e2);
        }

        EventTracker.getInstance().trackEvent("enter_video_in_device_page", null);
        // The guard is needed because onViewCreated runs again when the view is recreated, while
        // the registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The label is copied into a new span so the style covers the whole text.
     */
    public static void setTabTextStyle(TabLayout.Tab tab, int style) {
        if (tab != null && tab.getText() != null) {
            // Spaces around the label are trimmed before the span is applied to the whole text.
            String text = tab.getText().toString().trim();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(style), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(spannableString);
        }
    }
}
