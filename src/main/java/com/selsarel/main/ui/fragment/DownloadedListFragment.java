/*
 * Shows the user's downloaded files in a list or grid that can be filtered, sorted, multi-selected
 * and acted on. A presenter loads the data. On each load it calls back onDataLoaded, which fills
 * the adapter, the counts shown in the title bar, the sort banner, the fast scroller and, when the
 * list is empty, a native ad. Long-press or drag turns on edit mode. In edit mode the bottom tab
 * runs share, delete, sync-to-album, storage moves and single-item details through the presenter.
 * The presenter reports progress back through the delete, sync and transfer callbacks, which drive
 * tagged progress dialogs. Parent screens learn about edit-mode changes, browser URLs and jump
 * requests through fragment results.
 */
package com.selsarel.main.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velvotra.core.Ads;
import com.velvotra.core.NativeAdViewIds;
import com.velvotra.core.model.AdType;
import com.velvotra.director.InterstitialAdController;
import com.velvotra.director.NativeAdViewIdsFactory;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.common.DragSelectTouchListener;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.business.LockController;
import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DisplayModeGroup;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.adapter.DownloadedListAdapter;
import com.selsarel.main.ui.adapter.DownloadedListAdapterCallback;
import com.selsarel.main.ui.contract.DownloadedData;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DeleteDownloadTaskDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.LocalFileDeletedDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.MoveIntoVaultOrNotProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.RenameFileDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.SortFragment;
import com.selsarel.main.ui.fragment.dialogfragment.TransferFilesProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.selsarel.main.ui.view.EditModeTitleBarController;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.presenter.PresenterBinding;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A presenter-backed fragment with three small dialog fragments and two bottom sheets nested
 * inside it. The nested fragments reach back to this class through getParentFragment() casts, so
 * they only work when shown from this fragment's child FragmentManager.
 */
@SuppressWarnings("ConstantConditions")
@PresenterBinding(DownloadedListPresenter.class)
public class DownloadedListFragment extends PresentableFragment<DownloadedListContract.P> implements DownloadedListContract.V, IDisplayModeCallBack, SortFragment.ISortCallback {

    public static final String FRAGMENT_TAG = "DownloadedListFragment";
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_OPEN_BROWSER_URL = "fragment_result_bundle_key_open_browser_url";
    public static final String ARGS_ALBUM_ID = "album_id";
    public static final String ARGS_IS_LOCKED = "is_locked";
    public static final String EXTRA_IS_LOCKED = "IsLocked";
    /**
     * Tag of the single-item "more" bottom sheet, which is opened from the adapter's more button.
     */
    private static final String MORE_DIALOG_TAG = "MoreFragment";
    private static final ThLog gDebug = ThLog.fromClass(DownloadedListFragment.class);
    public static final String FRAGMENT_RESULT_BUNDLE_KEY_IS_EDIT_MODE = "fragment_result_bundle_key_change_edit_mode";
    public static final String REQUEST_KEY_CHANGE_EDIT_MODE = "request_key_change_edit_mode";
    public static final String REQUEST_KEY_JUMP_TO_MAIN_PAGE = "request_key_jump_to_main_page";
    public static final String REQUEST_KEY_FILE_READ = "request_key_file_read";
    public static final String REQUEST_KEY_START_OPEN_BROWSER = "request_key_start_open_browser";
    private static final String TRANSFER_FILES_PROGRESS_DIALOG_FRAGMENT = "TransferFilesProgressDialogFragment";
    /**
     * Current type filter. It is sent to every presenter load and picks which count the subtitle
     * shows.
     */
    private DownloadedListContract.FilterType mFilterType = DownloadedListContract.FilterType.All;
    private ThinkRecyclerView mDownloadedRv;
    /**
     * Changed by initDisplayMode from the persisted group and by onChangeDisplayMode.
     * setUpRecyclerView reads it to choose the span count and ad frequency.
     */
    private DisplayMode mDisplayMode = DisplayMode.GRID_WITH_NORMAL_ICON;
    /**
     * Lazily created holder of the persisted display mode. It is read from ConfigHost only the
     * first time initDisplayMode runs, and after that it is kept up to date in memory by
     * saveDisplayMode.
     */
    private DisplayModeGroup mCommonDisPlayModeModel;
    private Handler mHandler;
    // 上一次界面Active时间
    private long mLastOnActiveTime = 0;
    /**
     * Set to true only by changeFilterType. Every other reload path clears it, so onDataLoaded
     * scrolls to the top only after a filter switch.
     */
    private boolean mIsNeedScrollToTop = false;
    /**
     * Reloads with the current filter and lock flag. It returns early when the fragment is
     * detached so that the presenter is not used after the view is gone. onStop removes any
     * pending post of it from mHandler.
     */
    private final Runnable mRefreshDataRunnable = () -> {
        if (isDetached()) {
            return;
        }
        gDebug.d("Refresh DownloadedParentListFragment data");
        getPresenter().loadData(mFilterType, this.mLocked, -1L);
    };
    /**
     * Button list handed to the title bar. Its order matters: the optional pro button comes first,
     * then settings, feedback, display mode and sort. updateMediaTitle relies on this order to
     * find the display-mode icon.
     */
    private List<TitleBar.TitleButtonInfo> mTitleButtonInfos;
    private RuntimePermissionHelper mRuntimePermissionHelper;
    public static final String DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT = "DeleteDownloadedTaskProgressDialogFragment";
    public static final String SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT = "SyncToSystemAlbumProgressDialogFragment";
    DownloadedListAdapter mAdapter;
    private RelativeLayout mSetPinLayout;
    /**
     * True when the list shows locked (vault) items. It is passed to every load and to openFile,
     * and it switches the empty view between the set-PIN prompt and the how-to-download ad view.
     */
    boolean mLocked;
    private LinearLayout mBottomTab;
    private View mBottomDivision;
    private View mMoreButton;
    /**
     * Read lazily by the fast scroller's visibility supplier, so changing it takes effect without
     * rebuilding the scroller.
     */
    private boolean mShouldShowFastScroller;
    private EditModeTitleBarController mEditModeTitleBarController;
    private ViewGroup mEmptyViewAdContainer;
    private Ads.NativeAdPresenter mEmptyViewNativeAdPresenter;
    /**
     * Counts from the last load. They feed the subtitle and the type-filter dialog, and stay 0
     * until the first onDataLoaded.
     */
    private int mAllNum;
    private int mVideoNum;
    private int mImageNum;
    private int mUnreadNum;
    /**
     * Set to true between onActive and onDeActive. While it is false, ads in the list are loaded
     * late and the empty-view ad only shows its placeholder.
     */
    private boolean mIsActive;
    private View mSortAlertView;
    private TextView mSortAlertTextTv;

    /**
     * Started for every opened file except the bundled guide page. Its result callback may show
     * the rating dialog.
     */
    private ActivityResultLauncher<Intent> mOpenFileActivityAndShowRateResultLauncher;
    private ActivityResultLauncher<Intent> mVerifyLockActivityResultLauncher;
    private ActivityResultLauncher<Intent> mHowToDownloadResultLauncher;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate.
        mHandler = new Handler();
    }

    private TitleBar mTitleBar;

    /***
     * 界面上的各种处理事件
     * 一、sort排序
     * 二、Share多个分享
     * 三、Delete多个删除
     * 四、Edit单个详情界面
     * 五、Storage单个
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs the whole view setup: reads the lock flag, registers permission, activity-result
        // and EventBus hooks, builds the title bars and adapter, wires the bottom-tab actions,
        // sets up the empty views, the fast scroller and drag selection, and adds the clear-sort
        // banner.
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Both argument keys are read. ARGS_IS_LOCKED is checked second, so it wins when both keys
        // are present.
        if (args != null && args.containsKey(EXTRA_IS_LOCKED)) {
            mLocked = args.getBoolean(EXTRA_IS_LOCKED);
        }
        if (args != null && args.containsKey(ARGS_IS_LOCKED)) {
            mLocked = args.getBoolean(ARGS_IS_LOCKED, false);
        }

        // The null check makes sure the permission helper is registered only once for the
        // fragment's lifetime. onDestroy unregisters it.
        if (mRuntimePermissionHelper == null) {
            mRuntimePermissionHelper = new RuntimePermissionHelper(requireContext(), R.string.app_name);
            mRuntimePermissionHelper.register();
        }

        // Activity-result launchers must be registered before the fragment is started, so this
        // call stays in view creation.
        registerActivityLaunchers();
        // Registers for LicenseChangedEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        mDownloadedRv = view.findViewById(R.id.rv_downloaded);
        mDownloadedRv.setHasFixedSize(true);

        // The display mode must be known before the adapter is built just below, because the
        // adapter is created with mDisplayMode.
        initDisplayMode();

        mTitleBar = view.findViewById(R.id.downloaded_title_bar);
        initTitleBar();

        setupEditModeTitleBar(view);

        mAdapter = new DownloadedListAdapter(getContext(), mDisplayMode);
        // This also calls setUpRecyclerView, which needs mAdapter, so the adapter must be created
        // first.
        setUpDisplayModeInTitleBar();
        mBottomTab = view.findViewById(R.id.ll_bottom_tab);
        mBottomDivision = view.findViewById(R.id.division_view);
        FrameLayout flShare = view.findViewById(R.id.fl_share);
        FrameLayout flDelete = view.findViewById(R.id.fl_delete);
        FrameLayout flSyncToSystemAlbum = view.findViewById(R.id.fl_sync_to_album);
        FrameLayout flStorage = view.findViewById(R.id.fl_storage);
        View viewDivider = view.findViewById(R.id.view_divider);
        if (getActivity() instanceof AlbumActivity) {
            viewDivider.setVisibility(View.GONE);
        }
        mMoreButton = view.findViewById(R.id.fl_more);
        // Details are shown only when exactly one item is selected. The select callback hides this
        // button whenever more than one item is selected.
        mMoreButton.setOnClickListener(v -> {
            long[] longs = mAdapter.getSelectedIds();
            if (longs != null && longs.length == 1) {
                long id = longs[0];
                getPresenter().showDetailData(id);
            }
        });

        flShare.setOnClickListener(v -> {
            // The share must run before the edit mode is left, because leaving edit mode calls
            // unSelectAll and would empty the selection.
            getPresenter().shareSelectedDownloadedTask(mAdapter.getSelectedIds());
            changeDownloadedEditMode(false);
        });

        flDelete.setOnClickListener(v -> {
            // The selected ids are captured before the confirmation dialog opens. They are kept in
            // the listener so the delete acts on what was selected at the time of the click.
            long[] taskIds = mAdapter.getSelectedIds();
            showDialogFragmentSafely(DeleteDownloadTaskDialogFragment.newInstance(requireContext()), "DeleteDownloadingTaskDialogFragment");
            // The listener is registered again on each click. For the same request key it replaces
            // the earlier one, so only the latest captured ids are used.
            getChildFragmentManager().setFragmentResultListener("request_key_delete_download_task", this, (requestKey, result) -> {
                boolean deleteConfirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                if (deleteConfirmed) {
                    getPresenter().deleteSelectedDownloadedTask(taskIds);
                    changeDownloadedEditMode(false);
                }
            });
        });

        flStorage.setOnClickListener(v -> chooseDownloadLocation(mAdapter.getSelectedIds()));

        flSyncToSystemAlbum.setOnClickListener(v -> FileOperationHelper.showSyncToSystemAlbumDialog(getChildFragmentManager(), mAdapter.getSelectedIds()));

        mAdapter.setCallback(mCallback);
        // Called whenever the selection changes. With 0 items selected the bottom tab becomes
        // INVISIBLE, which keeps its space, and the divider is hidden. With 1 item selected the
        // more button is shown. With 2 or more it is hidden.
        mAdapter.setSelectCallback(() -> {
            //刷新TitleBar
            refreshFatherTitle();
            if (mAdapter.isInEditMode()) {
                int selectedCount = mAdapter.getSelectedCount();
                if (selectedCount == 0) {
                    mBottomTab.setVisibility(View.INVISIBLE);
                    mBottomDivision.setVisibility(View.GONE);
                } else {
                    mBottomTab.setVisibility(View.VISIBLE);
                    mBottomDivision.setVisibility(View.VISIBLE);
                    mMoreButton.setVisibility(selectedCount <= 1 ? View.VISIBLE : View.GONE);
                }
            }
        });

        View emptyView = view.findViewById(R.id.empty_view);
        mDownloadedRv.setEmptyView(emptyView);
        // The empty view is driven by the adapter's data count and not its item count, so header
        // or ad rows do not hide it.
        mDownloadedRv.emptyChecker = () -> mAdapter.getDataCount() == 0;
        // The locked list shows the set-PIN prompt in its empty view, and the unlocked list shows
        // the how-to-download link and ad container. The ad container is set only in the unlocked
        // branch, so mEmptyViewAdContainer stays null for locked lists.
        if (mLocked) {
            view.findViewById(R.id.rl_empty_view).setVisibility(View.GONE);
            mSetPinLayout = view.findViewById(R.id.rl_set_pin);
            mSetPinLayout.setOnClickListener(v -> {
                Intent intent = new Intent(requireActivity(), PasscodeLockActivity.class);
                intent.putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
                // After the passcode screen returns, the result callback checks again whether a
                // password exists and hides the prompt if it does.
                mVerifyLockActivityResultLauncher.launch(intent);
            });
            refreshSetPinLayout();
        } else {
            mEmptyViewAdContainer = view.findViewById(R.id.empty_view_ad_container);
            view.findViewById(R.id.rl_vault_empty_view).setVisibility(View.GONE);
            view.findViewById(R.id.rl_how_to_download).setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), WebBrowserNavigationActivity.class);
                // If that screen returns RESULT_OK, onTryNowClick forwards a "try now" result to
                // the parent.
                mHowToDownloadResultLauncher.launch(intent);
            });
        }
        mDownloadedRv.setAdapter(mAdapter);
        new FastScrollerBuilder(mDownloadedRv)
                .setThumbDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.bg_fast_scroll_handle)))
                .setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(() -> mShouldShowFastScroller)
                .build();

        // Drag positions arrive as adapter positions. They are mapped to data positions before
        // range selection, so non-data rows are not counted in the range.
        mDragSelectTouchListener = new DragSelectTouchListener((start, end, isSelected) -> {
            gDebug.d("<<>> onSelectChange, start: " + start + ", end: " + end + ", selected: " + isSelected);
            int startPosition = mAdapter.getDataPosition(start);
            int endPosition = mAdapter.getDataPosition(end);
            if (isSelected) {
                mAdapter.selectRange(startPosition, endPosition);
            } else {
                mAdapter.unselectRange(startPosition, endPosition);
            }
        });
        mDownloadedRv.addOnItemTouchListener(mDragSelectTouchListener);

        mSortAlertView = view.findViewById(R.id.ll_sort_alert);
        TextView tvClearSort = view.findViewById(R.id.tv_clear_sort);
        tvClearSort.setOnClickListener(v -> {
            // Clears the sort through the presenter and reloads. The reload hides the banner again
            // through refreshSortAlertViewStatus because the sort type becomes 0.
            getPresenter().resetSortType(-1L);
            loadData();
        });
        mSortAlertTextTv = view.findViewById(R.id.tv_sort_alert_text);
    }

    private void startAllVideosInDeviceActivity() {
        startActivity(new Intent(requireContext(), AllVideosInDeviceActivity.class));
    }

    /**
     * If the storage or media permissions from getStoragePermission are already held, it goes
     * straight to the device-videos screen. Otherwise it asks for them and opens that screen only
     * when all of them are granted. The lock pass and app-open-ad skip are set only on the request
     * path, right after the request is sent.
     */
    private void requestMediaPermissions() {
        String[] permissions = getStoragePermission();
        if (!mRuntimePermissionHelper.hasRuntimePermissions(permissions)) {
            EasyTracker.getInstance().sendEvent("request_media", null);
            mRuntimePermissionHelper.requestRuntimePermissions(permissions, (grantedPermissions, deniedPermissions, isAllGranted) -> {
                if (isAllGranted) {
                    EasyTracker.getInstance().sendEvent("request_media_success", null);
                    startAllVideosInDeviceActivity();
                }
            }, getString(R.string.grant_media_access_permission), getString(R.string.rationale_runtime_permission, getString(R.string.all_videos_in_device)), true, true);
            LockController.getInstance().passLockForNextGoForeground(requireContext());
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        } else {
            startAllVideosInDeviceActivity();
        }
    }

    /**
     * Rebuilds the whole view-mode title bar from scratch, which is why onActive can call it again
     * to reflect license changes. Non-pro users get an extra upgrade button. rightButtonCount
     * grows from 2 to 3 for them, so the title bar can show the pro button as well.
     */
    public void initTitleBar() {
        RelativeLayout modeViewLayout = mTitleBar.findViewById(R.id.mode_view);
        TextView titleTv = modeViewLayout.findViewById(R.id.th_tv_title);
        titleTv.setTypeface(Constants.UI.TitleFont);

        LinearLayout rightContainerView = modeViewLayout.findViewById(R.id.ll_right_button_container);
        RelativeLayout.LayoutParams rightContainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightContainParams.setMarginEnd(DensityUtils.dpToPx(6));
        rightContainParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightContainerView.setLayoutParams(rightContainParams);

        // A new list is made on every call, so the buttons are never added twice when onActive
        // rebuilds the bar.
        mTitleButtonInfos = new ArrayList<>();
        int rightButtonCount = 2;
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            rightButtonCount++;
            @SuppressLint("InflateParams")
            View proView = View.inflate(getContext(), R.layout.title_button_view_pro, null);
            TitleBar.TitleButtonInfo proButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.NameResHolder(getString(R.string.upgrade_to_pro)), proView, (v, buttonView, buttonInfo) -> startActivity(new Intent(getActivity(), AppLicenseUpgradeActivity.class)));
            proButtonInfo.setUseColorFilter(false);
            mTitleButtonInfos.add(proButtonInfo);
        }
        TitleBar.TitleButtonInfo settingButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_setting_in_web_browser), new TitleBar.NameResHolder(getString(R.string.settings)), (v, buttonView, buttonInfo) -> SettingActivity.startSettingActivity(requireActivity()));
        settingButtonInfo.setUseColorFilter(true);
        settingButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mTitleButtonInfos.add(settingButtonInfo);

        TitleBar.TitleButtonInfo feedbackButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title),
                new TitleBar.NameResHolder(getString(R.string.feedback)),
                (view, titleButtonView, titleButtonInfo) -> {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    if (AndroidUtils.isNetworkAvailable(activity)) {
                        startActivity(new Intent(activity, VDFeedbackActivity.class));
                    } else {
                        Toast.makeText(activity, R.string.msg_network_error,
                                Toast.LENGTH_LONG).show();
                    }
                });
        feedbackButtonInfo.setUseColorFilter(true);
        feedbackButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mTitleButtonInfos.add(feedbackButtonInfo);

        // The icon comes from the current display mode. updateMediaTitle later swaps it in place,
        // at index 2 for pro users or 3 for others.
        TitleBar.TitleButtonInfo displayModeButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(UiUtils.getDisplayIconIdByDisplayMode(getDisplayMode())), new TitleBar.NameResHolder(getString(R.string.display_mode)), (v, buttonView, buttonInfo) -> {
            if (getActivity() == null) {
                return;
            }
            DialogFragment displayModeDialogFragment = DisplayModeDialogFragment.getInstance(getDisplayMode().getValue());
            // The tag check stops a second display-mode dialog from opening on a fast double tap.
            if (getChildFragmentManager().findFragmentByTag("DisplayModeDialogFragment") == null) {
                displayModeDialogFragment.show(getChildFragmentManager(), "DisplayModeDialogFragment");
            }

        });
        displayModeButtonInfo.setUseColorFilter(true);
        displayModeButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mTitleButtonInfos.add(displayModeButtonInfo);

        TitleBar.TitleButtonInfo sortButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_sort), new TitleBar.NameResHolder(getString(R.string.sort)), (v, buttonView, buttonInfo) -> showDialogFragmentSafely(SortFragment.newInstance(ConfigHost.getSortType(requireContext())), "SortFragment"));
        sortButtonInfo.setUseColorFilter(true);
        sortButtonInfo.setColorFilterRes(R.color.text_common_color_first);
        mTitleButtonInfos.add(sortButtonInfo);

        TitleBar.Configure configure = mTitleBar.getConfigure()
                .reset()
                .setElevation(0f)
                .setPopupMenuElevationInDp(8)
                .setTitleText(TitleBar.TitleMode.View, getString(R.string.player))
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first))
                .setViewButtons(mTitleButtonInfos)
                .setForceOverflow(TitleBar.TitleMode.View, true)
                .setRightButtonCount(TitleBar.TitleMode.View, rightButtonCount)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primary_bg_color_for_table))
                .setTitleButtonColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_first));
        // Only the vault host gets a back button that finishes the activity. The popup background
        // differs for the vault and main hosts and is left unset for any other host.
        if (getActivity() instanceof VaultActivity) {
            configure.showBackButton(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
            configure.setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_bg_purple_secondary));
        } else if (getActivity() instanceof MainActivity) {
            configure.setPopupMenuBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_bg_titlebar_popup_menu_browser_home));
        }
        // Tapping the title opens the type filter with the latest counts. Its choice comes back
        // through changeFilterType.
        configure.setViewModeTitleClickListener(view -> {
            TypeFilterDialogFragment.newInstance(mAllNum, mVideoNum, mImageNum, mUnreadNum)
                    .showSafely(DownloadedListFragment.this, "TypeFilterDialogFragment");
        });
        configure.apply();
        setupSubTitle();
    }

    /**
     * Shows the active filter's label and count as "label · count". For example, the Video filter
     * with 5 videos gives the video label followed by " · 5". Each filter value matches exactly
     * one branch, so apply() runs once per call.
     */
    private void setupSubTitle() {
        if (mTitleBar != null) {
            TitleBar.Configure configure = mTitleBar.getConfigure()
                    .setSubTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_common_color_second))
                    .setViewModeTitleEndIcon(R.drawable.ic_vector_drop_down_arrow);
            if (mFilterType == DownloadedListContract.FilterType.All) {
                configure.setSubtitleText(TitleBar.TitleMode.View, getString(R.string.all) + " " + "\u00b7" + " " + mAllNum)
                        .apply();
            }
            if (mFilterType == DownloadedListContract.FilterType.Video) {
                configure.setSubtitleText(TitleBar.TitleMode.View, getString(R.string.video) + " " + "\u00b7" + " " + mVideoNum)
                        .apply();
            }
            if (mFilterType == DownloadedListContract.FilterType.Image) {
                configure.setSubtitleText(TitleBar.TitleMode.View, getString(R.string.image) + " " + "\u00b7" + " " + mImageNum)
                        .apply();
            }
            if (mFilterType == DownloadedListContract.FilterType.Unread) {
                configure.setSubtitleText(TitleBar.TitleMode.View, getString(R.string.unread) + " " + "\u00b7" + " " + mUnreadNum)
                        .apply();
            }
        }
    }

    /**
     * Connects the edit-mode title bar's exit, select-all and unselect-all buttons to this
     * fragment's edit-mode methods.
     */
    private void setupEditModeTitleBar(@NonNull View view) {
        mEditModeTitleBarController = new EditModeTitleBarController(getContext(), view.findViewById(R.id.edit_mode_title_bar));
        mEditModeTitleBarController.setEditModeTitleBarCallback(new EditModeTitleBarController.EditModeTitleBarCallback() {
            @Override
            public void onExitEditModeButtonClicked() {
                changeDownloadedEditMode(false);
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

    private int getFastScrollerToShowItemCount() {
        return UiUtils.getItemCountLimitToShowScrollBar(mDisplayMode);
    }

    /**
     * The scroller is shown only when the adapter has more items than the limit set for the
     * current display mode. It must be recomputed after each data load and each mode change.
     */
    private void refreshShouldShowFastScroller() {
        int limit = getFastScrollerToShowItemCount();
        mShouldShowFastScroller = mAdapter.getItemCount() > limit;
    }

    /**
     * Used by the type-filter dialog. It reloads with the new filter, asks for a scroll to the top
     * on the next onDataLoaded, refreshes cached list ads and updates the subtitle right away from
     * the counts it already has.
     */
    public void changeFilterType(DownloadedListContract.FilterType filterType) {
        gDebug.d("changeFilterType: " + filterType);
        mFilterType = filterType;
        getPresenter().loadData(mFilterType, mLocked, -1L);
        mIsNeedScrollToTop = true;
        mAdapter.refreshCachedAd();
        setupSubTitle();
    }

    /**
     * The set-PIN prompt is visible only while no password is stored.
     */
    private void refreshSetPinLayout() {
        PasswordUtils passwordUtils = new PasswordUtils(requireContext());
        if (!passwordUtils.doesPasswordExist()) {
            mSetPinLayout.setVisibility(View.VISIBLE);
        } else {
            mSetPinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the host when this page becomes visible. It returns early before the view exists,
     * since it needs a context. The cached list ads are refreshed only when an earlier activation
     * happened and more than the refresh interval has passed since then. The first activation
     * therefore never refreshes them.
     */
    public void onActive() {
        gDebug.d("onActive");
        if (getContext() == null) {
            return;
        }

        mIsActive = true;

        // The app-open ad skip is marked only when the presenter reports that it started a
        // file-permission request.
        if (getPresenter().requestFilePermission(mRuntimePermissionHelper)) {
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }

        if (mLastOnActiveTime > 0
                && SystemClock.elapsedRealtime() - mLastOnActiveTime > Constants.NATIVE_AD_IN_LIST_REFRESH_INTERVAL
                && mAdapter != null) {
            gDebug.d("refreshCachedAd");
            mAdapter.refreshCachedAd();
        }
        mLastOnActiveTime = SystemClock.elapsedRealtime();

        // Dismisses the unread-video and unread-image notifications, since the user is now looking
        // at the list.
        NotificationHelper.dismissNotification(getContext(), "from_unread_video_notification");
        NotificationHelper.dismissNotification(getContext(), "from_unread_image_notification");
        loadData();
        // The title bar is rebuilt on every activation, so a license change made elsewhere shows
        // up in the pro button and the button count.
        initTitleBar();
    }

    public void onDeActive() {
        mIsActive = false;
        gDebug.d("onDeActive");
    }

    /**
     * Creates the three result launchers. These calls must happen before the fragment reaches
     * STARTED, which is why they run in onViewCreated.
     */
    private void registerActivityLaunchers() {
        mHowToDownloadResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onTryNowClick();
                    }
                });
        mVerifyLockActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> refreshSetPinLayout());
        mOpenFileActivityAndShowRateResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                results -> RateStarsActivity.startRateStarsDialogIfNeeded(requireContext()));
    }

    public void onTryNowClick() {
        getParentFragmentManager().setFragmentResult("request_key_try_now_click", new Bundle());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        // The adapter runs the callback when its selection is complete. Only then is the whole
        // list redrawn.
        mAdapter.selectAll(() -> mAdapter.notifyDataSetChanged());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unSelectAll() {
        mAdapter.unSelectAll();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 切换编辑模式
     *
     * @param isInEditMode true为进入编辑模式，false为退出
     */
    public void changeDownloadedEditMode(boolean isInEditMode) {
        if (isInEditMode == mIsInEditMode || mAdapter == null) {
            return;
        }
        mIsInEditMode = isInEditMode;
        onEditModeChanged(isInEditMode);
        if (isInEditMode) {
            mEditModeTitleBarController.enterEditMode();
            mTitleBar.setVisibility(View.GONE);
            mSortAlertView.setVisibility(View.GONE);

            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideTab();
            }
            mAdapter.setInEditMode(true);
            refreshTitle();

        } else {
            mEditModeTitleBarController.exitEditMode();
            mTitleBar.setVisibility(View.VISIBLE);
            // Coming back from edit mode, the banner is shown again whenever a sort type is set.
            // Unlike refreshSortAlertViewStatus, this does not look at the item count.
            if (mAdapter.getSortType() != 0) {
                mSortAlertView.setVisibility(View.VISIBLE);
            }

            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showTab();
            }

            mAdapter.setInEditMode(false);
            mAdapter.unSelectAll();
        }
    }

    /**
     * Tells the parent about the new edit-mode state through REQUEST_KEY_CHANGE_EDIT_MODE. It also
     * shows or hides the bottom tab and divider before the title bars change.
     */
    private void onEditModeChanged(boolean isInEditMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FRAGMENT_RESULT_BUNDLE_KEY_IS_EDIT_MODE, isInEditMode);
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_CHANGE_EDIT_MODE, bundle);
        getBottomTab().setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
        mBottomDivision.setVisibility(isInEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the "selected / total" header. It does nothing outside edit mode or when detached.
     */
    public void refreshTitle() {
        if (getContext() == null || !mIsInEditMode) {
            return;
        }
        mEditModeTitleBarController.updateSelectedCount(requireContext(), this.mAdapter.getDataCount(), this.mAdapter.getSelectedCount());
    }

    @Override
    public void jumpToHomePage() {
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_JUMP_TO_MAIN_PAGE, new Bundle());
    }

    /**
     * Sends the new sort type to an album host. It reloads only while the fragment is started or
     * resumed. Otherwise the onStart reload picks up the change later.
     */
    @Override
    public void onSortTypeUpdated(@SortType int sortType) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AlbumActivity) {
            ((AlbumActivity) activity).setSortType(sortType);
        }
        if (isPaused()) {
            return;
        }
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        if (ThinkLicenseController.getInstance().isProLicense()) {
            if (mEmptyViewAdContainer == null) {
                return;
            }
            mEmptyViewAdContainer.setVisibility(View.GONE);
        } else {
            loadEmptyViewNativeAd();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true for event intercepted, false for other situation
     */
    public boolean onBackPressed() {
        if (mIsInEditMode) {
            changeDownloadedEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Releases the empty-view ad, the adapter's resources and header listener, the permission
     * helper and the EventBus subscription, in that order, before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        if (mEmptyViewNativeAdPresenter != null) {
            mEmptyViewNativeAdPresenter.destroy();
        }
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter.unregisterHeaderViewClickListener();
        }
        mRuntimePermissionHelper.unregister();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The persisted value is read only once per fragment instance. Later calls convert the
     * in-memory group value back to a DisplayMode, which is what onDataLoaded relies on after a
     * mode change.
     */
    private void initDisplayMode() {
        if (mCommonDisPlayModeModel == null) {
            mCommonDisPlayModeModel = new DisplayModeGroup();
            mCommonDisPlayModeModel.setDisplayModeData(ConfigHost.getDisplayMode(requireContext()));
        }
        mDisplayMode = DisplayMode.valueOf(mCommonDisPlayModeModel.getAll());
    }

    private void setUpDisplayModeInTitleBar() {
        updateMediaTitle();
        setUpRecyclerView();
    }

    /**
     * The display-mode button sits at index 2 for pro users (settings, feedback, display mode) and
     * at 3 otherwise, because the pro button comes first. The size check protects against a list
     * built before a license change.
     */
    public void updateMediaTitle() {

        int displayModeButtonIndex = 2;
        if (!ThinkLicenseController.getInstance().isProLicense()) {
            displayModeButtonIndex = 3;
        }
        if (mTitleButtonInfos != null && mTitleButtonInfos.size() > displayModeButtonIndex && mTitleButtonInfos.get(displayModeButtonIndex) != null) {
            mTitleButtonInfos.get(displayModeButtonIndex).setIconResHolder(new TitleBar.IconResHolder(UiUtils.getDisplayIconIdByDisplayMode(mDisplayMode)));
            mTitleBar.updateButtons(TitleBar.TitleMode.View, mTitleButtonInfos);
        }
    }

    /**
     * The default reload path, which never scrolls to the top.
     */
    public void loadData() {
        mIsNeedScrollToTop = false;
        getPresenter().loadData(mFilterType, mLocked, -1L);
    }

    public LinearLayout getBottomTab() {
        return mBottomTab;
    }


    final void openFile(DownloadTaskData model, boolean fromLocked) {
        if (model == null) {
            return;
        }

        String mimeType = model.getMimeType();
        if (mimeType == null) {
            mimeType = "*/*";
        }
        String mimeTypeFinal = mimeType;

        String filePath = model.getLocalPath();
        if (filePath == null) {
            gDebug.e("open file, path is null, data id: " + model.getId());
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (!filePath.startsWith("/storage/emulated/0")) {
                LocalFileStorageIsNotExistDialogFragment localFileStorageIsNotExistDialogFragment = new LocalFileStorageIsNotExistDialogFragment();
                if (!isPaused()) {
                    showDialogFragmentSafely(localFileStorageIsNotExistDialogFragment, LocalFileStorageIsNotExistDialogFragment.FRAGMENT_TAG);
                }
                return;
            }

            LocalFileDeletedDialogFragment deletedDialogFragment =
                    LocalFileDeletedDialogFragment.newInstance(requireContext(), model.getId());
            if (!isPaused()) {
                getChildFragmentManager().beginTransaction().
                        add(deletedDialogFragment, "LocalFileDeletedDialogFragment")
                        .commit();
            }
            return;
        }
        String downloadVideoReferrerUrl = ConfigHost.getNavigationDownloadVideoReferrerUrl(requireContext());
        // Builds the viewer intent. The unread flag is true only when the list is filtered to
        // unread items. A null intent means no suitable viewer, and it is only logged.
        Intent openIntent = AppJumpUtils.getOpenIntent(getActivity(), file, mimeTypeFinal, model.getId(),
                -1L, mFilterType == DownloadedListContract.FilterType.Unread, fromLocked, 0);
        if (openIntent == null) {
            gDebug.e("Failed to open file. filePath:" + file);
            return;
        }

        // The bundled guide page is started directly, so it never gets the rating prompt. Every
        // other file goes through the launcher whose result may show the rating dialog. An
        // ActivityNotFoundException from that launch is caught and logged.
        boolean isGuideFile = "file:///android_asset/guide/index.html".equals(model.getWebUrl());
        Runnable runnable = () -> {
            if (isGuideFile) {
                startActivity(openIntent);
            } else {
                try {
                    mOpenFileActivityAndShowRateResultLauncher.launch(openIntent);
                } catch (ActivityNotFoundException e) {
                    gDebug.e(e);
                }
            }
            EasyTracker.getInstance().sendEvent("open_file", new EasyTracker.EventParamBuilder()
                    .add("mimeType", mimeTypeFinal)
                    .build());
        };

        // Files whose web URL equals the configured referrer URL open at once. All others open
        // only after the "I_OpenFile" interstitial is closed or fails to show.
        if (downloadVideoReferrerUrl != null && downloadVideoReferrerUrl.equals(model.getWebUrl())) {
            runnable.run();
        } else {
            InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
                @Override
                public void onAdClosedOrFailedToShow() {
                    runnable.run();
                }
            });
        }

        // Marks the task as played right away, but only for files that are neither images nor
        // videos.
        if (!MimeTypeUtils.isImage(mimeTypeFinal) && !model.isVideo()) {
            getPresenter().markTaskPlayed(model.getId());
        }
    }

    /**
     * Looks up the task on a high-priority background thread and opens it on the main thread. Its
     * own locked flag is used instead of mLocked. An unknown id does nothing.
     */
    public void openFile(long taskId) {
        DownloadTaskController downloadTaskController = DownloadTaskController.getInstance(requireContext());
        new ThThread(() -> {
            DownloadTaskData taskData = downloadTaskController.getTask(taskId);
            if (taskData == null) {
                return;
            }

            AppContext.runOnMainUiThread(() -> openFile(taskData, taskData.hasLocked()));
        }).start(ThThread.Priority.High);
    }

    /**
     * Reloads every time the fragment becomes visible, without scrolling to the top.
     */
    @Override
    public void onStart() {
        super.onStart();
        getPresenter().loadData(mFilterType, mLocked, -1L);
        mIsNeedScrollToTop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshDataRunnable);
        }
    }

    public DownloadedListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Clears the adapter's data on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mAdapter != null) {
            mAdapter.setData(null);
        }
    }

    /**
     * Adapter events: tapping an item dismisses its result notification and opens it, a long press
     * starts or continues drag selection, and "more" opens the single-item sheet.
     */
    private final DownloadedListAdapterCallback mCallback = new DownloadedListAdapterCallback() {
        @Override
        public void onItemClick(DownloadTaskData taskData) {
            EasyTracker.getInstance().sendEvent("click_open_downloaded_files", null);
            NotificationHelper.dismissNotification(requireContext(), Constants.NotificationIds.getTaskResultNotificationId(taskData.getId()));
            openFile(taskData, mLocked);
        }

        @Override
        public boolean onItemLongClick(DownloadTaskData model, int modelListPosition) {
            // Already in edit mode: the drag starts at this row and keeps its current selected
            // state, so dragging can select or unselect.
            if (mAdapter.isInEditMode()) {
                mDragSelectTouchListener.setStartSelectPosition(mAdapter.getPosition(modelListPosition), mAdapter.isSelected(modelListPosition));
            } else {
                changeDownloadedEditMode(true);
                EasyTracker.getInstance().sendEvent("long_press_downloaded_item", null);
                //  开始多选
                new Handler().post(() -> {
                    if (isDetached()) {
                        return;
                    }
                    if (mDragSelectTouchListener != null) {
                        mDragSelectTouchListener.setStartSelectPosition(mAdapter.getPosition(modelListPosition), false);
                    }
                });
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        @Override
        public void onEditModeChanged(boolean isInEditMode) {
        }

        @Override
        public void onMoreClick(DownloadTaskDataCursorHolder downloadTaskDataCursorHolder) {
            // A missing file outside /storage/emulated/0 shows the storage-not-found dialog
            // instead of the sheet.
            DownloadTaskData model = downloadTaskDataCursorHolder.getModel();
            String filePath = model.getLocalPath();
            if (!new File(filePath).exists() && !filePath.startsWith("/storage/emulated/0")) {
                LocalFileStorageIsNotExistDialogFragment localFileStorageIsNotExistDialogFragment = new LocalFileStorageIsNotExistDialogFragment();
                showDialogFragmentSafely(localFileStorageIsNotExistDialogFragment, LocalFileStorageIsNotExistDialogFragment.FRAGMENT_TAG);
                return;
            }
            MoreSingleBottomMenuFragment fragment = new MoreSingleBottomMenuFragment(model);
            // The sheet's "open website" result is forwarded to the parent as
            // REQUEST_KEY_START_OPEN_BROWSER, with the URL under
            // FRAGMENT_RESULT_BUNDLE_KEY_OPEN_BROWSER_URL.
            getChildFragmentManager().setFragmentResultListener("request_key_open_website", DownloadedListFragment.this, (requestKey, result) -> {
                String url = result.getString("fragment_result_bundle_key_open_website_url");
                Bundle resultBundle = new Bundle();
                resultBundle.putString(FRAGMENT_RESULT_BUNDLE_KEY_OPEN_BROWSER_URL, url);
                getParentFragmentManager().setFragmentResult(REQUEST_KEY_START_OPEN_BROWSER, resultBundle);
            });
            showDialogFragmentSafely(fragment, MORE_DIALOG_TAG);
        }
    };

    DragSelectTouchListener mDragSelectTouchListener;

    /**
     * Reloads after the presenter marks a task as played, without scrolling, and posts
     * REQUEST_KEY_FILE_READ on the child FragmentManager.
     */
    @Override
    public void onTaskPlayedMarked() {
        getPresenter().loadData(mFilterType, mLocked, -1L);
        mIsNeedScrollToTop = false;
        getChildFragmentManager().setFragmentResult(REQUEST_KEY_FILE_READ, new Bundle());
    }

    @Override
    public void onDataLoaded(DownloadedData downloadedData) {
        gDebug.d("onDataLoaded, isActive:" + mIsActive);
        if (downloadedData == null) {
            return;
        }
        if (isDetached()) {
            if (downloadedData.dataList != null) {
                downloadedData.dataList.close();
            }
            return;
        }
        if (downloadedData.dataList == null || downloadedData.dataList.getCount() == 0) {
            loadEmptyViewNativeAd();
        } else {
            if (mIsNeedScrollToTop) {
                mDownloadedRv.scrollToPosition(0);
            }
        }
        mAllNum = downloadedData.allCount;
        mVideoNum = downloadedData.videoCount;
        mImageNum = downloadedData.pictureCount;
        mUnreadNum = downloadedData.unreadCount;
        mAdapter.setSortType(downloadedData.sortType);
        // 未激活时，延迟加载广告
        mAdapter.setDelayLoadAdEnabled(!mIsActive);
        mAdapter.setData(downloadedData.dataList);

        // After the data is set, the mode, subtitle, sort banner, fast-scroller flag and layout
        // are refreshed in that order. The scroller check needs the new item count.
        initDisplayMode();
        setupSubTitle();
        refreshSortAlertViewStatus(downloadedData.sortType, downloadedData.dataList.getCount());
        refreshShouldShowFastScroller();
        setUpDisplayModeInTitleBar();

        EasyTracker.getInstance().sendEvent("enter_downloaded_page",
                new EasyTracker.EventParamBuilder()
                        .add("video_count", String.valueOf(downloadedData.videoCount))
                        .add("image_count", String.valueOf(downloadedData.pictureCount))
                        .build());
    }

    /**
     * The banner shows only when there are at least 2 items and a non-zero sort type. For example,
     * a sorted list of 1 item hides it, since the order cannot be seen.
     */
    private void refreshSortAlertViewStatus(@SortType int sortType, int count) {
        if (count > 1 && sortType != 0) {
            mSortAlertView.setVisibility(View.VISIBLE);
            mSortAlertTextTv.setText(getString(R.string.sorting_by, UiUtils.getSortTypeDesc(requireContext(), sortType)));
        } else {
            mSortAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the native ad in the empty view at most once per fragment, and never for locked lists.
     * When the page is inactive, only the placeholder is inflated and the presenter stays null. A
     * later call, such as the next empty onDataLoaded, will then try again.
     */
    private void loadEmptyViewNativeAd() {
        if (mLocked) {
            return;
        }
        if (mEmptyViewNativeAdPresenter != null) {
            return;
        }
        // The ad is hidden for pro users, on screens under 700dp tall, or when shouldShowAd
        // returns false.
        if (ThinkLicenseController.getInstance().isProLicense() || !isEmptyNativeAdHeightEnough() || !Ads.getInstance().shouldShowAd(AdType.Native, "N_DownloadListEmptyView")) {
            mEmptyViewAdContainer.setVisibility(View.GONE);
            return;
        }

        mEmptyViewAdContainer.setVisibility(View.VISIBLE);

        mEmptyViewAdContainer.removeAllViews();
        // Screens wider than the wide-screen threshold use the larger placeholder. The loaded ad
        // below uses the matching view ids.
        if (AndroidUtils.getCurrentScreenWidthInDp(requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
            View.inflate(getContext(), R.layout.view_ads_native_5_placeholder, mEmptyViewAdContainer);
        } else {
            View.inflate(getContext(), R.layout.view_ads_native_3_placeholder, mEmptyViewAdContainer);
        }

        if (!mIsActive) {
            gDebug.d("No active, wait for active to show");
            return;
        }

        gDebug.d("load empty view ad");
        // The detached check in the load callback keeps the ad from binding to a container whose
        // fragment has gone.
        mEmptyViewNativeAdPresenter = Ads.getInstance().loadNativeAd(() -> {
            if (isDetached()) {
                return;
            }
            NativeAdViewIds nativeAdViewIds;
            if (AndroidUtils.getCurrentScreenWidthInDp(requireContext()) > Constants.WIDE_SCREEN_WIDTH_IN_DP) {
                nativeAdViewIds = NativeAdViewIdsFactory.native5().create();
            } else {
                nativeAdViewIds = NativeAdViewIdsFactory.native3().create();
            }
            mEmptyViewNativeAdPresenter.showAd(mEmptyViewAdContainer, nativeAdViewIds, "N_DownloadListEmptyView", null);
        });
    }

    /**
     * Checks the screen height against the 700 dp limit, and returns false when there is no
     * context.
     */
    private boolean isEmptyNativeAdHeightEnough() {
        if (getContext() == null) {
            return false;
        }

        return AndroidUtils.getScreenSizeInDp(getContext()).height >= 700;
    }

    /**
     * Only marks the task as played. The matching onTaskPlayedMarked callback then reloads the
     * list.
     */
    public void openFileWith(DownloadTaskData model) {
        getPresenter().markTaskPlayed(model.getId());
    }

    /**
     * Shows a non-cancelable indeterminate progress dialog under a fixed tag, so later progress
     * and completion calls can find it. When that dialog is dismissed and the activity is resumed,
     * the rating prompt is tried first and the interstitial is shown only if no prompt appeared.
     */
    @Override
    public void onDeleteStart(int totalCount) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        VDProgressDialogFragment.newInstance(param, "N_DialogDeleteTask")
                .showSafely(this, DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);

        // Sync uses the same dismiss request key. Registering again replaces this listener, so the
        // most recently started operation picks the ad scene.
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, (requestKey, result) -> {
            FragmentActivity activity = getActivity();
            if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (!RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                    InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_DeleteDownloadedTask", null);
                }
            }
        });
    }

    @Override
    public void onDeleteProgress(int successCount, int totalCount) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        // The remaining count is total minus succeeded. For example, 4 of 10 done shows the plural
        // string for 6 files.
        param.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, totalCount - successCount, totalCount - successCount);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);
        if (fragment instanceof VDProgressDialogFragment) {
            ((VDProgressDialogFragment) fragment).bindProgressParam(param);
        }
    }

    @Override
    public void onDeleteComplete(int successCount) {
        // Returns early if the dialog is not showing. Otherwise it swaps it to a success result
        // and reloads the list.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);
        if (!(fragment instanceof VDProgressDialogFragment)) {
            return;
        }
        String successTip = requireContext().getResources().getQuantityString(R.plurals.delete_success, successCount, successCount);
        VDProgressDialogFragment.ResultParam resultParam = new VDProgressDialogFragment.ResultParam();
        resultParam.success = true;
        resultParam.title = successTip;
        ((VDProgressDialogFragment) fragment).showResult(resultParam);

        loadData();
    }

    /**
     * Same pattern as the delete start, with its own dialog tag and the "I_ExportToSystemAlbum"
     * interstitial after dismissal.
     */
    @Override
    public void onSyncToSystemAlbumStart(int totalCount) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.sync_files);
        param.cancelable = false;
        param.indeterminate = true;
        VDProgressDialogFragment.newInstance(param, "N_DialogExport")
                .showSafely(this, SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    if (!RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                        InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_ExportToSystemAlbum", null);
                    }
                }
            }
        });
    }

    @Override
    public void onSyncToSystemAlbumProgressUpdate(int successCount, int total, long soFarBytes, long totalBytes) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.sync_files);
        param.cancelable = false;
        param.indeterminate = false;
        // Percentage of files synced. For example, 3 of 12 gives 3 * 100 / 12 = 25. The
        // multiplication comes first so that integer division does not round to 0.
        param.progress = successCount * 100 / total;
        param.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, total - successCount, total - successCount);
        param.comment2 = StringUtils.getHumanFriendlyByteCount(soFarBytes) + "/ " + StringUtils.getHumanFriendlyByteCount(totalBytes);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);
        if (fragment instanceof VDProgressDialogFragment) {
            ((VDProgressDialogFragment) fragment).bindProgressParam(param);
        }
    }

    /**
     * Any failure shows the failed-count message and marks the result as unsuccessful. Otherwise
     * the succeeded count is reported.
     */
    @Override
    public void onSyncToSystemAlbumEnd(int successCount, int failCount, int totalCount) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);
        if (!(fragment instanceof VDProgressDialogFragment)) {
            return;
        }

        String syncToSystemAlbumTipInfo;
        if (failCount > 0) {
            syncToSystemAlbumTipInfo = getResources().getQuantityString(R.plurals.sync_failed_with_failed_file_count, failCount, failCount);
        } else {
            syncToSystemAlbumTipInfo = getResources().getQuantityString(R.plurals.sync_succeed, successCount, successCount);
        }

        VDProgressDialogFragment.ResultParam resultParam = new VDProgressDialogFragment.ResultParam();
        resultParam.success = failCount <= 0;
        resultParam.title = syncToSystemAlbumTipInfo;
        ((VDProgressDialogFragment) fragment).showResult(resultParam);
    }

    /**
     * Listens for the menu's browser result under REQUEST_KEY_START_OPEN_BROWSER and passes the
     * URL on to the parent under the same request key, then shows the sheet.
     */
    @Override
    public void showBottomMoreOptions(DownloadTaskData taskData) {
        getChildFragmentManager().setFragmentResultListener(REQUEST_KEY_START_OPEN_BROWSER, this, (requestKey, result) -> {
            String url = result.getString("fragment_result_bundle_key_start_open_browser");
            Bundle resultBundle = new Bundle();
            resultBundle.putString(FRAGMENT_RESULT_BUNDLE_KEY_OPEN_BROWSER_URL, url);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_START_OPEN_BROWSER, resultBundle);
        });
        MoreBatchBottomMenuFragment fragment = new MoreBatchBottomMenuFragment(taskData);
        showDialogFragmentSafely(fragment, "BottomBarMoreFragment");
    }

    /**
     * Opening the site is only handled when hosted in MainActivity. Other hosts ignore it.
     */
    @Override
    public void openWebsite(DownloadTaskData model) {
        if (isDetached()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openUrlInBrowser(model.getWebUrl());
        }
    }


    private void showBottomBarMoreMultiFragment(long[] taskIds) {
        BottomBarMoreMultiTaskFragment fragmentMulti = new BottomBarMoreMultiTaskFragment(taskIds);
        showDialogFragmentSafely(fragmentMulti, BottomBarMoreMultiTaskFragment.FRAGMENT_TAG);
    }


    /**
     * Starts the sync for the given ids, then leaves edit mode.
     */
    public void onSyncToSystemAlbumPositiveClick(long[] taskIds) {
        getPresenter().startSyncToSystemAlbum(taskIds);
        changeDownloadedEditMode(false);
    }

    @Override
    public void onSort(int sortType) {
        getPresenter().sort(sortType);
    }

    /**
     * Shows the rename dialog pre-filled with the name without its suffix. A positive result with
     * a non-empty name renames and leaves edit mode. Both positive and negative results dismiss
     * the dialog. An existing name comes back through showFileNameExist.
     */
    public void rename(DownloadTaskData data) {
        showDialogFragmentSafely(RenameFileDialogFragment.newInstance(data.getFileNameWithoutSuffix()), "RenameFileDialogFragment");
        getChildFragmentManager().setFragmentResultListener("request_key", this, (requestKey, result) -> {
            String tipKey = result.getString("request_code", "");
            if (tipKey.equals("result_positive")) {
                String filename = result.getString("args_file_name");
                if (!TextUtils.isEmpty(filename)) {
                    doRename(data.getId(), filename);
                    changeDownloadedEditMode(false);
                }
                dismissRenameDialog();
            } else if (tipKey.equals("result_negative")) {
                dismissRenameDialog();
            }
        });
    }

    /**
     * Works out the file's current location: 0 for paths under /storage/emulated/0, 1 for other
     * paths, -1 when there is no path. This is passed to the dialog. The transfer runs only when
     * the user picks a real location that differs from the current one. Picking 1 for a file at 0,
     * for example, transfers from 0 to 1.
     */
    public void chooseDownloadLocation(DownloadTaskData data) {
        String path = data.getLocalPath();
        int downloadLocationType;
        ChooseDownloadLocationDialogFragment dialog = new ChooseDownloadLocationDialogFragment();
        Bundle params = new Bundle();
        if (path != null) {
            if (path.startsWith("/storage/emulated/0")) {
                downloadLocationType = 0;
                params.putInt("download_location", 0);
            } else {
                downloadLocationType = 1;
                params.putInt("download_location", 1);
            }
        } else {
            downloadLocationType = -1;
            params.putInt("download_location", -1);
        }
        params.putBoolean("choose_for_specified_file", true);
        dialog.setArguments(params);
        dialog.setOnDismissListener((location, isCancel) -> {
            if (isCancel || downloadLocationType == location || location == -1) {
                return;
            }
            long[] taskIds = new long[1];
            taskIds[0] = data.getId();
            getPresenter().transferFilesTo(taskIds, downloadLocationType, location);
            changeDownloadedEditMode(false);
        });
        showDialogFragmentSafely(dialog, "ChooseDownloadLocationDialogFragment");
    }

    /**
     * An empty selection does nothing. A single id lets the presenter load the task and come back
     * through showChooseFileStorageLocationDialog, so the current location is known. Several ids
     * use -1 as the source, and any non-cancelled choice other than -1 starts the transfer.
     */
    private void chooseDownloadLocation(long[] taskIds) {
        if (taskIds.length == 0) {
            return;
        }
        if (taskIds.length == 1) {
            getPresenter().loadTaskDataAndShowChooseDownloadLocationDialog(taskIds[0]);
        } else {
            ChooseDownloadLocationDialogFragment dialog = new ChooseDownloadLocationDialogFragment();
            Bundle params = new Bundle();
            int downloadLocationType = -1;
            params.putInt("download_location", downloadLocationType);
            dialog.setArguments(params);
            dialog.setOnDismissListener((location, isCancel) -> {
                if (isCancel || downloadLocationType == location) {
                    return;
                }
                getPresenter().transferFilesTo(taskIds, downloadLocationType, location);
                changeDownloadedEditMode(false);
            });
            params.putBoolean("choose_for_specified_file", true);
            showDialogFragmentSafely(dialog, "ChooseDownloadLocationDialogFragment");
        }


    }

    /**
     * Finds the rename dialog by the tag it was shown with and dismisses it if it is still there.
     */
    private void dismissRenameDialog() {
        RenameFileDialogFragment fragment = (RenameFileDialogFragment) getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (fragment != null) {
            fragment.dismissSafely(this);
        }
    }

    private void doRename(long taskId, String newName) {
        getPresenter().rename(taskId, newName);
    }

    @Override
    public void showFileNameExist() {
        dismissRenameDialog();
        Toast.makeText(getContext(), R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the moving state on the vault-move progress dialog, if it is showing.
     */
    @Override
    public void onLockStateUpdated(boolean lockStatusNew, boolean lockStatusOld) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("MoveIntoVaultOrNotDialogFragment");
        if (fragment instanceof MoveIntoVaultOrNotProgressDialogFragment) {
            ((MoveIntoVaultOrNotProgressDialogFragment) fragment).setMoving(false);
        }
    }

    /**
     * Deletes one task through the same presenter path as a bulk delete, so the delete progress
     * callbacks also apply.
     */
    public void deleteTask(long id) {
        getPresenter().deleteSelectedDownloadedTask(new long[]{id});
    }

    private void refreshFatherTitle() {
        refreshTitle();
    }

    /**
     * Screen width can change with the configuration, so span counts are worked out again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setUpRecyclerView();
    }

    /**
     * The fragment's own edit-mode flag, compared by changeDownloadedEditMode to ignore repeated
     * calls. onBackPressed and refreshTitle read it.
     */
    private boolean mIsInEditMode;

    /**
     * Creates a GridLayoutManager once, then sets spans from the mode. Normal grid: width in dp /
     * 200, at least 2, so 411 dp gives 2 and 840 dp gives 4. Large grid and normal list use 1
     * span. Any other mode: width / 120, at least 3, so 411 dp gives 3 and 840 dp gives 7.
     */
    private void setUpRecyclerView() {
        if (mDownloadedRv.getLayoutManager() == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 1);
            mDownloadedRv.setLayoutManager(gridLayoutManager);
        }
        if (mDownloadedRv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mDownloadedRv.getLayoutManager();
            DisplayMode displayMode = mDisplayMode;
            if (displayMode == DisplayMode.GRID_WITH_NORMAL_ICON) {
                int spanCount = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 200;
                if (spanCount < 2) {
                    spanCount = 2;
                }
                setUpGridLayoutManager(gridLayoutManager, spanCount, 41);
            } else if (displayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 1, 21);
            } else if (displayMode == DisplayMode.LIST_WITH_NORMAL_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 1, 31);
            } else {
                int spanCount = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 120;
                if (spanCount < 3) {
                    spanCount = 3;
                }
                setUpGridLayoutManager(gridLayoutManager, spanCount, 91);
            }
            mAdapter.setDisplayMode(displayMode);
        }

    }

    /**
     * Sets the span count and a lookup that gives headers and view type -1 a full row, while every
     * other item takes one cell. The mode's ad frequency is passed to the adapter.
     */
    private void setUpGridLayoutManager(GridLayoutManager gridLayoutManager, int span, int adFrequency) {
        gridLayoutManager.setSpanCount(span);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mAdapter.getItemViewType(position);
                if (itemViewType == -1
                        || itemViewType == DownloadedListAdapter.VIEW_TYPE_HEADER_VIEW) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        mAdapter.setAdFrequency(adFrequency);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onChangeDisplayMode(@NonNull DisplayMode displayMode) {
        saveDisplayMode(displayMode);
        mDisplayMode = displayMode;
        updateMediaTitle();
        setUpRecyclerView();
        refreshShouldShowFastScroller();
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public void onActionDone() {
        changeDownloadedEditMode(false);
    }

    /**
     * Stores the value in the shared group, sends the chosen display mode and current filter to
     * tracking, and saves the group as JSON in ConfigHost.
     */
    private void saveDisplayMode(@NonNull DisplayMode displayModeString) {
        int value = displayModeString.getValue();
        mCommonDisPlayModeModel.setAll(value);
        EasyTrackHelper.getInstance().sendDisplayModeChose(mFilterType, value);
        ConfigHost.setDisplayMode(requireContext(), mCommonDisPlayModeModel.toJsonString());
    }

    /**
     * The presenter's transfer is cancelled only while the fragment is started or resumed.
     */
    public void onTransferCancel() {
        if (!isPaused()) {
            getPresenter().cancelTransferFiles();
        }
    }

    @Override
    public void onTransferStart(long allDataSize) {
        gDebug.d("onTransferStart");
        if (!isPaused()) {
            TransferFilesProgressDialogFragment.showOn(DownloadedListFragment.this, allDataSize, TRANSFER_FILES_PROGRESS_DIALOG_FRAGMENT);
        }
    }

    /**
     * Updates the progress dialog if it is showing. Otherwise it shows progress in a notification.
     * For example, 50 of 200 bytes gives (50 * 100) / 200 = 25. The long arithmetic happens before
     * the cast to int.
     */
    @Override
    public void onTransferProgressUpdate(long successCount, long failedCount, long soFarBytes, long allDataSize) {
        if (isPaused()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TRANSFER_FILES_PROGRESS_DIALOG_FRAGMENT);
        if (fragment instanceof TransferFilesProgressDialogFragment) {
            ((TransferFilesProgressDialogFragment) fragment).updateSyncDetails(successCount, failedCount, soFarBytes, allDataSize);
        } else {
            // 没有进度对话框时用通知显示进度
            int progress = (int) ((soFarBytes * 100) / allDataSize);
            NotificationHelper.showProgressNotificationForBackgroundTransfer(requireContext(), progress, "");
        }
    }

    /**
     * Ignored while paused. Otherwise it reloads and ends the dialog: it is dismissed when
     * successCount + failedCount is below allDataSize, it shows the failure count when any
     * transfer failed, and otherwise it shows success with the target location.
     */
    @Override
    public void onTransferEnd(int successCount, int failedCount, long allDataSize, @DownloadLocation int targetDownloadLocation) {
        if (isPaused()) {
            return;
        }
        loadData();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TRANSFER_FILES_PROGRESS_DIALOG_FRAGMENT);
        if (fragment instanceof TransferFilesProgressDialogFragment) {
            if (successCount + failedCount < allDataSize) {
                ((TransferFilesProgressDialogFragment) fragment).dismissAllowingStateLoss();
            } else if (failedCount > 0) {
                ((TransferFilesProgressDialogFragment) fragment).showTransferFailure(failedCount);
            } else {
                ((TransferFilesProgressDialogFragment) fragment).showTransferSuccess(allDataSize, targetDownloadLocation);
            }
        }
    }

    /**
     * Called by the presenter after it loads a single task for a storage move. A null task shows
     * nothing.
     */
    @Override
    public void showChooseFileStorageLocationDialog(DownloadTaskData data) {
        if (data == null) {
            return;
        }
        chooseDownloadLocation(data);
    }

    /**
     * True in every lifecycle state except STARTED and RESUMED. Dialog and reload guards use it.
     */
    private boolean isPaused() {
        return !(getLifecycle().getCurrentState() == Lifecycle.State.STARTED
                || getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
    }

    /**
     * A simple notice shown when a file's storage is missing. Its OK button dismisses it, allowing
     * state loss, so it also works after state is saved.
     */
    public static class LocalFileStorageIsNotExistDialogFragment extends ThinkDialogFragment {
        public static final String FRAGMENT_TAG = "LocalFileStorageIsNotExistDialogFragment";

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_file_storage_not_existed, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Button okButton = view.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(v -> dismissAllowingStateLoss());
        }

    }


    /**
     * Lets the user choose All, Video, Image or Unread, each labelled with its count from the
     * arguments. The order of the labels matches filterTypes, so the clicked index `which` picks
     * the same filter, and it is sent to the parent through changeFilterType.
     */
    public static class TypeFilterDialogFragment extends ThinkDialogFragment {
        private static final String ARGS_ALL_NUM = "all_num";
        private static final String ARGS_VIDEO_NUM = "video_num";
        private static final String ARGS_IMAGE_NUM = "image_num";
        private static final String ARGS_UNREAD_NUM = "unread_num";


        public static TypeFilterDialogFragment newInstance(int allNum, int videoNum, int imageNum, int unreadNum) {
            Bundle args = new Bundle();
            args.putInt(ARGS_ALL_NUM, allNum);
            args.putInt(ARGS_VIDEO_NUM, videoNum);
            args.putInt(ARGS_IMAGE_NUM, imageNum);
            args.putInt(ARGS_UNREAD_NUM, unreadNum);
            TypeFilterDialogFragment fragment = new TypeFilterDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            int allNum = arguments.getInt(ARGS_ALL_NUM);
            int videoNum = arguments.getInt(ARGS_VIDEO_NUM);
            int imageNum = arguments.getInt(ARGS_IMAGE_NUM);
            int unreadNum = arguments.getInt(ARGS_UNREAD_NUM);
            final DownloadedListContract.FilterType[] filterTypes = {
                    DownloadedListContract.FilterType.All,
                    DownloadedListContract.FilterType.Video,
                    DownloadedListContract.FilterType.Image,
                    DownloadedListContract.FilterType.Unread
            };

            String all = getContext().getString(R.string.all) + " " + "\u00b7" + " " + allNum;
            String video = getString(R.string.video) + " " + "\u00b7" + " " + videoNum;
            String image = getString(R.string.image) + " " + "\u00b7" + " " + imageNum;
            String unread = getContext().getString(R.string.unread) + " " + "\u00b7" + " " + unreadNum;
            String[] items = new String[]{all, video, image, unread};
            return new ThinkDialogFragment.Builder(getContext())
                    .setTitle(R.string.type)
                    .setItems(items, (dialog, which) -> {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof DownloadedListFragment) {
                            ((DownloadedListFragment) parentFragment).changeFilterType(filterTypes[which]);
                        }
                        dismissSafely(parentFragment);

                    })
                    .create();
        }
    }

    /**
     * Storage read permissions by API level: the image and video media permissions from API 33
     * (TIRAMISU) on, read-only external storage from API 30 (R), and read plus write before that.
     */
    public static String[] getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * The multi-task bottom sheet. It keeps the selected ids in a field, so they stay valid after
     * the parent leaves edit mode and clears its selection.
     */
    public static class BottomBarMoreMultiTaskFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
        public static final String FRAGMENT_TAG = "BottomBarMoreMultiTaskFragment";
        private final long[] mTaskIds;

        public BottomBarMoreMultiTaskFragment(long[] taskIds) {
            mTaskIds = taskIds;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dialog_downloaded_bottom_bar_multi_task, container);
            LinearLayout changeStorageLayout = view.findViewById(R.id.ll_change_storage_position);
            changeStorageLayout.setOnClickListener(v -> {
                // Edit mode is left before the location dialog opens. The ids come from the field,
                // so clearing the selection does not affect them.
                Fragment parentFragment = getParentFragment();
                if (getParentFragment() instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) getParentFragment()).changeDownloadedEditMode(false);
                    ((DownloadedListFragment) parentFragment).chooseDownloadLocation(mTaskIds);
                }
                dismissAllowingStateLoss();
            });
            return view;
        }
    }

    /**
     * Album-screen bottom sheet that carries the selected ids in its arguments. If the arguments
     * or ids are missing, it dismisses itself and returns no view.
     */
    public static class BottomBarMoreInAlbumFragment extends OPBaseBottomSheetDialogFragment<Presenter> {
        public static final String FRAGMENT_TAG = "BottomBarMoreInAlbumFragment";
        private static final String ARGS_SELECTED_TASK_IDS = "args_selected_task_ids";

        public static BottomBarMoreInAlbumFragment newInstance(long[] selectedTaskIds) {
            Bundle args = new Bundle();
            args.putLongArray(ARGS_SELECTED_TASK_IDS, selectedTaskIds);
            BottomBarMoreInAlbumFragment fragment = new BottomBarMoreInAlbumFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressWarnings("ConstantConditions")
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dialog_downloaded_bottom_bar_more_in_album, container);

            Bundle args = getArguments();
            if (args == null) {
                dismissAllowingStateLoss();
                return null;
            }
            long[] selectedTaskIds = args.getLongArray(ARGS_SELECTED_TASK_IDS);
            if (selectedTaskIds == null) {
                dismissAllowingStateLoss();
                return null;
            }

            LinearLayout changeStorageLayout = view.findViewById(R.id.ll_change_storage_position);
            changeStorageLayout.setOnClickListener(v -> {
                // Dismisses first, then asks the parent to choose a storage location for the saved
                // ids. getParentFragment still returns the parent at that point, since dismissal
                // is committed asynchronously.
                dismissAllowingStateLoss();
                if (getParentFragment() instanceof DownloadedListFragment) {
                    ((DownloadedListFragment) getParentFragment()).chooseDownloadLocation(selectedTaskIds);
                }
            });
            return view;
        }

    }
}
