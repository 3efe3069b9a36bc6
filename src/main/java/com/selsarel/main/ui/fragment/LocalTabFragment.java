/*
 * Hosts the local videos screen: a two-page pager, with all videos at position 0 and folders at
 * position 1, under a tab strip, a shared title bar, sort and display-mode buttons, a sort alert
 * bar and an edit-mode title bar. On each page switch it reloads that page's display mode and sort
 * type from ConfigHost, so the buttons and the alert bar follow the visible page. Sort and display
 * changes are passed to the child fragment found by the pager's "f" + position tag and are then
 * saved under that page's key. Each activation checks storage access and either refreshes both
 * pages or starts a permission flow, which differs on Android R and later. EventBus events for
 * vault downloads and license changes rebuild the title bar.
 */
package com.selsarel.main.ui.fragment;

import app.ui2.AllLocalVideoFolderFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velvotra.core.Ads;
import com.velvotra.director.InterstitialAdController;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.business.LockController;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DisplayModeGroupForLocalVideos;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.SearchActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.fragment.dialogfragment.AllFilePermissionTipFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.SortFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.selsarel.main.ui.view.EditModeTitleBarController;
import com.welvelix.common.ThLog;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.BaseActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.view.ThTabView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalTabFragment extends VDTabFragment<Presenter> implements IDisplayModeCallBack, SortFragment.ISortCallback {
    private static final ThLog gDebug = ThLog.createCommonLogger("LocalTabFragment");
    /**
     * Request code for passcode verification; onActivityResult opens the vault only when the
     * activity started with this code returns RESULT_OK.
     */
    private static final int REQUEST_CODE_FOR_PASSCODE_LOCK_ACTIVITY = 100;
    /**
     * Tab titles indexed by pager position; the mediator skips any position past the end of this
     * array.
     */
    public static final int[] TIPS_SECOND_TAB_TITLE = {R.string.videos, R.string.folder};

    private Activity mActivity;
    private TabLayout mTabLayout;
    private TitleBar mTitleBar;

    private ViewPager2 mViewPager2;
    private RelativeLayout mRlTitleLayout;
    private ImageButton mIbDisplayMode;
    private ImageButton mIbSort;

    /**
     * Display mode and sort type of the visible page. initView sets them from page 0 values, and
     * each page selection, onSort and onChangeDisplayMode replaces them.
     */
    private DisplayMode mDisplayMode = DisplayMode.GRID_WITH_NORMAL_ICON;
    @SortType
    private int mSortType = 0;
    /**
     * Holds the display modes of both pages (list and folder) and is persisted as one JSON string;
     * it is re-read from ConfigHost on resume and on page selection.
     */
    private DisplayModeGroupForLocalVideos mDisplayModeGroup;

    /**
     * Shown only while a non-zero sort type is active; its clear button resets the sort type to 0.
     */
    private View mSortAlertView;
    private TextView mSortAlertTextTv;
    private TextView mClearSortTv;

    private EditModeTitleBarController mEditModeTitleBarController;
    /**
     * True while the list page is in edit mode. Selecting page 1 clears it, and onBackPressed uses
     * it to decide whether to consume back.
     */
    private boolean mIsInEditMode = false;

    /**
     * Created once in initView, kept across view recreation by the null check there, and
     * unregistered in onDestroy.
     */
    private RuntimePermissionHelper mRuntimePermissionHelper;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured before initView because initDisplayModeGroup and the ConfigHost reads there use
        // it.
        mActivity = getActivity();

        initView();

        // Raise the pager's touch slop so horizontal swipes are less sensitive
        try {
            // Works on private library fields. If either field is missing or inaccessible, the
            // exception is logged and the default slop stays. Example: a slop of 8 px becomes 32
            // px.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(mViewPager2);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * 4);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            gDebug.e(e);
        }

        EasyTracker.getInstance().sendEvent("enter_video_in_device_page", null);

        // Guarded because onViewCreated runs again when the view is recreated while the fragment
        // instance survives, and EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_tab, container, false);
    }

    @Override
    public void onActive() {
        super.onActive();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // When the activity reports that it hid the download-complete tip, the first item of
            // the visible page is scaled after an 800 ms delay. Only the list page has
            // scaleFirstDataItem, so the folder page is skipped.
            if (mainActivity.hideDownloadedCompleteTips()) {
                new Handler().postDelayed(() -> {
                    // FragmentStateAdapter tags each page fragment "f" plus its item id, which
                    // equals the position here; the lookup returns null if that page has not been
                    // created yet.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
                    if (fragment instanceof AllLocalVideoListFragment) {
                        ((AllLocalVideoListFragment) fragment).scaleFirstDataItem();
                    }
                }, 800);
            }
        }

        EasyTracker.getInstance().sendEvent("enter_local_tab", null);

        // The title bar is rebuilt on each activation so the upgrade button and the vault
        // highlight match the current license and ConfigHost flags.
        initTitleBar();

        // Read and write access are both required. Without them, Android R and later get the
        // all-files guide dialog, while older releases get a runtime permission request with a
        // rationale.
        if (hasMediaPermissions()) {
            refreshData();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showAllFilePermissionDialog();
            } else {
                mRuntimePermissionHelper.requestRuntimePermissions(Constants.getStoragePermission(), (permissionsGranted, permissionsDenied, allPermissionsGranted) -> {
                    if (allPermissionsGranted) {
                        EasyTracker.getInstance().sendEvent("request_media_success", null);
                        refreshData();
                        // A grant remembers the Video tab as last selected; a denial reports the
                        // cancellation to MainActivity.
                        ConfigHost.setLastSelectedTabTag(requireContext(), "Video");
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onGrantPermissionCancelled();
                        }
                    }
                }, getString(com.selsarel.R.string.grant_media_access_permission),
                        getString(R.string.rationale_runtime_permission, getString(com.selsarel.R.string.one_player)), true, true);
            }
        }

        // Assumes the host is a BaseActivity; the red dot on the "Video" tab is cleared each time
        // this tab becomes active.
        BaseActivity baseActivity = (BaseActivity) mActivity;

        ThTabView thTabView = baseActivity.getTabActivityDelegate().getTabView("Video");
        if (thTabView != null) {
            thTabView.hideRedDot();
        }
    }

    private void showNoPermissionMessage() {

    }

    @Override
    public void onDeActive() {
        super.onDeActive();
    }

    /**
     * Shows the download guide once per ConfigHost flag. The flag is set only after the dialog was
     * requested through a non-null MainActivity, so a call while detached leaves it unset.
     */
    private void showDownloadGuideIfNeeded() {
        if (!ConfigHost.hasShownVideoDownloadGuide(getActivity())) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.showDownloadGuideDialog();
                ConfigHost.setShownVideoDownloadGuide(getActivity(), true);
            }
        }
    }

    /**
     * Static so the host can build the tab indicator without an instance of this fragment; the
     * returned handler keeps the given context to resolve the title string when asked.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(Context context) {
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return context.getString(R.string.videos);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_video_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_video;
            }
        };
    }

    /**
     * Shows the all-files guide and listens on the child fragment manager for its result.
     * Registering again with the same key replaces the earlier listener, so repeated calls leave
     * one listener.
     */
    private void showAllFilePermissionDialog() {
        EasyTracker.getInstance().sendEvent("media_guidance", null);

        EasyTracker.getInstance().sendEvent("all_file_guidance", null);
        AllFilePermissionTipFragment allFilePermissionTipFragment = AllFilePermissionTipFragment.getInstance(getString(com.selsarel.R.string.grant_all_file_permission));
        allFilePermissionTipFragment.showSafely(this, "LocalTabFragment");
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this, (requestKey, result) -> {
            // Cancel dismisses the guide and tells MainActivity. Otherwise a VDBaseActivity host's
            // permission helper asks for storage access, calling afterStoragePermissionGranted on
            // success and reopening this dialog on failure, so the cycle ends only on grant or
            // cancel.
            boolean isCancel = result.getBoolean("is_cancel");
            if (isCancel) {
                allFilePermissionTipFragment.dismiss();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onGrantPermissionCancelled();
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof VDBaseActivity) {
                    ConfigHost.setLastSelectedTabTag(requireContext(), "Video");
                    ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(this::afterStoragePermissionGranted, this::showAllFilePermissionDialog);
                }
            }
        });

    }

    /**
     * Sends the media and all-files success events, then reloads whichever pages exist.
     */
    private void afterStoragePermissionGranted() {
        EasyTracker.getInstance().sendEvent("request_media_success", null);
        EasyTracker.getInstance().sendEvent("request_all_file_success", null);

        refreshData();
    }

    /**
     * Must run after the view exists because every lookup uses findViewById. The initial icon and
     * sort type use page 0 values because the pager starts on that page.
     */
    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        mRlTitleLayout = findViewById(R.id.rl_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager2 = findViewById(R.id.tips_view_pager);

        mSortAlertView = findViewById(R.id.ll_sort_alert);
        mSortAlertTextTv = findViewById(R.id.tv_sort_alert_text);
        mClearSortTv = findViewById(R.id.tv_clear_sort);
        mIbDisplayMode = findViewById(R.id.ib_display_mode);
        mIbSort = findViewById(R.id.ib_sort);

        // initDisplayModeGroup must run first, since the stored playlist mode is read from the
        // group it fills.
        initDisplayModeGroup();
        mDisplayMode = DisplayMode.valueOf(mDisplayModeGroup.getPlayListDisMode());
        mSortType = ConfigHost.getSortTypeForPlaylist(mActivity);
        if (mIbDisplayMode != null) {
            mIbDisplayMode.setBackgroundResource(UiUtils.getDisplayIconIdByDisplayMode(mDisplayMode));
        }

        initTitleBar();
        initTabLayout();

        initListener();
        setupEditModeTitleBar();

        if (mRuntimePermissionHelper == null) {
            mRuntimePermissionHelper = new RuntimePermissionHelper(requireContext(), com.selsarel.R.string.app_name);
            mRuntimePermissionHelper.register();
        }
    }

    /**
     * Both dialogs open with the current page's values, so the preselected option matches the
     * visible page.
     */
    private void initListener() {
        mClearSortTv.setOnClickListener(v -> {
            resetSortType();
        });
        mIbDisplayMode.setOnClickListener(v -> showDialogFragmentSafely(DisplayModeDialogFragment.getInstance(mDisplayMode.getValue()), "DisplayModeDialogFragment"));
        mIbSort.setOnClickListener(v -> showDialogFragmentSafely(SortFragment.newInstance(mSortType), "SortFragment"));
    }

    /**
     * The edit bar's buttons act on the visible page through changeEditMode, selectAll and
     * unSelectAll, and those reach only the list page.
     */
    private void setupEditModeTitleBar() {
        mEditModeTitleBarController = new EditModeTitleBarController(mActivity, findViewById(R.id.edit_mode_title_bar));
        mEditModeTitleBarController.setEditModeTitleBarCallback(new EditModeTitleBarController.EditModeTitleBarCallback() {
            @Override
            public void onExitEditModeButtonClicked() {
                changeEditMode(false);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelectAllButtonClicked() {
                selectAll();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onUnSelectAllButtonClicked() {
                unSelectAll();
            }
        });
    }


    /**
     * Both branches reload the stored JSON; the first call also creates the group, and later calls
     * refresh the same instance.
     */
    private void initDisplayModeGroup() {
        if (mDisplayModeGroup == null) {
            mDisplayModeGroup = new DisplayModeGroupForLocalVideos();
            mDisplayModeGroup.setDisplayModeData(ConfigHost.getDisplayModeForLocalVideos(mActivity));
        } else {
            mDisplayModeGroup.setDisplayModeData(ConfigHost.getDisplayModeForLocalVideos(mActivity));
        }
    }

    /**
     * Builds the button list from scratch, and reset() clears the previous configuration, so
     * repeated calls replace the buttons rather than adding to them. Non-pro users get four
     * buttons (upgrade, search, vault, settings), pro users three.
     */
    private void initTitleBar() {
        List<TitleBar.TitleButtonInfo> viewButtonInfoList = new ArrayList<>();

        if (!ThinkLicenseController.getInstance().isProLicense()) {
            View customView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            //Set CustomView
            viewButtonInfoList.add(new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)),
                    customView,
                    ((clickedView, titleButtonInfo, position) ->
                            startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)))));
        }

        // Search
        TitleBar.TitleButtonInfo searchButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_search),
                new TitleBar.NameResHolder(getString(R.string.search)),
                (clickedView, titleButtonInfo, position) -> {
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    // Passes is_search_in_vault as false; overridePendingTransition(0, 0) turns
                    // off the window transition animation.
                    searchIntent.putExtra("is_search_in_vault", false);
                    startActivity(searchIntent);
                    if (mActivity != null) mActivity.overridePendingTransition(0, 0);
                });
        searchButton.setUseColorFilter(true);
        searchButton.setColorFilterRes(com.selsarel.R.color.text_common_color_first);
        viewButtonInfoList.add(searchButton);

        // Vault Download List
        TitleBar.TitleButtonInfo vaultDownloadListButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_vault_without_red_dot),
                new TitleBar.NameResHolder(getString(R.string.vault)),
                (clickedView, titleButtonInfo, position) -> {
                    // The vault opens only after the interstitial closes or fails to show.
                    // Entering sets the visited flag and clears the newly-downloaded flag, which
                    // removes the highlight the next time the title bar is built.
                    InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_OpenVault", new InterstitialAdController.ShowAdCallback() {
                        @Override
                        public void onAdClosedOrFailedToShow() {
                            ConfigHost.setHasEnterVault(getContext(), true);
                            ConfigHost.setHasNewlyDownloadedInVault(getContext(), false);

                            // With the lock enabled, the app is marked locked and passcode
                            // verification starts for a result. onActivityResult opens the vault
                            // on RESULT_OK, and any other result keeps the user on this screen.
                            if (ConfigHost.isLockEnabled(requireContext())) {
                                LockController.getInstance().markLocked(requireContext());
                                Intent intent = new Intent(getActivity(), PasscodeLockActivity.class);
                                intent.putExtra("type", PasscodeLockActivity.LockActionType.Verify.getValue());
                                startActivityForResult(intent, REQUEST_CODE_FOR_PASSCODE_LOCK_ACTIVITY);
                            } else {
                                Intent intent = new Intent(getActivity(), OnePlayerVaultActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                });
        vaultDownloadListButton.setUseColorFilter(true);
        // Highlighted until the vault has been entered once, and again each time a vault download
        // completes (see onDownloadTaskUpdate).
        if (!ConfigHost.getHasEnterVault(requireContext()) || ConfigHost.getHasNewlyDownloadedInVault(requireContext())) {
            vaultDownloadListButton.setHighlight(true);
        }
        vaultDownloadListButton.setColorFilterRes(com.selsarel.R.color.text_common_color_first);
        viewButtonInfoList.add(vaultDownloadListButton);

        // Setting
        TitleBar.TitleButtonInfo settingsButton = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_settings_in_local_tab),
                new TitleBar.NameResHolder(getString(R.string.settings)),
                (clickedView, titleButtonInfo, position) -> SettingActivity.startSettingActivity(requireActivity()));
        settingsButton.setUseColorFilter(true);
        settingsButton.setColorFilterRes(com.selsarel.R.color.text_common_color_first);
        viewButtonInfoList.add(settingsButton);

        // A right button count of 4 equals the longest list built above, which is the non-pro
        // case.
        mTitleBar.getConfigure()
                .reset()
                .setElevation(0f)
                .setPopupMenuElevationInDp(8)
                .setViewButtons(viewButtonInfoList)
                .setRightButtonCount(TitleBar.TitleMode.View, 4)
                .setTitleTextColor(ContextCompat.getColor(mActivity, com.selsarel.R.color.text_common_color_first))
                .setBackgroundColor(ContextCompat.getColor(mActivity, com.selsarel.R.color.primary_bg_color_for_table))
                .setTitleButtonColor(ContextCompat.getColor(mActivity, com.selsarel.R.color.text_common_color_first))
                .apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        gDebug.d("onDownloadTaskUpdate, taskId: " + event.taskId + ", type: " + event.updateType);
        // Only vault completions matter here. They set the newly-downloaded flag and rebuild the
        // title bar so the vault button becomes highlighted.
        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.onVaultComplete) {
            ConfigHost.setHasNewlyDownloadedInVault(requireContext(), true);
            initTitleBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_PASSCODE_LOCK_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), OnePlayerVaultActivity.class);
                startActivity(intent);
            }
        }
    }

    private void initTabLayout() {
        mTabLayout.setTabRippleColor(null);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Bolds the selected tab by replacing its text with a SpannableString spanning the
                // whole trimmed text; the unselect callback rewrites it with a NORMAL span.
                // Example: "Videos" gets a BOLD span from 0 to 6.
                if (tab != null && tab.getText() != null) {
                    String tabText = tab.getText().toString().trim();
                    SpannableString spannableString = new SpannableString(tabText);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tab.setText(spannableString);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    String tabText = tab.getText().toString().trim();
                    SpannableString spannableString = new SpannableString(tabText);
                    StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                    spannableString.setSpan(styleSpan, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tab.setText(spannableString);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Page 0 is the all-videos list with is_in_folder set to false; any other position, here
        // only 1, is the folder list.
        FragmentStateAdapter mTipsPageViewAdapter = new FragmentStateAdapter(this) {

            @Override
            @NonNull
            public Fragment createFragment(int position) {
                if (position == 0) {
                    Fragment fragment = new AllLocalVideoListFragment();
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("is_in_folder", false);
                    fragment.setArguments(arguments);
                    return fragment;
                } else {
                    return new AllLocalVideoFolderFragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }

        };
        mViewPager2.setAdapter(mTipsPageViewAdapter);

        TabLayoutMediator mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
            if (position < TIPS_SECOND_TAB_TITLE.length) {
                tab.setText(TIPS_SECOND_TAB_TITLE[position]);
            }
        });
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The group is re-read first so a mode saved on the other page is picked up before
                // this page's mode is chosen.
                initDisplayModeGroup();

                if (position == 0) {
                    mDisplayMode = DisplayMode.valueOf(mDisplayModeGroup.getPlayListDisMode());
                    mSortType = ConfigHost.getSortTypeForPlaylist(mActivity.getApplicationContext());
                    mIbDisplayMode.setBackgroundResource(UiUtils.getDisplayIconIdByDisplayMode(mDisplayMode));

                    // Page 0 reapplies the stored edit mode to the list. Page 1 forces edit mode
                    // off through onChangeEditMode, which also clears mIsInEditMode. Example:
                    // entering edit mode on Videos, switching to Folders and coming back sends
                    // changeEditMode(false) to the list.
                    changeEditMode(mIsInEditMode);
                } else {
                    mDisplayMode = DisplayMode.valueOf(mDisplayModeGroup.getFolderDisMode());
                    mSortType = ConfigHost.getSortTypeForFolder(mActivity.getApplicationContext());
                    mIbDisplayMode.setBackgroundResource(UiUtils.getDisplayIconIdByDisplayMode(mDisplayMode));
                    onChangeEditMode(false);
                }

                // The alert bar and title bar are refreshed for the sort type of the newly visible
                // page.
                refreshSortAlertViewStatus(mSortType);

                initTitleBar();
            }
        });

        // Attach comes after setAdapter because TabLayoutMediator requires the pager to have an
        // adapter when it attaches.
        mTabLayoutMediator.attach();
    }

    /**
     * Passes the type to the visible page, stores it under that page's key and updates the alert
     * bar. Example: choosing a sort on the Folders page calls setSortTypeForFolder.
     */
    @Override
    public void onSort(int sortType) {
        mSortType = sortType;

        changeSortType(sortType);
        saveSortType(sortType);
        refreshSortAlertViewStatus(sortType);
    }

    /**
     * Applies the mode to the visible page, saves it into that page's slot of the group, then
     * swaps the button icon.
     */
    @Override
    public void onChangeDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;

        changeDisplayMode(displayMode);
        saveDisplayMode(displayMode);

        mIbDisplayMode.setBackgroundResource(UiUtils.getDisplayIconIdByDisplayMode(displayMode));
    }

    /**
     * Sort type 0 is the default, and refreshSortAlertViewStatus hides the alert bar for it.
     */
    private void resetSortType() {
        onSort(0);
    }

    /**
     * Only a visible page that implements ISortCallback receives the type; a null lookup is
     * ignored.
     */
    private void changeSortType(int sortType) {
        if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
            if (fragment instanceof SortFragment.ISortCallback) {
                ((SortFragment.ISortCallback) fragment).onSort(sortType);
            }
        }
    }

    /**
     * Page 0 writes the playlist sort key and page 1 the folder key.
     */
    private void saveSortType(int sortType) {
        if (mViewPager2 == null) {
            return;
        }
        if (mViewPager2.getCurrentItem() == 0) {
            ConfigHost.setSortTypeForPlaylist(mActivity, sortType);
        } else {
            ConfigHost.setSortTypeForFolder(mActivity, sortType);
        }
    }

    private void changeDisplayMode(DisplayMode displayMode) {
        if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
            if (fragment instanceof IDisplayModeCallBack) {
                ((IDisplayModeCallBack) fragment).onChangeDisplayMode(displayMode);
            }
        }
    }

    /**
     * Only the current page's slot changes, and the whole group is saved as JSON, so the other
     * page's stored mode is kept.
     */
    private void saveDisplayMode(DisplayMode displayMode) {
        int disMode = displayMode.getValue();

        if (mViewPager2 == null) {
            return;
        }
        if (mViewPager2.getCurrentItem() == 0) {
            mDisplayModeGroup.setPlayListDisMode(disMode);
        } else {
            mDisplayModeGroup.setFolderDisMode(disMode);
        }
        ConfigHost.setDisplayModeForLocalVideos(mActivity, mDisplayModeGroup.toJsonString());
    }

    private void refreshSortAlertViewStatus(@SortType int sortType) {
        // Any non-zero type shows the bar with text built from UiUtils.getSortTypeDesc; 0 hides
        // it.
        if (sortType != 0) {
            mSortAlertView.setVisibility(View.VISIBLE);
            mSortAlertTextTv.setText(getString(R.string.sorting_by, UiUtils.getSortTypeDesc(mActivity, sortType)));
        } else {
            mSortAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the stored modes into the group; mDisplayMode and the button icon change only on
        // the next page selection.
        initDisplayModeGroup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Pairs with the register call in initView.
        mRuntimePermissionHelper.unregister();
    }

    /**
     * Public entry point. If the runtime storage permissions are held, it refreshes; otherwise it
     * sends request_media, shows the all-files guide and tells the lock controller and the
     * app-open ad to each skip their next foreground handling once.
     */
    public void requestMediaPermissionsOrRefreshData() {
        String[] permissions = Constants.getStoragePermission();

        if (!mRuntimePermissionHelper.hasRuntimePermissions(permissions)) {
            EasyTracker.getInstance().sendEvent("request_media", null);
            showAllFilePermissionDialog();
            LockController.getInstance().passLockForNextGoForeground(requireContext());
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        } else {
            refreshData();
        }
    }

    /**
     * Both checks must pass; a read-only grant counts as missing.
     */
    public boolean hasMediaPermissions() {
        return StorageAccessPermissionUtil.hasWritePermission(requireContext())
                && StorageAccessPermissionUtil.hasReadPermission(requireContext());
    }

    private void refreshData() {
        // reports the local, vault and downloaded video counts in the background
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new MultiTaskRunnable(requireContext(), 4));

        // Reloads only pages that already exist. "f0" is the video list and "f1" the folder list,
        // matching createFragment; a page not yet created returns null and is skipped.
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) getChildFragmentManager().findFragmentByTag("f0");
        if (allLocalVideoListFragment != null) {
            allLocalVideoListFragment.reloadData();
        }

        AllLocalVideoFolderFragment allLocalVideoFolderFragment = (AllLocalVideoFolderFragment) getChildFragmentManager().findFragmentByTag("f1");
        if (allLocalVideoFolderFragment != null) {
            allLocalVideoFolderFragment.refreshFolders();
        }

    }

    /**
     * Stores the flag and passes it to the visible page when that page is the list. The title bars
     * and swiping are switched by onChangeEditMode, not here.
     */
    private void changeEditMode(boolean isEditMode) {
        mIsInEditMode = isEditMode;
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
        if (fragment instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) fragment).changeEditMode(isEditMode);
        }
    }

    private void selectAll() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
        if (fragment instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) fragment).selectAll();
        }
    }

    private void unSelectAll() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + mViewPager2.getCurrentItem());
        if (fragment instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) fragment).unSelectAll();
        }
    }

    /**
     * In edit mode, pager swiping is disabled and the normal title layout is replaced by the edit
     * bar; leaving edit mode reverses both.
     */
    public void onChangeEditMode(boolean isEditMode) {
        mIsInEditMode = isEditMode;

        if (isEditMode) {
            mViewPager2.setUserInputEnabled(false);

            mEditModeTitleBarController.enterEditMode();
            mRlTitleLayout.setVisibility(View.GONE);
        } else {
            mViewPager2.setUserInputEnabled(true);

            mEditModeTitleBarController.exitEditMode();
            mRlTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateSelectedCount(int totalCount, int selectedCount) {
        // Calls are ignored until initView has created the controller.
        if (mEditModeTitleBarController != null) {
            mEditModeTitleBarController.updateSelectedCount(mActivity, totalCount, selectedCount);
        }
    }

    /**
     * Returns true when it consumed back to leave edit mode, so the caller should not handle the
     * press further.
     */
    public boolean onBackPressed() {
        if (mIsInEditMode) {
            changeEditMode(false);
            return true;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // Skips when detached, because initTitleBar needs a context for strings and ConfigHost. A
        // rebuild here adds or removes the upgrade button to match the new license.
        if (getContext() == null) {
            return;
        }

        initTitleBar();
    }
}
