/*
 * Drives the downloading tab. A presenter loads tasks and calls back through the view methods such
 * as onDataLoaded, updateWiFiLayout and updateAccelerateViewStatus, and the fragment rebuilds the
 * title buttons, the empty view with its native ad, and the adapter's list. Row events come back
 * through DownloadingListAdapterCallbackImpl, which reaches into mAdapter and
 * mDragSelectTouchListener. Edit mode is one flag toggled by changeEditMode: it swaps the normal
 * title bar for an edit-mode bar, hides the activity tabs, and shows a bottom bar whose pause and
 * resume buttons are enabled from checkTaskStatus. Each onActive checks storage permission, shows
 * the Wi-Fi or battery banner and reloads data.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.core.model.AdType;
import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.music.models.AudioThumbnailParams;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.DragSelectTouchListener;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.accelerate.AccelerateController;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.business.download.model.DownloadTaskDataWithRetryCountDownNumber;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.adapter.DownloadingListAdapter;
import com.selsarel.main.ui.adapter.HackedLinearLayoutManager;
import com.selsarel.main.ui.contract.DownloadingListContract;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.AllFilePermissionTipFragment;
import com.selsarel.main.ui.fragment.dialogfragment.BatteryPermissionDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DeleteDownloadHistoryDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.LocalFileDeletedDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.RenameFileDialogFragment;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.selsarel.main.ui.view.AccelerateView;
import com.selsarel.main.ui.view.EditModeTitleBarController;
import com.selsarel.main.ui.view.callback.AccelerateCallback;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import app.presenter.PresenterBinding;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.license.business.ThinkLicenseController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@PresenterBinding(DownloadingListPresenter.class)
public class DownloadingListFragment extends VDTabFragment<DownloadingListContract.P> implements DownloadingListContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadingListFragment");
    /**
     * Package-visible so the callback class can query edit mode, selection and positions. It is
     * created in onViewCreated, so it is null before then; onDestroy,
     * refreshAdapterAccelerateStatus and the onActive ad refresh check for that.
     */
    DownloadingListAdapter mAdapter;
    private ViewGroup mEmptyView;
    private ViewGroup mEmptyViewAdContainer;
    private TitleBar mTitleBar;
    /**
     * Presenter for the empty-view ad. Each reload destroys the previous one first, and onDestroy
     * destroys the last one.
     */
    private Ads.NativeAdPresenter mEmptyViewNativeAdPresenter;
    private TitleBar.TitleButtonInfo mClearAllHistoryButtonInfo;
    private TitleBar.TitleButtonInfo mPauseAllButtonInfo;
    private TitleBar.TitleButtonInfo mResumeAllButtonInfo;
    /**
     * Ordered list handed to the title bar: the upgrade button when not pro, feedback, then
     * whichever of pause-all, resume-all and clear-all onDataLoaded keeps. onDataLoaded trims it
     * by index, so the leading order matters.
     */
    private List<TitleBar.TitleButtonInfo> mTitleButtonInfos;
    private AccelerateView mAccelerateView;
    private final DownloadingListAdapter.DownloadingListAdapterCallback mCallback =
            new DownloadingListAdapterCallbackImpl(this);
    private EditModeTitleBarController mEditModeTitleBarController;
    /**
     * Source of truth for edit mode here. changeEditMode compares against it and returns early
     * when the mode is unchanged, so repeated calls do nothing.
     */
    private boolean mIsInEditMode;
    /**
     * Package-visible for the long-press handler, which sets the drag start position through it.
     */
    DragSelectTouchListener mDragSelectTouchListener;
    private RuntimePermissionHelper mRuntimePermissionHelper;
    /**
     * Registered at the end of onViewCreated; its only effect is the rating check in
     * onActivityResult.
     */
    private ActivityResultLauncher<Intent> mOpenFileActivityAndShowRateResultLauncher;
    private LinearLayout mBatteryUnrestrictedRequestLayout;
    private LinearLayout mBottomTab;
    private LinearLayout mWiFiLayout;
    private TextView mWiFiMessageTv;
    /**
     * Last Wi-Fi state reported by updateWiFiLayout. The Wi-Fi banner click uses it to choose
     * between system Wi-Fi settings and the app settings.
     */
    private boolean mWiFiEnabled;
    private boolean mWiFiConnected;

    /**
     * Elapsed-realtime time of the previous onActive, zero before the first. It decides whether
     * the list's cached ads are stale.
     */
    private long mLastOnActiveTime = 0L;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guarded so a recreated view reuses the helper registered on first creation; onDestroy
        // unregisters it.
        if (mRuntimePermissionHelper == null) {
            mRuntimePermissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            mRuntimePermissionHelper.register();
        }

        // Needs the inflated edit-mode title bar, so it runs after inflation and before any switch
        // into edit mode.
        setupEditModeTitleBar();

        ThinkRecyclerView recyclerView = view.findViewById(R.id.rv_downloading);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new HackedLinearLayoutManager(getActivity()));

        mBatteryUnrestrictedRequestLayout =
                view.findViewById(R.id.ll_request_battery_permission);
        mBatteryUnrestrictedRequestLayout.setOnClickListener(v -> {
            gDebug.d("mBatteryUnrestrictedRequestLayout OnClick");
            // Below Android M the banner click does nothing. At M and above, no dialog opens when
            // battery use is already unrestricted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gDebug.d("SDK >= M");
                boolean batteryUnrestricted = PermissionHelper.isBatteryUnrestricted(requireContext());
                if (!batteryUnrestricted) {
                    BatteryPermissionDialogFragment batteryPermissionDialogFragment =
                            BatteryPermissionDialogFragment.getInstance();
                    // The tag lookup stops a second dialog from stacking when the banner is tapped
                    // while one is already showing.
                    if (getChildFragmentManager()
                            .findFragmentByTag("BatteryPermissionDialogFragment") == null) {
                        gDebug.d("Show BatteryPermissionDialogFragment");
                        showDialogFragmentSafely(batteryPermissionDialogFragment,
                                "BatteryPermissionDialogFragment");
                    } else {
                        gDebug.d("Fragment != null");
                    }
                }
            }
        });

        mWiFiLayout = view.findViewById(R.id.ll_wifi_remind);
        mWiFiMessageTv = view.findViewById(R.id.wifi_message_tv);
        mAccelerateView = view.findViewById(R.id.accelerate_layout);
        // Debug builds only: a long press ends the acceleration free trial. Returning false leaves
        // the press unconsumed.
        if (ConfigHost.isDebugEnabled(requireContext())) {
            mAccelerateView.setOnLongClickListener(v -> {
                AccelerateController.getInstance().stopFreeTrial();
                return false;
            });
        }

        mBottomTab = view.findViewById(R.id.ll_bottom_tab);
        FrameLayout mPauseLayout = view.findViewById(R.id.fl_pause);
        FrameLayout mResumeLayout = view.findViewById(R.id.fl_resume);
        FrameLayout mDeleteLayout = view.findViewById(R.id.fl_delete);

        // With Wi-Fi off the banner opens system Wi-Fi settings. With Wi-Fi on but not connected
        // it opens the app settings. When connected, a tap does nothing.
        mWiFiLayout.setOnClickListener(v -> {
            if (!mWiFiEnabled) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else if (!mWiFiConnected) {
                SettingActivity.startSettingActivity(requireActivity());
            }
        });

        // Pause and resume act on the selected ids and then leave edit mode, which also clears the
        // selection.
        mPauseLayout.setOnClickListener(v -> {
            getPresenter().pauseSelectedDownloadingTask(mAdapter.getSelectedIds());
            changeEditMode(false);
        });

        mResumeLayout.setOnClickListener(v -> {
            getPresenter().resumeSelectedDownloadingTask(mAdapter.getSelectedIds());
            changeEditMode(false);
        });

        mDeleteLayout.setOnClickListener(v -> {
            // Equal counts tell the dialog that every row is selected; for example, 4 rows with 4
            // selected passes true.
            boolean allSelected = mAdapter.getDataCount() == mAdapter.getSelectedCount();
            DeleteDownloadHistoryDialogFragment fragment =
                    DeleteDownloadHistoryDialogFragment.newInstance(requireContext(), allSelected);
            // Registered on each click under the same request key as the clear-all and sheet
            // delete paths. A new registration for a key replaces the earlier listener, so this
            // one deletes the selected ids.
            getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task", this, (requestKey, result) -> {
                boolean confirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                if (confirmed) {
                    getPresenter().clearDownloadHistory(mAdapter.getSelectedIds());
                    changeEditMode(false);
                }
            });
            showDialogFragmentSafely(fragment, "DeleteDownloadingTaskDialogFragment");
        });

        mAdapter = new DownloadingListAdapter(getContext());
        // This initial flag reflects only an active acceleration. refreshAdapterAccelerateStatus
        // later also counts the pro license and the remote config switch.
        mAdapter.setAccelerateEnabled(AccelerateController.getInstance().isAccelerating());
        mAdapter.setCallback(mCallback);
        // Runs on each selection change. It updates the count in the edit title, hides the bottom
        // bar while nothing is selected, and re-evaluates which bottom buttons apply to the
        // selection.
        mAdapter.setSelectCallback(() -> {
            refreshTitle();
            int count = mAdapter.getSelectedCount();
            if (mAdapter.isInEditMode()) {
                if (count == 0) {
                    mBottomTab.setVisibility(View.INVISIBLE);
                } else {
                    mBottomTab.setVisibility(View.VISIBLE);
                }
            }
            TaskStatus taskStatus = checkTaskStatus(mAdapter.getData());
            refreshBottomBarButtonStatus(taskStatus);
        });

        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyViewAdContainer = view.findViewById(R.id.empty_view_ad_container);

        RelativeLayout howToDownloadLayout = view.findViewById(R.id.rl_how_to_download);
        howToDownloadLayout.setOnClickListener(v -> {
            Intent i = new Intent(getContext(), WebBrowserNavigationActivity.class);
            startActivity(i);
        });

        recyclerView.setAdapter(mAdapter);

        // Drag callbacks report adapter positions, which are converted to data indices before the
        // range is selected or unselected.
        mDragSelectTouchListener = new DragSelectTouchListener((start, end, selected) -> {
            gDebug.d("<<>> onSelectChange, start: " + start + ", end: " + end + ", selected: " +
                    selected);
            int dataStart = mAdapter.getDataPosition(start);
            int dataEnd = mAdapter.getDataPosition(end);
            if (selected) {
                mAdapter.selectRange(dataStart, dataEnd);
            } else {
                mAdapter.unselectRange(dataStart, dataEnd);
            }
        });
        recyclerView.addOnItemTouchListener(mDragSelectTouchListener);

        initAccelerateView();
        getPresenter().refreshAccelerateStatus();
        // registerForActivityResult has to be called before the fragment starts, and onViewCreated
        // runs before onStart.
        mOpenFileActivityAndShowRateResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );
    }

    private void initAccelerateView() {
        // The accelerate banner opens the remind screen on its main click and the license upgrade
        // screen on its upgrade click.
        mAccelerateView.registerCallback(new AccelerateCallback() {
            @Override
            public void onAccelerateClick() {
                AccelerateRemindActivity.start(requireActivity());
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onUpgradeClick() {
                gDebug.d("--> onUpgradeClick");
                Intent i = new Intent(getActivity(), AppLicenseUpgradeActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void initTitle(@NonNull TitleBar titleBar) {
        // Rebuilt on every call, so updateFragmentProState can re-run this after a license change
        // and the upgrade button appears or goes.
        mTitleButtonInfos = new ArrayList<>();
        mTitleBar = titleBar;

        // Feedback plus one more action get right-side slots; a non-pro user gets a third slot,
        // taken by the upgrade button added first.
        int rightButtonCount = 2;

        if (!ThinkLicenseController.getInstance().isProLicense()) {
            View proView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo titleButtonInfo = new TitleBar.TitleButtonInfo(
                    new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)),
                    proView,
                    (v, buttonInfo, buttonViewPos) -> startActivity(
                            new Intent(getActivity(), AppLicenseUpgradeActivity.class))
            );
            titleButtonInfo.setUseColorFilter(false);
            mTitleButtonInfos.add(titleButtonInfo);
            rightButtonCount = 3;
        }

        TitleBar.TitleButtonInfo feedbackInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title),
                new TitleBar.NameResHolder(getString(R.string.feedback)),
                (v, buttonInfo, buttonViewPos) -> {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Feedback needs a network connection; without one only a toast is shown.
                        if (AndroidUtils.isNetworkAvailable(activity)) {
                            startActivity(new Intent(activity, VDFeedbackActivity.class));
                        } else {
                            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        feedbackInfo.setColorFilterRes(R.color.text_common_color_first);
        feedbackInfo.setUseColorFilter(true);
        mTitleButtonInfos.add(feedbackInfo);

        mPauseAllButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_pause_all),
                new TitleBar.NameResHolder(getString(R.string.pause_all)),
                (v, buttonInfo, buttonViewPos) -> {
                    EasyTracker.getInstance().sendEvent("pause_all", null);
                    // Pause-all and resume-all pass every id in the adapter, not just the
                    // selection, and do not change edit mode.
                    long[] pauseIds = mAdapter.getAllIds();
                    getPresenter().pauseSelectedDownloadingTask(pauseIds);
                });
        mPauseAllButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mPauseAllButtonInfo.setUseColorFilter(true);
        mTitleButtonInfos.add(mPauseAllButtonInfo);

        mResumeAllButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_resume_all),
                new TitleBar.NameResHolder(getString(R.string.resume_all)),
                (v, buttonInfo, buttonViewPos) -> {
                    EasyTracker.getInstance().sendEvent("resume_all", null);
                    long[] allIds = mAdapter.getAllIds();
                    getPresenter().resumeSelectedDownloadingTask(allIds);
                });
        mResumeAllButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mResumeAllButtonInfo.setUseColorFilter(true);
        mTitleButtonInfos.add(mResumeAllButtonInfo);

        mClearAllHistoryButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_delete),
                new TitleBar.NameResHolder(getString(R.string.delete_all_history)),
                (v, buttonInfo, buttonViewPos) -> {
                    EasyTracker.getInstance().sendEvent("click_delete_all_downloaded_history", null);
                    DeleteDownloadHistoryDialogFragment fragment = DeleteDownloadHistoryDialogFragment.newInstance(requireContext(), true);
                    // Shares the request key with the bottom-bar delete, so this registration
                    // replaces that listener. A confirmed delete clears the ids from
                    // getAllDownloadedIds rather than the selection.
                    getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task", this, (requestKey, result) -> {
                        boolean confirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                        if (confirmed) {
                            getPresenter().clearDownloadHistory(mAdapter.getAllDownloadedIds());
                            changeEditMode(false);
                        }
                    });
                    showDialogFragmentSafely(fragment, "DeleteDownloadingTaskDialogFragment");
                });
        mClearAllHistoryButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mClearAllHistoryButtonInfo.setUseColorFilter(true);
        mTitleButtonInfos.add(mClearAllHistoryButtonInfo);

        titleBar.getConfigure()
                .reset()
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primary_bg_color_for_table))
                .setTitleText(TitleBar.TitleMode.View, getString(R.string.download))
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_titlebar_popup_menu_browser_home))
                .setViewButtons(
                        mTitleButtonInfos
                )
                .setPopupMenuElevationInDp(8)
                .setRightButtonCount(TitleBar.TitleMode.View, rightButtonCount)
                .setForceOverflow(TitleBar.TitleMode.View, true)
                .setOverFlowButtonImgResId(R.drawable.ic_vector_menu_in_web_browser)
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .apply();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActive() {
        super.onActive();

        EasyTracker.getInstance().sendEvent("enter_download_tab", null);

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.hideDownloadingTips();
            mainActivity.updateDownloadingTabIcon();
            mainActivity.changeShouldPassCheckingErrorTasks(true);
        }

        EasyTracker.getInstance().sendEvent("enter_downloading_page", null);

        // Nothing is requested when both storage permissions are held. On Android 11 and up the
        // all-files tip dialog is shown; earlier versions request the runtime storage permissions.
        if (hasPermissions()) {
            // Ignore
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showAllFilePermissionDialog();
            } else {
                String[] storagePermission = Constants.getStoragePermission();
                mRuntimePermissionHelper.requestRuntimePermissions(
                        storagePermission,
                        (grantedPermissions, deniedPermissions, isAllGrantedAfterRequest) -> {
                            if (isAllGrantedAfterRequest) {
                                EasyTracker.getInstance().sendEvent("request_media_success", null);
                                // Records Downloading as the tab to return to once the request
                                // succeeds.
                                ConfigHost.setLastSelectedTabTag(requireContext(), "Downloading");
                            } else {
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).onGrantPermissionCancelled();
                                }
                            }
                        },
                        getString(R.string.grant_media_access_permission),
                        getString(R.string.rationale_runtime_permission, getString(R.string.one_player)),
                        true, true);
            }
        }

        // When the presenter reports a file-permission request, the next back-to-front app-open ad
        // is marked to be skipped once.
        if (getPresenter().requestFilePermission(mRuntimePermissionHelper)) {
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }

        // In Wi-Fi-only mode the Wi-Fi check comes first, and the battery banner is shown only
        // once updateWiFiLayout sees a connection. Otherwise the battery banner is checked
        // directly.
        if (ConfigHost.isOnlyWiFi(AppContext.getApplication())) {
            getPresenter().checkWiFi();
        } else {
            showBatteryUnrestricted();
        }

        getPresenter().refreshAccelerateStatus();

        gDebug.d("load data in onActive");
        // Cached list ads refresh only when there was an earlier activation and the gap exceeds
        // the refresh interval. The first activation never refreshes, because the stored time is
        // still zero.
        if (mLastOnActiveTime > 0
                && SystemClock.elapsedRealtime()
                - mLastOnActiveTime > Constants.NATIVE_AD_IN_LIST_REFRESH_INTERVAL) {
            if (mAdapter != null) {
                mAdapter.refreshCachedAd();
            }
        }
        getPresenter().loadData();

        // Stamped after loading, so the next activation measures from this one.
        mLastOnActiveTime = SystemClock.elapsedRealtime();
    }

    private void refreshAdapterAccelerateStatus() {
        if (mAdapter != null) {
            // Remote config can switch acceleration off entirely. Otherwise rows show it while
            // accelerating or for pro users.
            if (!AppRemoteConfigHelper.shouldOpenAccelerate()) {
                mAdapter.setAccelerateEnabled(false);
            } else {
                boolean opened = AccelerateController.getInstance().isAccelerating()
                        || ThinkLicenseController.getInstance().isProLicense();
                mAdapter.setAccelerateEnabled(opened);
            }
        }
    }

    private boolean hasPermissions() {
        // Both write and read access are required; either one missing counts as no permission.
        return StorageAccessPermissionUtil.hasWritePermission(requireContext())
                && StorageAccessPermissionUtil.hasReadPermission(requireContext());
    }

    private void showAllFilePermissionDialog() {
        EasyTracker.getInstance().sendEvent("media_guidance", null);
        EasyTracker.getInstance().sendEvent("all_file_guidance", null);

        String message = getString(R.string.grant_all_file_permission);
        AllFilePermissionTipFragment allFilePermissionTipFragment = AllFilePermissionTipFragment.getInstance(message);
        // The tip is shown before its result listener is registered; both use this fragment's
        // child manager.
        allFilePermissionTipFragment.showSafely(this, "DownloadingListFragment");

        // Cancel dismisses the tip and reports the cancellation to MainActivity. Confirm records
        // Downloading as the tab to return to and asks the activity's permission helper, passing
        // this method as the second callback, so the tip can show again.
        getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", this, (requestKey, result) -> {
            boolean isCancel = result.getBoolean("is_cancel");
            if (isCancel) {
                allFilePermissionTipFragment.dismiss();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onGrantPermissionCancelled();
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof VDBaseActivity) {
                    ConfigHost.setLastSelectedTabTag(requireContext(), "Downloading");
                    ((VDBaseActivity) activity).permissionHelper
                            .requestStoragePermission(
                                    this::afterStoragePermissionGranted,
                                    this::showAllFilePermissionDialog);
                }
            }
        });
    }

    private void afterStoragePermissionGranted() {
        EasyTracker.getInstance().sendEvent("request_media_success", null);
        EasyTracker.getInstance().sendEvent("request_all_file_success", null);
        // Reloads the list now that files can be read.
        getPresenter().loadData();
    }

    private void showBatteryUnrestricted() {
        // The Wi-Fi and battery banners are never both shown by this path: the Wi-Fi one is hidden
        // before the battery one is decided.
        mWiFiLayout.setVisibility(View.GONE);
        boolean batteryUnrestricted = PermissionHelper.isBatteryUnrestricted(requireContext());
        gDebug.d("Has BatteryUnrestricted: " + batteryUnrestricted);

        // The permission state is read once, now; the runnable only applies it to the banner.
        Runnable runnable = () -> {
            if (!batteryUnrestricted) {
                mBatteryUnrestrictedRequestLayout.setVisibility(View.VISIBLE);
            } else {
                mBatteryUnrestrictedRequestLayout.setVisibility(View.GONE);
            }
        };

        // onActive can run before onViewCreated. In that case the banner is retried once after 300
        // ms, and skipped if the view still does not exist.
        if (mBatteryUnrestrictedRequestLayout != null) {
            runnable.run();
        } else {
            // Wait for onViewCreated()
            new Handler().postDelayed(() -> {
                if (mBatteryUnrestrictedRequestLayout != null) {
                    runnable.run();
                }
            }, 300);
        }
    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.updateDownloadingTabIcon();
        }
    }

    /**
     * Entering edit mode hides the normal title bar and activity tabs and shows the bottom action
     * bar and the edit title with counts. Leaving reverses that and clears the selection.
     */
    public void changeEditMode(boolean isEditMode) {
        if (isEditMode == mIsInEditMode) {
            return;
        }
        if (mTitleBar != null) {
            mTitleBar.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        }

        // Set before refreshTitle, which updates the counts only while the flag is true.
        mIsInEditMode = isEditMode;
        refreshDownloadingTabLayout(isEditMode);
        if (isEditMode) {
            mEditModeTitleBarController.enterEditMode();
            mAdapter.setInEditMode(true);
            refreshTitle();
        } else {
            mEditModeTitleBarController.exitEditMode();
            mAdapter.setInEditMode(false);
            mAdapter.unSelectAll();
        }
    }

    private void refreshDownloadingTabLayout(boolean isInEditMode) {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (isInEditMode) {
                ((MainActivity) activity).hideTab();
            } else {
                ((MainActivity) activity).showTab();
            }
        }
        // The bottom action bar follows edit mode here; the select callback can still make it
        // invisible while nothing is selected.
        getBottomTab().setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
    }

    public void refreshTitle() {
        // Skipped when detached, because the count text needs a context.
        if (getContext() == null) {
            return;
        }
        if (mIsInEditMode) {
            mEditModeTitleBarController.updateSelectedCount(getContext(), mAdapter.getDataCount(), mAdapter.getSelectedCount());
        }
    }

    private void setupEditModeTitleBar() {
        mEditModeTitleBarController = new EditModeTitleBarController(getContext(), findViewById(R.id.edit_mode_title_bar));
        mEditModeTitleBarController.setEditModeTitleBarCallback(new EditModeTitleBarController.EditModeTitleBarCallback() {
            @Override
            public void onExitEditModeButtonClicked() {
                changeEditMode(false);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelectAllButtonClicked() {
                // Select-all passes notifyDataSetChanged as its completion, so rows redraw after
                // the selection is applied.
                mAdapter.selectAll(mAdapter::notifyDataSetChanged);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onUnSelectAllButtonClicked() {
                mAdapter.unSelectAll();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true when it used the back press to leave edit mode; false lets the host handle
     * back.
     */
    public boolean onBackPressed() {
        if (mIsInEditMode) {
            changeEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Supplies the tab delegate with the download title and the highlighted and normal tab icons.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(Activity activity) {
        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return activity.getString(R.string.download);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_downloading_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_downloading;
            }
        };
    }

    @Override
    public void jumpToHomePage() {
        Activity activity = getActivity();
        // Switches the host to the tab tagged DownloadFromWebBrowser; any other host ignores the
        // call.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
        }
    }

    @Override
    public void updateWiFiLayout(boolean wifiEnabled, boolean wifiConnected) {
        // Ignored unless Wi-Fi-only mode is on. Wi-Fi off shows one message, on but disconnected
        // shows another, and a connection hides the banner and falls back to the battery check.
        if (!ConfigHost.isOnlyWiFi(requireContext())) {
            return;
        }
        mBatteryUnrestrictedRequestLayout.setVisibility(View.GONE);
        mWiFiEnabled = wifiEnabled;
        mWiFiConnected = wifiConnected;
        if (!wifiEnabled) {
            mWiFiLayout.setVisibility(View.VISIBLE);
            mWiFiMessageTv.setText(getString(R.string.wifi_is_off_message));
        } else if (!wifiConnected) {
            mWiFiLayout.setVisibility(View.VISIBLE);
            mWiFiMessageTv.setText(getString(R.string.wifi_disconnect));
        } else {
            mWiFiLayout.setVisibility(View.GONE);
            showBatteryUnrestricted();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateAccelerateViewStatus(boolean canViewAccelerate, boolean accelerateEnabled, boolean isAccelerating, int remainTime) {
        // Skipped until both views exist. When accelerating with time left the view counts down,
        // when accelerating with zero or less it shows the no-ads prompt, and when not
        // accelerating it shows the promotion.
        if (mAdapter != null && mAccelerateView != null) {
            if (canViewAccelerate) {
                mAccelerateView.setVisibility(View.VISIBLE);
                if (isAccelerating) {
                    if (remainTime > 0) {
                        mAccelerateView.updateState(AccelerateView.State.AcceleratingWithCountingDown);
                        mAccelerateView.updateRemainingTime(remainTime);
                    } else {
                        mAccelerateView.updateState(AccelerateView.State.AcceleratingWithNoAdsPrompt);
                    }
                } else {
                    mAccelerateView.updateState(AccelerateView.State.PromoteAcceleration);
                }
            } else {
                mAccelerateView.setVisibility(View.GONE);
            }

            // The full rebind runs only when the adapter's accelerate flag actually changes.
            if (accelerateEnabled != mAdapter.doesShowAccelerate()) {
                mAdapter.setAccelerateEnabled(accelerateEnabled);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateFragmentProState() {
        // Re-running initTitle rebuilds the buttons, so the upgrade button matches the new license
        // state.
        if (mTitleBar != null) {
            initTitle(mTitleBar);
        }
        // Only a visible empty view is affected: for pro users its ad container is hidden,
        // otherwise the ad is reloaded.
        if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            if (ThinkLicenseController.getInstance().isProLicense()) {
                if (mEmptyViewAdContainer != null) {
                    mEmptyViewAdContainer.setVisibility(View.GONE);
                }
            } else {
                loadEmptyViewNativeAd();
            }
        }
    }

    @Override
    public void showFileNameExist() {
        // The rename dialog is closed before the name-taken toast is shown.
        dismissRenameDialog();
        Toast.makeText(getContext(), R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        if (mEmptyViewNativeAdPresenter != null) {
            mEmptyViewNativeAdPresenter.destroy();
        }
        if (mAdapter != null) {
            mAdapter.setData(null);
            mAdapter.destroy();
        }

        if (mAccelerateView != null) {
            mAccelerateView.unRegisterCallback();
        }

        mRuntimePermissionHelper.unregister();
        super.onDestroy();
    }

    /**
     * Four flags filled by checkTaskStatus: whether any listed task can be paused or resumed, and
     * the same two for selected tasks only. The private constructor keeps creation inside this
     * class.
     */
    public static class TaskStatus {
        private boolean hasSomethingToPause;
        private boolean hasSomethingToResume;
        private boolean hasSomethingToPauseInSelectList;
        private boolean hasSomethingToResumeInSelectList;

        private TaskStatus() {
        }
    }

    public LinearLayout getBottomTab() {
        return mBottomTab;
    }

    /**
     * Bottom sheet of per-task actions shown as a child of the list fragment. Its actions reach
     * back through getParentFragment, cast to DownloadingListFragment.
     */
    public static class MoreBottomSheetFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

        private DownloadTaskData mDownloadTaskData;

        public MoreBottomSheetFragment() {
        }

        public MoreBottomSheetFragment(DownloadTaskData downloadTaskData) {
            mDownloadTaskData = downloadTaskData;
        }

        @Nullable
        @Override
        public View onCreateView(
                @NonNull LayoutInflater inflater,
                @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState
        ) {
            // The no-argument constructor, used when the fragment is recreated, leaves
            // mDownloadTaskData null; the sheet then closes at once and returns no view.
            if (mDownloadTaskData == null) {
                dismissAllowingStateLoss();
                return null;
            }
            View rootView = inflater.inflate(R.layout.fragment_dialog_downloading_more, container);
            ImageView icon = rootView.findViewById(R.id.img_thumbnail);
            loadThumbnail(icon, mDownloadTaskData);

            TextView name = rootView.findViewById(R.id.tv_name);
            name.setText(mDownloadTaskData.getFileNameWithoutSuffix());

            LinearLayout renameLayout = rootView.findViewById(R.id.ll_rename);
            LinearLayout playOnlineLayout = rootView.findViewById(R.id.ll_play_online);
            // Play online appears only for video MIME types that are not m3u8.
            if (!mDownloadTaskData.isM3u8() && MimeTypeUtils.isVideo(mDownloadTaskData.getMimeType())) {
                playOnlineLayout.setVisibility(View.VISIBLE);
            } else {
                playOnlineLayout.setVisibility(View.GONE);
            }
            TextView txtPlay = rootView.findViewById(R.id.play_tv);

            // Label reads Play for finished tasks and Play online for the rest.
            if (mDownloadTaskData.getState().isDownloadCompleted()) {
                txtPlay.setText(getString(R.string.play));
            } else {
                txtPlay.setText(getString(R.string.play_online));
            }

            LinearLayout openWebsiteLayout = rootView.findViewById(R.id.ll_open_website);
            LinearLayout deleteLayout = rootView.findViewById(R.id.ll_delete);

            // mDownloadTaskData is never null here; a recreated sheet was closed above.
            if (mDownloadTaskData != null) {
                String localPath = mDownloadTaskData.getLocalPath();
                File file = new File(localPath);
                // Rename is offered only when the local file exists; otherwise its row is hidden.
                if (!file.exists()) {
                    renameLayout.setVisibility(View.GONE);
                } else {
                    renameLayout.setOnClickListener(v -> {
                        ((DownloadingListFragment) getParentFragment()).rename(mDownloadTaskData);
                        dismiss();
                    });
                }
                playOnlineLayout.setOnClickListener(v -> {
                    DownloadingListFragment parent = (DownloadingListFragment) getParentFragment();
                    if (parent != null) {
                        // The event reports sample=yes only when the task URL is that exact asset
                        // video path.
                        String sample = mDownloadTaskData.getUrl().equals(
                                "file:///android_asset/guide/assets/guide.mp4")
                                ? "yes" : "no";
                        EasyTracker.getInstance().sendEvent("play_online_video", new EasyTracker.EventParamBuilder()
                                .add("source", "more")
                                .add("sample", sample)
                                .build());
                        parent.playOnline(mDownloadTaskData);
                    }
                    dismiss();
                });

                // The website row is hidden for tasks whose web URL is that asset page.
                if ("file:///android_asset/guide/index.html".equals(mDownloadTaskData.getWebUrl())) {
                    openWebsiteLayout.setVisibility(View.GONE);
                }
                openWebsiteLayout.setOnClickListener(v -> {
                    Activity activity = getActivity();
                    // Outside MainActivity the click does nothing and the sheet stays open.
                    if (activity instanceof MainActivity) {
                        EasyTracker.getInstance().sendEvent("visit_web_page",
                                new EasyTracker.EventParamBuilder()
                                        .add("source", "open_website")
                                        .build());
                        ((MainActivity) activity).openUrlInBrowser(mDownloadTaskData.getWebUrl());
                        dismiss();
                    }
                });
                deleteLayout.setOnClickListener(v -> {
                    DownloadingListFragment parentFragment = (DownloadingListFragment) getParentFragment();
                    EasyTracker.getInstance().sendEvent("click_downloading_to_delete", null);
                    DeleteDownloadHistoryDialogFragment fragment =
                            DeleteDownloadHistoryDialogFragment.newInstance(requireContext(), false);
                    // The listener sits on the parent's child manager with this sheet as lifecycle
                    // owner, so it stops when the sheet is destroyed. Confirming deletes just this
                    // task, leaves edit mode and closes the sheet.
                    parentFragment.getChildFragmentManager().setFragmentResultListener(
                            "request_key_delete_download_task", this, (requestKey, result) -> {
                                boolean confirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                                if (confirmed) {
                                    parentFragment.getPresenter().clearDownloadHistory(new long[]{mDownloadTaskData.getId()});
                                    parentFragment.changeEditMode(false);
                                    dismiss();
                                }
                            });
                    parentFragment.showDialogFragmentSafely(fragment, "DeleteDownloadingTaskDialogFragment");
                });
            }
            return rootView;
        }

        /**
         * Source priority is the task's thumbnail URL, then the download URL for images, then a
         * remote video frame for videos. With no source, audio types use an embedded-art loader
         * and anything else gets an extension-based icon or the unknown icon.
         */
        private void loadThumbnail(ImageView imageView, DownloadTaskData downloadTaskData) {
            String remoteImageThumbnailUrl = null;
            RemoteVideoThumbnailLoadParam remoteVideoThumbnailLoadParam = null;
            if (!TextUtils.isEmpty(downloadTaskData.getThumbnailUrl())) {
                remoteImageThumbnailUrl = downloadTaskData.getThumbnailUrl();
            } else if (MimeTypeUtils.isImage(downloadTaskData.getMimeType()) &&
                    !TextUtils.isEmpty(downloadTaskData.getUrl())) {
                // 加载远程图片缩略图
                remoteImageThumbnailUrl = downloadTaskData.getUrl();
            } else if (downloadTaskData.isVideo() &&
                    !TextUtils.isEmpty(downloadTaskData.getUrl())) {
                // 加载远程视频缩略图
                remoteVideoThumbnailLoadParam =
                        new RemoteVideoThumbnailLoadParam(
                                downloadTaskData.getUrl(),
                                downloadTaskData.getRequestHeader(),
                                downloadTaskData.getRefererListStr(),
                                downloadTaskData.isM3u8());
            }

            // 加载本地图片缩略图
            File thumbnailFile = null;
            if (remoteImageThumbnailUrl != null
                    && remoteImageThumbnailUrl.startsWith("file://")
                    && !remoteImageThumbnailUrl.startsWith("file:///android_asset/")) {
                String localImagePath = Uri.decode(remoteImageThumbnailUrl.substring(7));
                thumbnailFile = new File(localImagePath);
            }

            // Placeholder and error image follow the MIME type: the video icon for video types,
            // and the picture icon otherwise, including a null type.
            int defaultDrawableId;
            if (downloadTaskData.getMimeType() != null
                    && MimeTypeUtils.isVideo(downloadTaskData.getMimeType())) {
                defaultDrawableId = R.drawable.ic_default_video;
            } else {
                defaultDrawableId = R.drawable.ic_default_picture;
            }

            RequestBuilder<Drawable> drawableRequestBuilder = null;
            if (thumbnailFile != null) {
                drawableRequestBuilder = Glide.with(requireContext()).load(thumbnailFile);
            } else if (remoteImageThumbnailUrl != null) {
                drawableRequestBuilder = Glide.with(requireContext()).load(remoteImageThumbnailUrl);
            } else if (remoteVideoThumbnailLoadParam != null) {
                drawableRequestBuilder = Glide.with(requireContext()).load(remoteVideoThumbnailLoadParam);
            }

            if (drawableRequestBuilder != null) {
                drawableRequestBuilder
                        .placeholder(defaultDrawableId)
                        .error(defaultDrawableId)
                        .priority(Priority.LOW)
                        .into(imageView);
                return;
            }

            if (downloadTaskData.getMimeType() != null
                    && downloadTaskData.getMimeType().toLowerCase().startsWith("audio/")) {
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CenterCrop());
                Glide
                        .with(requireContext())
                        .load(new AudioThumbnailParams(downloadTaskData.getLocalPath()))
                        .error(R.drawable.ic_vector_default_audio_thumbnail)
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                // Clearing cancels any pending Glide load into this view, so it cannot overwrite
                // the static icon set below.
                Glide.with(requireContext()).clear(imageView);
                String url = downloadTaskData.getUrl();
                if (url != null) {
                    // Extension comes from the URL's file name. When no default drawable matches,
                    // or the URL is null, the unknown icon is used.
                    String fileName = FileUtils.getFileNameFromUrl(url);
                    String extension = FileUtils.getExtension(fileName);
                    Drawable defaultThumbnailDrawable =
                            ThumbnailHelper.getDefaultThumbnail(
                                    requireContext(), extension, downloadTaskData.getMimeType());
                    if (defaultThumbnailDrawable != null) {
                        imageView.setImageDrawable(defaultThumbnailDrawable);
                        return;
                    }
                }
                imageView.setImageResource(R.drawable.ic_default_unknown);
            }
        }
    }

    /**
     * Opens the task's web page in MainActivity's browser and logs the click; other hosts ignore
     * it.
     */
    final void openWebSite(DownloadTaskData downloadTaskData) {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            EasyTracker.getInstance().sendEvent("click_downloading_to_go_browser", null);
            ((MainActivity) activity).openUrlInBrowser(downloadTaskData.getWebUrl());
        }
    }

    /**
     * Opens a finished download. A missing file shows a dialog; otherwise an open intent is built
     * and launched, after an interstitial unless the task came from the navigation referrer page.
     */
    final void playLocal(DownloadTaskData downloadTaskData) {
        if (downloadTaskData == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        String mimeType = downloadTaskData.getMimeType();
        // A null MIME type falls back to the wildcard type, so the open intent can still match a
        // viewer.
        final String finalMimeType = mimeType != null ? mimeType : "*/*";

        String localPath = downloadTaskData.getLocalPath();
        if (localPath == null) {
            gDebug.e("open file, path is null, data id: " + downloadTaskData.getId());
            return;
        }

        File file = new File(localPath);
        if (!file.exists()) {
            // Paths outside /storage/emulated/0 report that the storage is gone; paths on it
            // report that the file was deleted. Neither dialog shows unless the fragment is
            // started or resumed.
            if (!localPath.startsWith("/storage/emulated/0")) {
                DownloadedListFragment.LocalFileStorageIsNotExistDialogFragment localFileStorageIsNotExistDialogFragment =
                        new DownloadedListFragment.LocalFileStorageIsNotExistDialogFragment();
                if (!isPaused()) {
                    showDialogFragmentSafely(localFileStorageIsNotExistDialogFragment,
                            "LocalFileStorageIsNotExistDialogFragment");
                }
            } else {
                LocalFileDeletedDialogFragment localFileDeletedDialogFragment =
                        LocalFileDeletedDialogFragment.newInstance(requireContext(), downloadTaskData.getId());

                if (!isPaused()) {
                    getChildFragmentManager().beginTransaction()
                            .add(localFileDeletedDialogFragment, "LocalFileDeletedDialogFragment")
                            .commit();
                }
            }
            return;
        }

        final String navigationFileUrl = ConfigHost.getNavigationDownloadVideoReferrerUrl(requireContext());

        boolean isFileWithAndroidAssetWebUrl =
                "file:///android_asset/guide/index.html".equals(downloadTaskData.getWebUrl());

        final Intent intent = AppJumpUtils.getOpenIntent(context, file, finalMimeType,
                downloadTaskData.getId(), -1, false, false, 0);
        // A null intent means no way to open the file, so it is only logged.
        if (intent == null) {
            gDebug.e("Failed to open file. filePath:" + file);
            return;
        }

        Runnable openFileRunnable = () -> {
            // Tasks from the asset guide page open with a plain startActivity. Others go through
            // the result launcher so that returning can prompt a rating, and a missing handler is
            // only logged.
            if (isFileWithAndroidAssetWebUrl) {
                DownloadingListFragment.this.startActivity(intent);
            } else {
                try {
                    mOpenFileActivityAndShowRateResultLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    gDebug.e(e);
                }
            }
            EasyTracker.getInstance().sendEvent("open_file", new EasyTracker.EventParamBuilder()
                    .add("mimeType", finalMimeType)
                    .build());
        };

        // Downloads whose web URL equals the stored navigation referrer open at once. Others wait
        // until the interstitial closes or fails to show.
        if (navigationFileUrl != null && navigationFileUrl.equals(downloadTaskData.getWebUrl())) {
            openFileRunnable.run();
        } else {
            InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                    "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
                        @Override
                        public void onAdClosedOrFailedToShow() {
                            openFileRunnable.run();
                        }
                    });
        }

        // Tasks that are neither images nor videos are marked played right away, before the ad
        // path has run the delayed open.
        if (!MimeTypeUtils.isImage(finalMimeType) && !downloadTaskData.isVideo()) {
            getPresenter().markTaskPlayed(downloadTaskData.getId());
        }
    }

    final void playOnline(DownloadTaskData downloadTaskData) {
        String url;
        // The grouped m3u8 URL is used only when both it and the audio URL are non-empty;
        // otherwise the task's own URL is used. For example, an empty audio URL picks getUrl even
        // if a group URL exists.
        if (TextUtils.isEmpty(downloadTaskData.getAudioUrl())
                || TextUtils.isEmpty(downloadTaskData.getGroupM3u8Url())) {
            url = downloadTaskData.getUrl();
        } else {
            url = downloadTaskData.getGroupM3u8Url();
        }

        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                "I_PreviewImage", new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        // The preview starts only if the fragment is still attached when the ad
                        // closes.
                        if (isDetached()) {
                            return;
                        }
                        PreviewOnlineVideoActivity.start(getActivity(),
                                url,
                                downloadTaskData.getName(),
                                downloadTaskData.getThumbnailUrl(),
                                downloadTaskData.getRequestHeader(),
                                createOnlineExtraBundle(downloadTaskData.isM3u8(),
                                        downloadTaskData.getRefererListStr(),
                                        downloadTaskData.getGroupId()),
                                true, false);
                    }
                });
    }

    public DownloadingListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onDataLoaded(List<DownloadTaskDataWithRetryCountDownNumber> data) {
        gDebug.d("onDataLoaded");
        // Dropped when detached, since the context-dependent views below are not usable.
        if (getContext() == null) {
            return;
        }

        TaskStatus taskStatus;
        // An empty list drops pause-all and resume-all, shows the empty view and its ad, and
        // leaves edit mode; clear-all stays in the list if it was there.
        if (data == null || data.isEmpty()) {
            mTitleButtonInfos.remove(mPauseAllButtonInfo);
            mTitleButtonInfos.remove(mResumeAllButtonInfo);

            mEmptyView.setVisibility(View.VISIBLE);
            loadEmptyViewNativeAd();
            if (mIsInEditMode) {
                changeEditMode(false);
            }
        } else {
            // Keeps only the leading upgrade and feedback buttons, or just feedback for pro users,
            // then re-adds the actions. For example, a non-pro user with one active task and one
            // task neither active nor complete gets upgrade, feedback, pause-all, resume-all,
            // clear-all.
            int retainButtonCount = 2;
            if (ThinkLicenseController.getInstance().isProLicense()) {
                retainButtonCount = 1;
            }
            while (mTitleButtonInfos.size() > retainButtonCount) {
                mTitleButtonInfos.remove(mTitleButtonInfos.size() - 1);
            }

            taskStatus = checkTaskStatus(data);

            if (taskStatus.hasSomethingToPause) {
                mTitleButtonInfos.add(mPauseAllButtonInfo);
            }
            if (taskStatus.hasSomethingToResume) {
                mTitleButtonInfos.add(mResumeAllButtonInfo);
            }
            mTitleButtonInfos.add(mClearAllHistoryButtonInfo);
            mEmptyView.setVisibility(View.GONE);
            refreshBottomBarButtonStatus(taskStatus);
        }

        // The title bar only picks up the edited list when it is re-applied here.
        mTitleBar.getConfigure()
                .setViewButtons(mTitleButtonInfos)
                .apply();

        // 只有在页面不可见时，才允许延迟加载
        mAdapter.setDelayLoadAdEnabled(!isActive());
        mAdapter.setData(data);
        getPresenter().refreshAccelerateStatus();
    }

    private void refreshBottomBarButtonStatus(TaskStatus taskStatus) {
        // Bottom-bar buttons depend only on the selected tasks, not on the whole list.
        setViewEnableState(R.id.fl_pause, R.id.iv_pause, taskStatus.hasSomethingToPauseInSelectList);
        setViewEnableState(R.id.fl_resume, R.id.iv_resume, taskStatus.hasSomethingToResumeInSelectList);
    }

    private void setViewEnableState(@IdRes int viewId, @IdRes int imageViewId, boolean isEnable) {
        View layout = findViewById(viewId);
        View imageView = findViewById(imageViewId);
        if (layout != null && imageView != null) {
            layout.setEnabled(isEnable);
            if (isEnable) {
                imageView.setAlpha(1f);
            } else {
                // A disabled button is dimmed to half opacity as well as made unclickable.
                imageView.setAlpha(0.5f);
            }
        }
    }

    /**
     * Active tasks count as pausable, and any state that is neither active nor DownloadComplete
     * counts as resumable. The same test on selected ids fills the selection flags; a null list
     * returns all four flags false.
     */
    private TaskStatus checkTaskStatus(List<DownloadTaskDataWithRetryCountDownNumber> data) {
        TaskStatus taskStatus = new TaskStatus();
        if (data != null) {
            for (DownloadTaskDataWithRetryCountDownNumber dataWithRetryCountDownNumber : data) {
                DownloadState state = dataWithRetryCountDownNumber.getDownloadTaskData()
                        .getState();
                if (state.isActive()) {
                    taskStatus.hasSomethingToPause = true;
                } else if (state != DownloadState.DownloadComplete) {
                    taskStatus.hasSomethingToResume = true;
                }
                // 统计选中任务中可暂停、可恢复的状态
                DownloadTaskData downloadTaskData = dataWithRetryCountDownNumber.getDownloadTaskData();
                if (downloadTaskData != null) {
                    long id = downloadTaskData.getId();
                    if (mAdapter.isSelected(id)) {
                        if (state.isActive()) {
                            taskStatus.hasSomethingToPauseInSelectList = true;
                        } else if (state != DownloadState.DownloadComplete) {
                            taskStatus.hasSomethingToResumeInSelectList = true;
                        }
                    }
                }
                // 所需状态都已找到时提前结束
                if (taskStatus.hasSomethingToResume && taskStatus.hasSomethingToPause) {
                    // Outside edit mode the two list flags are enough to stop early; in edit mode
                    // all four must be set first.
                    if (!mIsInEditMode) {
                        break;
                    } else {
                        if (taskStatus.hasSomethingToPauseInSelectList
                                && taskStatus.hasSomethingToResumeInSelectList) {
                            break;
                        }
                    }
                }
            }
        }

        return taskStatus;
    }

    private void loadEmptyViewNativeAd() {
        // While the tab is inactive this returns without loading; only a later call made while
        // active loads the ad.
        if (!isActive()) {
            gDebug.d("Wait for active to load empty view native ad");
            return;
        }

        gDebug.d("load emptyView native ad");
        if (getContext() == null) {
            return;
        }

        // The placeholder and ad are shown only when shouldShowAd returns true. Pro users and
        // screens shorter than 700dp never get the empty-view ad.
        if (!ThinkLicenseController.getInstance().isProLicense()
                && isEmptyNativeAdHeightEnough()
                && Ads.getInstance().shouldShowAd(AdType.Native, "N_DownloadListEmptyView")) {
            mEmptyViewAdContainer.setVisibility(View.VISIBLE);
            mEmptyViewAdContainer.removeAllViews();

            // Wider screens use the native5 placeholder and view ids, narrower ones the native3
            // set; both checks use the same width threshold.
            if (AndroidUtils.getCurrentScreenWidthInDp(requireContext())
                    > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
                View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, mEmptyViewAdContainer);
            } else {
                View.inflate(getContext(), R.layout.view_ads_native_3_placeholder, mEmptyViewAdContainer);
            }

            // The previous presenter is destroyed before a new load, so only one empty-view ad is
            // live.
            if (mEmptyViewNativeAdPresenter != null) {
                mEmptyViewNativeAdPresenter.destroy();
            }

            mEmptyViewNativeAdPresenter = Ads.getInstance().loadNativeAd(() -> {
                // The load callback does nothing once the fragment is detached.
                if (isDetached()) {
                    return;
                }
                NativeAdViewIds nativeAdViewIds = AndroidUtils.getCurrentScreenWidthInDp(requireContext())
                        > Constants.WIDE_SCREEN_WIDTH_IN_DP ?
                        NativeAdViewIdsFactory.native5().create() : NativeAdViewIdsFactory.native3().create();
                mEmptyViewNativeAdPresenter.showAd(
                        mEmptyViewAdContainer,
                        nativeAdViewIds,
                        "N_DownloadListEmptyView", null
                );
            });

            // Refreshes the adapter's accelerate flag whenever an empty-view ad load starts.
            refreshAdapterAccelerateStatus();
        } else {
            mEmptyViewAdContainer.setVisibility(View.GONE);
        }
    }

    private boolean isEmptyNativeAdHeightEnough() {
        if (getContext() == null) {
            return false;
        }

        return AndroidUtils.getScreenSizeInDp(getContext()).height >= 700;
    }

    /**
     * Shows the rename dialog and handles its result under request_key. A positive result with a
     * non-empty name renames through the presenter, and both positive and negative results close
     * the dialog.
     */
    private void rename(DownloadTaskData downloadTaskData) {
        RenameFileDialogFragment renameFileDialogFragment =
                RenameFileDialogFragment.newInstance(downloadTaskData.getFileNameWithoutSuffix());
        showDialogFragmentSafely(renameFileDialogFragment, "RenameFileDialogFragment");

        getChildFragmentManager().setFragmentResultListener("request_key", this, (requestKey, result) -> {
            String requestCode = result.getString("request_code", "");
            if (requestCode.equals("result_positive")) {
                String fileName = result.getString("args_file_name");
                if (!TextUtils.isEmpty(fileName)) {
                    doRename(downloadTaskData.getId(), fileName);
                }
                dismissRenameDialog();
            } else if (requestCode.equals("result_negative")) {
                dismissRenameDialog();
            }
        });
    }

    private void doRename(long id, String name) {
        getPresenter().rename(id, name);
    }

    /**
     * Adds the group id, as a string, to the bundle built from the m3u8 flag and referer list.
     */
    private Bundle createOnlineExtraBundle(boolean isM3u8, String refererListStr, long groupId) {
        Bundle extraBundle = ThumbnailHelper.createExtraBundle(isM3u8, refererListStr);
        extraBundle.putString("groupId", String.valueOf(groupId));
        return extraBundle;
    }

    private void dismissRenameDialog() {
        // Found by tag, so a dialog restored after recreation is dismissed as well.
        RenameFileDialogFragment fragment =
                (RenameFileDialogFragment) getChildFragmentManager()
                        .findFragmentByTag("RenameFileDialogFragment");
        if (fragment != null) {
            fragment.dismissSafely(this);
        }
    }

    /**
     * Counts as paused unless the state is STARTED or RESUMED, so created, initialized and
     * destroyed states all return true.
     */
    private boolean isPaused() {
        return getLifecycle().getCurrentState() != Lifecycle.State.STARTED
                && getLifecycle().getCurrentState() != Lifecycle.State.RESUMED;
    }

    /**
     * The result content is ignored; coming back from the opened file only checks whether to show
     * the rating prompt.
     */
    private void onActivityResult(ActivityResult activityResult) {
        RateStarsActivity.startRateStarsDialogIfNeeded(requireContext());
    }
}
