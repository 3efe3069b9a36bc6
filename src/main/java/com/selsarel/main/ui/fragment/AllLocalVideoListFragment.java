/*
 * Shows the local videos of the device, or of the vault, as a list or grid, either at top level or
 * inside one folder, and runs the file actions offered on them. The presenter loads files and
 * reports back through the view contract, chiefly showFiles, while this fragment turns taps into
 * presenter calls. Long-press enters an edit mode in which a bottom action bar acts on the
 * adapter's selection; single-item actions arrive from a bottom menu callback instead.
 * Confirmation dialogs answer through fragment result listeners that are registered when each
 * dialog is shown. On newer Android versions, storage changes first go through a system consent
 * screen, and fields such as mSelectedFilePath and mIsImportedByFab carry the pending operation
 * over to the launcher callback that finishes it.
 */
package com.selsarel.main.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotra.core.Ads;
import com.velvotra.director.InterstitialAdController;
import com.selsarel.R;
import com.selsarel.common.DragSelectTouchListener;
import com.selsarel.common.business.LockController;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.common.util.StorageAccessPermissionUtil;
import com.selsarel.common.util.VideoPlayerHelper;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.db.ManuallyAddedFileDao;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DisplayModeGroupForLocalVideos;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.model.SortType;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.selsarel.main.ui.adapter.AllLocalVideoListAdapter;
import com.selsarel.main.ui.adapter.AllLocalVideoListAdapterCallback;
import com.selsarel.main.ui.adapter.base.AllLocalVideoBaseAdapter;
import com.selsarel.main.ui.contract.AllLocalVideoListContract;
import com.selsarel.main.ui.fragment.dialogfragment.AllFilePermissionTipFragment;
import com.selsarel.main.ui.fragment.dialogfragment.CreateVaultFolderDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.MoveLocalVideoConfirmDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.RenameFileDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.SelectFoldersBottomSheetFragment;
import com.selsarel.main.ui.fragment.dialogfragment.SortFragment;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.presenter.PresenterBinding;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter type is bound by annotation. The class serves as the presenter's view and also
 * takes callbacks from the display-mode picker, the sort picker and the single-item bottom menu.
 */
@PresenterBinding(AllLocalVideoListPresenter.class)
public class AllLocalVideoListFragment extends PresentableFragment<AllLocalVideoListContract.P> implements
        AllLocalVideoListContract.V, IDisplayModeCallBack, SortFragment.ISortCallback,
        MoreLocalSingleBottomMenuFragment.LocalBottomMenuCallback {

    @SuppressWarnings("unused")
    public static final String TAG = "AllLocalVideoListFragment";
    /**
     * Argument keys that onViewCreated reads before any view setup. Together with the hosting
     * activity, they decide the folder, the vault mode and which stored display and sort settings
     * apply.
     */
    public static final String ARG_KEY_IS_IN_FOLDER = "is_in_folder";
    public static final String ARG_KEY_FOLDER_ID = "folder_id";
    public static final String ARG_KEY_FOLDER_NAME = "folder_name";
    public static final String ARG_KEY_IS_FROM_VAULT = "is_from_vault";
    public static final String BUNDLE_KEY_DURATION = "duration";
    /**
     * Key under which toggleMyFavorites stores the item's local path in the extra bundle of the
     * MediaItemData it passes to the favorite provider.
     */
    public static final String BUNDLE_KEY_PATH = "path";
    private static final String DIALOG_TAG_MOVING_INTO_APP = "moving_into_app";
    static final ThLog gDebug = ThLog.fromClass(AllLocalVideoListFragment.class);

    public static final int MAX_PLAY_HISTORY_COUNT = 10;
    /**
     * Request code for the import screen opened by the floating button; onActivityResult matches
     * only this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_IMPORT_VIDEOS = 100;

    private boolean mIsInFolder;
    /**
     * Derived in onViewCreated from the activity type and the from-vault argument. Nearly every
     * action branches on it: vault files use the presenter's vault-specific delete, rename and
     * share paths, and the bottom bar shows a different set of buttons.
     */
    private boolean mIsInVault = false;
    /**
     * Sent to the presenter on every loadFiles call. It is compared against -5 to pick the
     * favorite icon, hide the import button, choose the add or remove flag for favorites, and pick
     * which empty view to show.
     */
    private long mFolderId;
    private String mFolderName;
    private boolean mIsFromVault;
    private LinearLayout mBottomLayout;
    private FrameLayout mMoveToFolderFrameLayout;
    private FrameLayout mMoveIntoVaultFrameLayout;
    private FrameLayout mMoveOutOfVaultFrameLayout;
    private FrameLayout mDeleteFrameLayout;
    private RecyclerView mLocalVideoRecyclerView;
    /**
     * Read lazily by the fast scroller's supplier lambda, so changes take effect without
     * rebuilding the scroller. refreshShouldShowFastScroller updates it after each showFiles.
     */
    private boolean mShouldShowFastScroller;
    @SuppressWarnings("FieldCanBeLocal")
    private View mBottomDivision;
    /**
     * Package-visible and created in initAdapter. Several handlers still null-check it, because
     * callbacks can arrive from other threads or after posted delays.
     */
    AllLocalVideoListAdapter mAdapter;
    DragSelectTouchListener mDragSelectTouchListener;
    private View mEmptyView;
    private View mEmptyVault;
    private FrameLayout mShareFrameLayout;
    private FrameLayout mRenameFrameLayout;
    private FrameLayout mMoreFrameLayout;
    private FrameLayout mAddToFavFrameLayout;
    private FloatingActionButton mFab;
    /**
     * Set only when a floating-button import needs write permission first. The move-in launcher
     * callback then moves mSelectedVideoListByFab instead of the adapter selection or the single
     * saved path.
     */
    private boolean mIsImportedByFab = false;
    private List<String> mSelectedVideoListByFab = new ArrayList<>();

    @SortType
    private int mSortType = 0;
    /**
     * Path that the presenter hands to onShareStart. It is passed back to postShare once the share
     * chooser returns, so it must stay unchanged while the chooser is open.
     */
    private String mNewPath = null;
    /**
     * Number of URIs in the last system delete request. The delete launcher callback reuses it for
     * both the start and completion messages of the progress dialog.
     */
    private int mSelectFileCount = 0;
    /**
     * Paths of the most recent delete, set before the presenter starts deleting. onDeleteComplete
     * uses them to remove the same files from favorites and play history.
     */
    private List<String> mFilePathList = new ArrayList<>();
    private View mLoadingView;
    private RelativeLayout mRlNoPermission;
    private Button mBtnNoPermission;

    /**
     * Default only; initDisplayMode replaces it from stored settings before the adapter is built.
     */
    private DisplayMode mDisplayMode = DisplayMode.GRID_WITH_NORMAL_ICON;
    /**
     * True only under MainActivity or OnePlayerVaultActivity. It is passed to the adapter and, in
     * showFiles, also decides whether the first ad slot shifts down below the play-history header.
     */
    private boolean mIfShowHeaderView;
    /**
     * Mirrors the adapter's edit mode so that changeEditMode can skip repeated requests for the
     * state already in place.
     */
    private boolean mIsInEditMode;
    private ImageView mIvAddToFav;

    /**
     * Launchers are registered once in initResultLauncher. The three IntentSender ones carry the
     * system consent screens for delete, rename and move-in.
     */
    private ActivityResultLauncher<Intent> mOpenFileActivityResultLauncher; // NOSONAR
    private ActivityResultLauncher<Intent> mShareFileActivityResultLauncher; // NOSONAR
    private ActivityResultLauncher<IntentSenderRequest> mDeleteOverQActivityResultLauncher; // NOSONAR
    private ActivityResultLauncher<IntentSenderRequest> mRenameOverQActivityResultLauncher; // NOSONAR
    private ActivityResultLauncher<IntentSenderRequest> mMoveInOverQActivityResultLauncher; // NOSONAR
    /**
     * Path and new name of the pending single-file operation. The rename launcher and the
     * single-file branch of the move-in launcher reread them after the user consents, so they must
     * be set before the presenter requests permission.
     */
    private String mSelectedFilePath;
    private String mSelectedNewFileName;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_local_video_list_tab, container, false);
    }

    /**
     * Order matters here. Arguments and the vault flag must be known before initView, which
     * branches on both. Display mode and sort type must be read before the adapter is created and
     * before the first load. The presenter's vault flag and folder id are assigned just before
     * that load.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an arguments bundle these fields keep their Java defaults, so the folder id
        // stays 0. A bundle that lacks the key yields -1 instead.
        if (getArguments() != null) {
            mIsInFolder = getArguments().getBoolean(ARG_KEY_IS_IN_FOLDER, false);
            mFolderId = getArguments().getLong(ARG_KEY_FOLDER_ID, -1);
            mFolderName = getArguments().getString(ARG_KEY_FOLDER_NAME, null);
            mIsFromVault = getArguments().getBoolean(ARG_KEY_IS_FROM_VAULT, false);
        }
        // Vault mode holds either inside OnePlayerVaultActivity or when a folder screen was opened
        // with the from-vault flag. A from-vault flag under any other activity is ignored.
        mIsInVault = (getActivity() instanceof OnePlayerVaultActivity) ||
                (mIsFromVault && (getActivity() instanceof LocalVideoListInFolderActivity));

        mIfShowHeaderView = (getActivity() instanceof MainActivity) || (getActivity() instanceof OnePlayerVaultActivity);

        initView(view);
        initDisplayMode();
        initSortType();
        initRecyclerView();
        ((AllLocalVideoListPresenter) getPresenter()).isInVault = mIsInVault;
        ((AllLocalVideoListPresenter) getPresenter()).folderId = mFolderId;
        getPresenter().loadFiles(mFolderId, mSortType);
        // The loading view covers the list until showFiles hides it again; onNoStoragePermission
        // only shows its own view once loading is gone.
        showLoading();
        initResultLauncher();
        initListeners();
        gDebug.d("Build SDK Int: " + Build.VERSION.SDK_INT);
    }

    private void initView(View view) {
        mLocalVideoRecyclerView = view.findViewById(R.id.files_recycler_view);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyVault = view.findViewById(R.id.empty_vault);
        mIvAddToFav = view.findViewById(R.id.iv_add_to_fav);
        if (mFolderId == -5) {
            mIvAddToFav.setImageResource(R.drawable.ic_vector_action_favorite_selected);
        } else {
            mIvAddToFav.setImageResource(R.drawable.ic_local_fav);
        }
        mFab = view.findViewById(R.id.fab_import_videos);
        // The import button appears only in vault mode and never in folder -5. Its result comes
        // back through onActivityResult using REQUEST_CODE_IMPORT_VIDEOS.
        if (mIsInVault && mFolderId != -5) {
            mFab.setVisibility(View.VISIBLE);
            mFab.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ImportVideosActivity.class);
                startActivityForResult(intent, REQUEST_CODE_IMPORT_VIDEOS);
            });
        } else {
            mFab.setVisibility(View.GONE);
        }
        mLoadingView = view.findViewById(R.id.loading_view);
        mBottomDivision = view.findViewById(R.id.division_view);
        mBottomLayout = view.findViewById(R.id.ll_bottom_tab);
        mMoveToFolderFrameLayout = view.findViewById(R.id.fl_move_to_folder);
        mMoveIntoVaultFrameLayout = view.findViewById(R.id.fl_move_into_vault);
        mMoveOutOfVaultFrameLayout = view.findViewById(R.id.fl_move_out_of_vault);
        // Move-out starts hidden in every mode. The selection callback in initAdapter shows it
        // only when two or more items are selected in the vault.
        mMoveOutOfVaultFrameLayout.setVisibility(View.GONE);
        mMoreFrameLayout = view.findViewById(R.id.fl_more);
        mDeleteFrameLayout = view.findViewById(R.id.fl_delete);
        // Vault mode offers move-to-folder and more; device mode offers move-into-vault and
        // delete. Inside the vault, the selection callback later swaps delete and more depending
        // on how many items are selected.
        if (mIsInVault) {
            mMoveToFolderFrameLayout.setVisibility(View.VISIBLE);
            mMoveIntoVaultFrameLayout.setVisibility(View.GONE);
            mMoreFrameLayout.setVisibility(View.VISIBLE);
            mDeleteFrameLayout.setVisibility(View.GONE);
        } else {
            mMoveToFolderFrameLayout.setVisibility(View.GONE);
            mMoveIntoVaultFrameLayout.setVisibility(View.VISIBLE);
            mMoreFrameLayout.setVisibility(View.GONE);
            mDeleteFrameLayout.setVisibility(View.VISIBLE);
        }

        mShareFrameLayout = view.findViewById(R.id.fl_share);
        mAddToFavFrameLayout = view.findViewById(R.id.fl_add_to_fav);
        mRenameFrameLayout = view.findViewById(R.id.fl_rename);
        mRlNoPermission = view.findViewById(R.id.no_permission_view);
        mBtnNoPermission = view.findViewById(R.id.no_permission_button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other codes, or cancelled imports, are ignored. A missing data intent is
        // also ignored without logging, while a missing list is logged as an error.
        if (requestCode == REQUEST_CODE_IMPORT_VIDEOS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> selectedVideoPaths = data.getStringArrayListExtra("select_videos_result");
                if (selectedVideoPaths == null) {
                    gDebug.e("result list is null");
                    return;
                }
                // From API 30, a move without write permission first asks the presenter for
                // permission. mIsImportedByFab and the saved list tell the move-in result callback
                // which paths to move once the user grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageAccessPermissionUtil.hasWritePermission(requireContext())) {
                    mIsImportedByFab = true;
                    mSelectedVideoListByFab = selectedVideoPaths;
                    getPresenter().requestWritePermissionsForMoveIn(selectedVideoPaths);
                } else {
                    // Files that can be written right away are moved straight into the vault, with
                    // the current folder name as the target.
                    getPresenter().moveVideosIntoVault(selectedVideoPaths, mFolderName);
                }
            }
        }
    }

    /**
     * The stored setting is a single string that holds separate modes for in-folder and top-level
     * lists. DisplayMode.valueOf needs the chosen value to match a constant name exactly.
     */
    private void initDisplayMode() {
        DisplayModeGroupForLocalVideos displayModeGroup = new DisplayModeGroupForLocalVideos();
        String displayModeData = ConfigHost.getDisplayModeForLocalVideos(requireContext());
        displayModeGroup.setDisplayModeData(displayModeData);
        if (isFoldListMode()) {
            mDisplayMode = DisplayMode.valueOf(displayModeGroup.getPlayListInFolderDisMode());
        } else {
            mDisplayMode = DisplayMode.valueOf(displayModeGroup.getPlayListDisMode());
        }
    }

    /**
     * In-folder lists and top-level lists keep separate stored sort types, selected the same way
     * as the display mode.
     */
    private void initSortType() {
        if (isFoldListMode()) {
            mSortType = ConfigHost.getSortTypeForListInFolder(requireContext());
        } else {
            mSortType = ConfigHost.getSortTypeForPlaylist(requireContext());
        }
    }

    /**
     * The adapter must exist before setUpRecyclerView, which configures span sizes and ad
     * frequency on it. The fast scroller reads the visibility flag through a supplier each time,
     * so later list sizes are taken into account.
     */
    private void initRecyclerView() {
        initAdapter();
        mLocalVideoRecyclerView.setHasFixedSize(true);
        setUpRecyclerView();
        new FastScrollerBuilder(mLocalVideoRecyclerView).setThumbDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.bg_fast_scroll_handle))).setRecyclerViewItemsHaveSameSize(false).setShouldShowScrollBar(() -> mShouldShowFastScroller).build();
        mLocalVideoRecyclerView.setAdapter(mAdapter);
        // Drag selection reports an adapter-index range plus whether items are being selected or
        // cleared. The whole range is applied in one call.
        mDragSelectTouchListener = new DragSelectTouchListener((start, end, isSelected) -> {
            gDebug.d("<<>> onSelectChange, start: " + start + ", end: " + end + ", selected: " + isSelected);
            // The ends need to be fixed as they receive adapter index and need to send the data ones.
            int selectStart = mAdapter.getDataPosition(start);
            int selectEnd = mAdapter.getDataPosition(end);
            if (isSelected) {
                mAdapter.selectRange(selectStart, selectEnd);
            } else {
                mAdapter.unselectRange(selectStart, selectEnd);
            }
        });
        mLocalVideoRecyclerView.addOnItemTouchListener(mDragSelectTouchListener);
    }

    private void initAdapter() {
        mAdapter = new AllLocalVideoListAdapter(requireContext(), mDisplayMode, mIfShowHeaderView, mIsInVault);
        mAdapter.registerCallback(new AllLocalVideoListAdapterCallback() {
            @Override
            public void onMoreClick(int adapterPosition) {
                gDebug.d("onMoreClick : " + adapterPosition);
                AllLocalVideoListFragment.this.showMoreDialogFragment(adapterPosition);
            }

            @Override
            public void onItemClick(int adapterPosition) {
                gDebug.d("onItemClick : " + adapterPosition);
                final OutsideFileItem outsideFileItem = mAdapter.getItemData(adapterPosition);
                if (ConfigHost.hasManuallyAddedFiles(requireContext())) {
                    ThThread thread = new ThThread(() -> {
                        if (outsideFileItem != null) {
                            ManuallyAddedFileDao dao = new ManuallyAddedFileDao(requireContext());
                            // The permission dialog appears only when write permission is missing
                            // and the tapped file is recorded as manually added; in every other
                            // case the file opens.
                            if (StorageAccessPermissionUtil.hasWritePermission(requireContext()) || !dao.isFileExists(outsideFileItem.localPath)) {
                                AppContext.runOnMainUiThread(() -> {
                                    // Rechecked after the thread hop, because the adapter field
                                    // could have changed while the lookup ran.
                                    if (AllLocalVideoListFragment.this.mAdapter != null) {
                                        AllLocalVideoListFragment.this.openFile(outsideFileItem, adapterPosition);
                                    }
                                });
                            } else {
                                AppContext.runOnMainUiThread(() -> showRequestManageAllFileDialog(outsideFileItem, adapterPosition));
                            }
                        }
                    });
                    thread.start();
                } else {
                    if (mAdapter != null) {
                        openFile(outsideFileItem, adapterPosition);
                    }
                }
            }

            // Cancelling finishes the whole activity. Confirming asks VDBaseActivity for storage
            // permission: a grant opens the file, and a refusal shows this dialog again, so the
            // loop ends only on a grant or a cancel. Outside VDBaseActivity, confirming does
            // nothing.
            private void showRequestManageAllFileDialog(OutsideFileItem item, int adapterPosition) {
                AllFilePermissionTipFragment permissionTipFragment = AllFilePermissionTipFragment.getInstance(getString(R.string.all_file_permission_content));
                permissionTipFragment.showSafely(AllLocalVideoListFragment.this, "AllFilePermissionTipFragment");
                AllLocalVideoListFragment.this.getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult",
                        AllLocalVideoListFragment.this,
                        (requestKey, result) -> {
                            boolean isCancel = result.getBoolean("is_cancel");
                            if (isCancel) {
                                requireActivity().finish();
                            } else {
                                FragmentActivity activity = requireActivity();
                                if (activity instanceof VDBaseActivity) {
                                    ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(() -> openFile(item, adapterPosition),
                                            () -> showRequestManageAllFileDialog(item, adapterPosition));
                                }
                            }
                        });
            }

            @Override
            public boolean onItemLongClick(int position) {
                gDebug.d("onItemLongClick : " + position);
                if (mAdapter.isInEditMode()) {
                    mDragSelectTouchListener.setStartSelectPosition(mAdapter.getPosition(position), mAdapter.isSelected(position));
                } else {
                    changeEditMode(true);
                    EasyTracker.getInstance().sendEvent("long_press_downloaded_item", null);
                    new Handler().post(() -> {
                        if (!isDetached() && mDragSelectTouchListener != null) {
                            mDragSelectTouchListener.setStartSelectPosition(mAdapter.getPosition(position), false);
                        }
                    });
                }
                return true;
            }

            @Override
            public void onEditModeChanged(boolean isInEditMode) {
                gDebug.d("onMoreClick : " + isInEditMode);
            }

            @Override
            public void onSearchDirectoriesClick(int position) {
                // do nothing
            }

            @Override
            public void onPlayHistoryItemClicked(PlayHistoryInfo item, int position) {
                OutsideFileItem outsideFileItem = new OutsideFileItem();
                outsideFileItem.localPath = item.getPath();
                outsideFileItem.name = item.getName();
                outsideFileItem.videoDuration = item.getDuration();
                outsideFileItem.lastModifiedTime = item.getLastVisitTime();
                outsideFileItem.fileType = FileType.Video;
                int dataPosition = -1;
                List<OutsideFileItem> dataList = mAdapter.getDataList();
                for (int i = 0; i < dataList.size(); i++) {
                    if (Objects.equals(item.getPath(), dataList.get(i).localPath)) {
                        dataPosition = i;
                        break;
                    }
                }
                openFile(outsideFileItem, dataPosition);
            }
        });
        // The title counts are refreshed on every selection change. In edit mode the bar hides at
        // zero selected, and rename shows only for exactly one. Example in the vault: one selected
        // shows rename and more and hides delete and move-out; three selected hides rename and
        // more and shows delete and move-out.
        mAdapter.setSelectCallback(() -> {
            refreshFatherTitle();
            if (mAdapter.isInEditMode()) {
                int selectedCount = mAdapter.getSelectedCount();
                if (selectedCount == 0) {
                    mBottomLayout.setVisibility(View.GONE);
                    mBottomDivision.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mBottomDivision.setVisibility(View.VISIBLE);
                    mRenameFrameLayout.setVisibility(selectedCount > 1 ? View.GONE : View.VISIBLE);
                    if (mIsInVault) {
                        if (selectedCount > 1) {
                            mDeleteFrameLayout.setVisibility(View.VISIBLE);
                            mMoveOutOfVaultFrameLayout.setVisibility(View.VISIBLE);
                            mMoreFrameLayout.setVisibility(View.GONE);
                        } else {
                            mDeleteFrameLayout.setVisibility(View.GONE);
                            mMoveOutOfVaultFrameLayout.setVisibility(View.GONE);
                            mMoreFrameLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void initResultLauncher() {
        // When the player returns to MainActivity, the visit-websites tips get priority. The rate
        // dialog is offered only if those tips were not shown, and it is offered every time under
        // any other activity.
        mOpenFileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        boolean showRateDialog = true;
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activity;
                            boolean hasShowVisitWebsitesTips = mainActivity.showVisitWebsitesTipsIfNeeded();
                            showRateDialog = !hasShowVisitWebsitesTips;
                        }

                        if (showRateDialog) {
                            RateStarsActivity.startRateStarsDialogIfNeeded(requireContext());
                        }
                    }
                });
        // Whatever the share result code, postShare is called with the path saved in onShareStart.
        mShareFileActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> getPresenter().postShare(mNewPath));
        // On consent, the progress dialog opens immediately and is switched to its success state
        // 300 ms later, using the count saved in onDeleteFileOverQ. A refusal closes the dialog
        // after the same delay; onDeleteFailure returns early if no dialog exists.
        mDeleteOverQActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                onDeleteStart(mSelectFileCount);
                new Handler().postDelayed(() -> {
                    onDeleteComplete(mSelectFileCount);
                }, 300L);
            } else {
                new Handler().postDelayed(this::onDeleteFailure, 300L);
            }
        });
        // Only a granted consent retries the rename, using the path and name saved in doRename; a
        // refusal leaves the file unchanged.
        mRenameOverQActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                getPresenter().rename(mSelectedFilePath, mSelectedNewFileName);
            }
        });
        // Which paths are moved depends on the situation. In edit mode it is the floating-button
        // list if that import is pending, otherwise the current selection, and edit mode is then
        // left. Outside edit mode it is the floating-button list or the single path saved by
        // doMoveIntoVault.
        mMoveInOverQActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), (result) -> {
            if (result.getResultCode() == Activity.RESULT_OK && mAdapter != null) {
                if (mIsInEditMode) {
                    getPresenter().moveVideosIntoVault(mIsImportedByFab ? mSelectedVideoListByFab : mAdapter.getAllSelectedIdentityList(), mFolderName);
                    changeEditMode(false);
                } else {
                    if (mIsImportedByFab) {
                        getPresenter().moveVideosIntoVault(mSelectedVideoListByFab, mFolderName);
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(mSelectedFilePath);
                        getPresenter().moveVideosIntoVault(list, mFolderName);
                    }
                }
            }
        });
    }

    /**
     * Clears edit mode and selection, then reloads so moved files leave the list.
     */
    public void onFilesMoved() {
        changeEditMode(false);
        reloadData();
    }

    /**
     * The result listener is registered before the dialog shows, so its answer cannot be missed.
     * Cancelling reopens the folder picker for the same paths. Confirming sends the name to
     * createFolder, and the presenter answers through onFolderCreated or onCreateFolderFailed.
     */
    public void onCreateFolderClicked(List<String> videoPaths) {
        CreateVaultFolderDialogFragment dialog = CreateVaultFolderDialogFragment.getInstance();
        getChildFragmentManager().setFragmentResultListener("create_folder",
                this,
                (requestKey, result) -> {
                    if (requestKey.equals("create_folder")) {
                        boolean cancel = result.getBoolean("cancelled", false);
                        if (cancel) {
                            SelectFoldersBottomSheetFragment fragment = new SelectFoldersBottomSheetFragment(videoPaths);
                            fragment.showSafely(this, "SelectFoldersBottomSheetFragment");
                        } else {
                            String folderName = (String) result.get("folder_name");
                            EasyTracker.getInstance().sendEvent("create_folder_in_vault", null);
                            getPresenter().createFolder(folderName, videoPaths);
                        }
                    }
                });
        showDialogFragmentSafely(dialog, "CreateVaultFolderDialogFragment");
    }

    @Override
    public void onCreateFolderFailed() {
        Toast.makeText(requireContext(), R.string.folder_name_already_exists, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFolderCreated(List<String> videoPaths) {
        SelectFoldersBottomSheetFragment fragment = new SelectFoldersBottomSheetFragment(videoPaths);
        fragment.showSafely(this, "SelectFoldersBottomSheetFragment");
    }

    /**
     * The selection is read when the method is called. On API 30 and later without write
     * permission, the presenter first asks for consent, which returns through
     * moveIntoVault(PendingIntent) and the move-in launcher.
     */
    private void doBatchMoveIntoVault() {
        List<String> videoPaths = mAdapter.getAllSelectedIdentityList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageAccessPermissionUtil.hasWritePermission(requireContext())) {
            getPresenter().requestWritePermissionsForMoveIn(videoPaths);
        } else {
            getPresenter().moveVideosIntoVault(videoPaths, mFolderName);
        }
    }

    /**
     * Vault files need no system consent here, so the selection goes straight to the presenter.
     */
    private void doBatchMoveOutOfVault() {
        List<String> videoPaths = mAdapter.getAllSelectedIdentityList();
        getPresenter().moveVideosOutOfVault(videoPaths);
    }

    private void initListeners() {
        // A null selection list or a missing activity silently cancels opening the folder picker.
        mMoveToFolderFrameLayout.setOnClickListener(v -> {
            if (mAdapter == null) return;
            List<String> videoPaths = mAdapter.getAllSelectedIdentityList();
            if (videoPaths == null) return;
            if (getActivity() != null) {
                SelectFoldersBottomSheetFragment fragment = new SelectFoldersBottomSheetFragment(videoPaths);
                fragment.showSafely(this, "SelectFoldersBottomSheetFragment");
            }
        });

        // Confirm dialog type 1 is used for moving in. The "request_key" listener replaces any
        // earlier listener for that key, because the move-out, rename and single-item dialogs all
        // register under the same key.
        mMoveIntoVaultFrameLayout.setOnClickListener(v -> {
            MoveLocalVideoConfirmDialogFragment dialogFragment = MoveLocalVideoConfirmDialogFragment.newInstance(requireContext(), 1);
            dialogFragment.showSafely(this, "MoveLocalVideoConfirmDialogFragment");
            getChildFragmentManager().setFragmentResultListener("request_key",
                    this,
                    (requestKey, result) -> {
                        boolean confirmed = result.getBoolean("bundle_key_confirmed", false);
                        if (confirmed) {
                            EasyTracker.getInstance().sendEvent("add_file_to_vault",
                                    new EasyTracker.EventParamBuilder()
                                            .add("source", "long_press_videos").build());
                            doBatchMoveIntoVault();
                        }
                    });
        });

        // Confirm dialog type 2 is used for moving out. Edit mode is left right after the move is
        // requested, without waiting for the presenter to finish.
        mMoveOutOfVaultFrameLayout.setOnClickListener(v -> {
            MoveLocalVideoConfirmDialogFragment dialogFragment = MoveLocalVideoConfirmDialogFragment.newInstance(requireContext(), 2);
            dialogFragment.showSafely(this, "MoveLocalVideoConfirmDialogFragment");
            getChildFragmentManager().setFragmentResultListener("request_key",
                    this,
                    (requestKey, result) -> {
                        boolean confirmed = result.getBoolean("bundle_key_confirmed", false);
                        if (confirmed) {
                            doBatchMoveOutOfVault();
                            changeEditMode(false);
                        }
                    });
        });

        // Selected paths are turned into content URIs and shared together. LockController is told
        // to let the next return to the foreground pass.
        mShareFrameLayout.setOnClickListener(v -> {
            if (mAdapter == null) return;
            List<String> list = mAdapter.getAllSelectedIdentityList();
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                File file = new File(path);
                uris.add(AndroidUtils.getFileUri(requireContext(), file));
            }
            FileOperationHelper.share(getContext(), uris);
            LockController.getInstance().passLockForNextGoForeground(getContext());
        });

        // The second argument is false only in folder -5, so the same button sets or clears the
        // favorite depending on the folder. Results arrive in onBatchSetMyFavoritesSuccess.
        mAddToFavFrameLayout.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("add_video_to_favorites",
                    new EasyTracker.EventParamBuilder().add("source", "long_press")
                            .build());
            List<String> list = mAdapter.getAllSelectedIdentityList();
            getPresenter().batchSetMyFavorites(list, !(mFolderId == -5), mIsInVault);
        });

        // The selection is captured when the button is tapped, but it is stored in mFilePathList
        // only after the user confirms, so a cancelled dialog leaves the previous cleanup list in
        // place.
        mDeleteFrameLayout.setOnClickListener(v -> {
            if (mAdapter == null) return;
            List<String> list = mAdapter.getAllSelectedIdentityList();
            FileOperationHelper.showDeleteDialog(this, (requestKey, result) -> {
                if (result.getBoolean("bundle_key_delete_confirmed", false)) {
                    mFilePathList = list;
                    if (mIsInVault) {
                        getPresenter().deleteVaultFilesByPathList(list);
                    } else {
                        getPresenter().deleteFilesByPathList(list);
                    }
                }
            });
        });

        // Rename works on exactly one selected file. A file that no longer exists is ignored
        // silently, and the dialog is prefilled with the name minus its extension.
        mRenameFrameLayout.setOnClickListener(v -> {
            if (mAdapter == null) return;
            List<String> list = mAdapter.getAllSelectedIdentityList();
            if (list == null || list.size() > 1) {
                return;
            }
            String filePath = list.get(0);
            File file = new File(filePath);
            if (file.exists()) {
                String fileName = file.getName();
                String fileNameWithoutExtension = FileUtils.getFileNameWithoutExtension(fileName);
                showRenameDialogFragment(filePath, fileNameWithoutExtension);
            }
        });
        mMoreFrameLayout.setOnClickListener(v -> {
            MoreOptionsBottomSheetFragment fragment = new MoreOptionsBottomSheetFragment();
            fragment.showSafely(this, "MoreOptionsBottomSheetFragment");
        });
    }

    /**
     * Reuses the bar's click handler, so the confirm dialog and edit-mode exit happen just as with
     * a tap.
     */
    public void moveOutOfVault() {
        mMoveOutOfVaultFrameLayout.performClick();
    }

    /**
     * Reuses the bar's click handler, so the delete confirmation and the vault or device branch
     * are the same as with a tap.
     */
    public void deleteVideo() {
        mDeleteFrameLayout.performClick();
    }

    /**
     * A positive answer with a non-empty name renames and leaves edit mode; an empty name only
     * closes the dialog. A negative answer also closes it, and any other request code keeps it
     * open.
     */
    private void showRenameDialogFragment(String filePath, String fileNameWithoutExtension) {
        RenameFileDialogFragment dialogFragment = RenameFileDialogFragment.newInstance(fileNameWithoutExtension);
        showDialogFragmentSafely(dialogFragment, "RenameFileDialogFragment");
        getChildFragmentManager().setFragmentResultListener("request_key", this, (requestKey, result) -> {
            String requestCode = result.getString("request_code", "");
            if (requestCode.equals("result_positive")) {
                String newName = result.getString("args_file_name");
                if (!TextUtils.isEmpty(newName)) {
                    doRename(filePath, newName);
                    changeEditMode(false);
                }
                dismissRenameDialog();
            } else if (requestCode.equals("result_negative")) {
                dismissRenameDialog();
            }
        });
    }

    /**
     * A missing file outside the /storage/emulated/0 prefix shows the storage-not-exist dialog
     * instead of the menu. A missing file inside that prefix still gets the menu.
     */
    final void showMoreDialogFragment(int position) {
        if (mAdapter == null) return;
        OutsideFileItem outsideFileItem = mAdapter.getItemData(position);
        if (outsideFileItem == null) {
            return;
        }
        String localPath = outsideFileItem.localPath;
        if (!new File(localPath).exists()) {
            if (!localPath.startsWith("/storage/emulated/0")) {
                showDialogFragmentSafely(new DownloadedListFragment.LocalFileStorageIsNotExistDialogFragment(), "LocalFileStorageIsNotExistDialogFragment");
                return;
            }
        }

        BottomMenuDataModel model = new BottomMenuDataModel();
        if (mIsInVault) {
            OutsideFileItem outsideFile = mAdapter.getItemData(position);
            Objects.requireNonNull(outsideFile);
            model.setId(outsideFile.id);
        } else {
            model.setId(outsideFileItem.id);
        }
        model.setLocalPath(localPath);
        model.setName(outsideFileItem.name);
        model.setMimeType(outsideFileItem.mimeType);
        model.setUrl(outsideFileItem.url);
        model.setThumbnailUrl(outsideFileItem.thumbnailUrl);
        // Milliseconds become whole seconds rounded up by one, for example 125400 gives 125400 /
        // 1000 + 1 = 126 seconds before formatting.
        model.setDuration(StringUtils.formatDuration(outsideFileItem.videoDuration / 1000 + 1, true));

        MoreLocalSingleBottomMenuFragment moreBottomMenuFragment = new MoreLocalSingleBottomMenuFragment(model, 0);
        moreBottomMenuFragment.setIsInVault(mIsInVault);
        // An open-website request from the menu is passed on unchanged to the parent fragment
        // manager as an open-browser request.
        getChildFragmentManager().setFragmentResultListener("request_key_open_website",
                this,
                (requestKey, result) -> {
                    String url = result.getString("fragment_result_bundle_key_open_website_url");
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_result_bundle_key_open_browser_url", url);
                    getParentFragmentManager().setFragmentResult("request_key_start_open_browser", bundle);
                });
        showDialogFragmentSafely(moreBottomMenuFragment, "MORE_DIALOG_TAG");
    }

    /**
     * Repeating the current mode, a null adapter or a detached fragment makes this a no-op. The
     * flag is stored only after those checks. Entering and leaving each notify the parent tab or
     * host activity. Leaving also clears every selection. The main tab bar is hidden or restored
     * only for device lists under MainActivity.
     */
    public void changeEditMode(boolean isInEditMode) {
        if (isInEditMode == mIsInEditMode) {
            return;
        }
        if (mAdapter == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mIsInEditMode = isInEditMode;
        if (isInEditMode) {
            mAdapter.setInEditMode(true);

            if (getParentFragment() instanceof LocalTabFragment) {
                ((LocalTabFragment) getParentFragment()).onChangeEditMode(true);
            }
            if (requireActivity() instanceof LocalVideoListInFolderActivity) {
                ((LocalVideoListInFolderActivity) requireActivity()).setEditMode(true);
            }
            if (requireActivity() instanceof OnePlayerVaultActivity) {
                ((OnePlayerVaultActivity) requireActivity()).setEditMode(true);
            }
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomDivision.setVisibility(View.VISIBLE);
            if (!mIsInVault && (activity instanceof MainActivity)) {
                ((MainActivity) activity).hideTab();
            }
        } else {
            mAdapter.setInEditMode(false);
            mAdapter.unSelectAll();
            mBottomLayout.setVisibility(View.GONE);
            mBottomDivision.setVisibility(View.GONE);
            if (getParentFragment() instanceof LocalTabFragment) {
                ((LocalTabFragment) getParentFragment()).onChangeEditMode(false);
            }
            if (requireActivity() instanceof LocalVideoListInFolderActivity) {
                ((LocalVideoListInFolderActivity) requireActivity()).setEditMode(false);
            }
            if (requireActivity() instanceof OnePlayerVaultActivity) {
                ((OnePlayerVaultActivity) requireActivity()).setEditMode(false);
            }
            if (!mIsInVault && (activity instanceof MainActivity)) {
                ((MainActivity) activity).showTab();
            }
        }
    }

    /**
     * Sends total and selected counts to the parent tab or host activity so they can update their
     * titles; nothing is sent outside edit mode.
     */
    private void refreshFatherTitle() {
        if (mIsInEditMode) {
            // Only notify the change in selected counts in edit mode.
            if (getParentFragment() instanceof LocalTabFragment) {
                ((LocalTabFragment) getParentFragment()).updateSelectedCount(mAdapter.getDataCount(), mAdapter.getSelectedCount());
            }
            if (requireActivity() instanceof OnePlayerVaultActivity) {
                ((OnePlayerVaultActivity) requireActivity()).updateSelectedCount(mAdapter.getDataCount(), mAdapter.getSelectedCount());
            }
            if (requireActivity() instanceof LocalVideoListInFolderActivity) {
                ((LocalVideoListInFolderActivity) requireActivity()).updateSelectedCount(mAdapter.getDataCount(), mAdapter.getSelectedCount());
            }
        }
    }

    /**
     * A single-span GridLayoutManager is created only once and then reconfigured for each display
     * mode. Example at 411 dp width: normal grid gives 411 / 200 = 2 columns with ad frequency 21,
     * and the remaining grid mode gives 411 / 120 = 3 columns with frequency 61. The two
     * single-column modes use fixed frequencies of 21 and 31.
     */
    private void setUpRecyclerView() {
        if (mLocalVideoRecyclerView.getLayoutManager() == null) {
            GridLayoutManager glm = new GridLayoutManager(requireContext(), 1);
            mLocalVideoRecyclerView.setLayoutManager(glm);
        }
        if (mLocalVideoRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) mLocalVideoRecyclerView.getLayoutManager();
            if (mDisplayMode == DisplayMode.GRID_WITH_NORMAL_ICON) {
                int spanCount = (AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 200);
                if (spanCount < 2) {
                    spanCount = 2;
                }
                DensityUtils.dpToPx(8);
                setUpGridLayoutManager(gridLayoutManager, spanCount, spanCount * 10 + 1);
            } else if (mDisplayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
                DensityUtils.dpToPx(12);
                setUpGridLayoutManager(gridLayoutManager, 1, 21);
            } else if (mDisplayMode == DisplayMode.LIST_WITH_NORMAL_ICON) {
                DensityUtils.dpToPx(12);
                setUpGridLayoutManager(gridLayoutManager, 1, 31);
            } else {
                int spanCount = (AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 120);
                if (spanCount < 3) {
                    spanCount = 3;
                }
                DensityUtils.dpToPx(14);
                setUpGridLayoutManager(gridLayoutManager, spanCount, spanCount * 20 + 1);
            }
            mAdapter.setDisplayMode(mDisplayMode);
        }
    }

    /**
     * The lookup reads the span count on each call, so it stays correct after a later
     * setSpanCount. Items of view types -1 and -2 fill the row, and every other item takes one
     * column.
     */
    private void setUpGridLayoutManager(GridLayoutManager gridLayoutManager, int spanCount, final int adFrequency) {
        gridLayoutManager.setSpanCount(spanCount);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // Ad items take the full row
                if (type == -1 || type == -2) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        mAdapter.setAdFrequency(adFrequency);
    }

    @Override
    public void onShareStart(String newPath, ArrayList<Uri> uriList) {
        mNewPath = newPath;
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent = Intent.createChooser(shareIntent, "Share to");

        mShareFileActivityResultLauncher.launch(shareIntent);
    }

    @Override
    public void onChangeDisplayMode(DisplayMode displayMode) {
        if (mDisplayMode != displayMode) {
            mDisplayMode = displayMode;
            setUpRecyclerView();
        }
    }

    @Override
    public void onSort(int sortType) {
        if (sortType != mSortType) {
            mSortType = sortType;
            getPresenter().loadFiles(mFolderId, sortType);
        }
    }

    @Override
    public void onNoStoragePermission() {
        mLocalVideoRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (mLoadingView.getVisibility() == View.GONE) {
            mRlNoPermission.setVisibility(View.VISIBLE);
        }
        mBtnNoPermission.setOnClickListener(v -> {
            if (getParentFragment() instanceof LocalTabFragment) {
                ((LocalTabFragment) getParentFragment()).requestMediaPermissionsOrRefreshData();
            }
        });
    }

    @Override
    public void showFiles(List<OutsideFileItem> files, List<PlayHistoryInfo> newVideoHistoryInfoList) {
        if (files == null) {
            return;
        }
        hideLoading();
        if (mIsInVault) {
            mRlNoPermission.setVisibility(View.GONE);
            if (files.isEmpty()) {
                mLocalVideoRecyclerView.setVisibility(View.GONE);
                if (mFolderId == -5) {
                    mEmptyVault.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyVault.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setData(files, newVideoHistoryInfoList);
                mLocalVideoRecyclerView.setVisibility(View.VISIBLE);
                mEmptyVault.setVisibility(View.GONE);
            }
        } else {
            if (!files.isEmpty()) {
                mAdapter.setData(files, newVideoHistoryInfoList);
                mLocalVideoRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRlNoPermission.setVisibility(View.GONE);
            } else {
                mRlNoPermission.setVisibility(View.GONE);
                mLocalVideoRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            mEmptyVault.setVisibility(View.GONE);
        }
        if (ConfigHost.ifShowPlaybackHistory(requireContext()) && mIfShowHeaderView && mAdapter.getPlayHistoryList().size() > 0) {
            if (mAdapter.getFirstAdPosition() == 0) {
                mAdapter.setFirstAdPosition(1);
            }
        } else {
            if (mAdapter.getFirstAdPosition() == 1) {
                mAdapter.setFirstAdPosition(0);
            }
        }
        refreshShouldShowFastScroller();
        gDebug.d("showFiles: " + files.size());
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.unRegisterCallback();
            mAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * A null item, a null path or a file missing on disk stops the method with the file-deleted
     * toast.
     */
    final void openFile(@Nullable OutsideFileItem targetItem, int adapterPosition) {
        if (targetItem == null) {
            return;
        }
        EasyTracker.getInstance().sendEvent("play_video_in_device", null);

        if (mFolderName != null && mFolderName.equals(PathHelper.getMyFavoritesFolderName(requireContext()))) {
            EasyTracker.getInstance().sendEvent("play_video_in_favorites_folder",
                    new EasyTracker.EventParamBuilder().add("from", mIsInVault ? "vault" : "default")
                            .build());
        }

        targetItem.fileType.getMimeType();
        String path = targetItem.localPath;
        if (path == null) {
            gDebug.e("open file failed, path is null");
            Toast.makeText(requireContext(), R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(requireContext(), R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }

        // The player receives the whole adapter list, not just the tapped file, plus the tapped
        // index. Vault names come from the presenter, and a single missing name aborts the whole
        // launch.
        List<OutsideFileItem> fileList = mAdapter.getDataList();
        List<UriData> uriDataList = new ArrayList<>();
        for (OutsideFileItem fileItem : fileList) {
            file = new File(fileItem.localPath);
            String fileName;
            if (mIsInVault) {
                fileName = getPresenter().getVaultFileNameByPath(fileItem.localPath);
                if (fileName == null) {
                    Toast.makeText(requireContext(), R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                fileName = file.getName();
            }
            UriData data = new UriData(Uri.fromFile(file), fileName);
            Bundle bundle = new Bundle();
            bundle.putLong("media_store_id", fileItem.id);
            bundle.putBoolean("is_in_vault", mIsInVault);
            data.extras = bundle;
            uriDataList.add(data);
        }
        // The index must point into the built list; -1 from a history entry with no matching path
        // ends here.
        if (adapterPosition < 0 || uriDataList.size() <= adapterPosition) {
            Toast.makeText(requireContext(), R.string.local_file_has_been_deleted, Toast.LENGTH_SHORT).show();
            return;
        }

        // The player source is 2 for vault files and 1 for device files.
        int source = mIsInVault ? 2 : 1;
        Intent intent = VideoPlayerHelper.getIntent(requireContext(), uriDataList, source);
        intent.putExtra("key_position", adapterPosition);
        intent.putExtra("event_source", getVideoSource());

        Runnable openFileRunnable = () -> {
            try {
                mOpenFileActivityResultLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.e(e);
            }
        };

        // The player opens only after the interstitial closes or fails to show. A missing player
        // activity is logged instead of crashing.
        InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(),
                "I_OpenFile",
                new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        openFileRunnable.run();
                    }
                });
    }

    /**
     * Event source by vault flag and folder flag: vault_folder, vault_video, local_folder or
     * local_video.
     */
    private String getVideoSource() {
        if (mIsInVault) {
            return mIsInFolder ? "vault_folder" : "vault_video";
        }
        return mIsInFolder ? "local_folder" : "local_video";
    }

    public boolean isFoldListMode() {
        return mIsInFolder;
    }

    /**
     * Does nothing until every one of its three views is bound, so it is safe to call before
     * initView.
     */
    private void showLoading() {
        if (mLoadingView != null && mEmptyView != null && mLocalVideoRecyclerView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mLocalVideoRecyclerView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The scrollbar shows only when the adapter holds more items than the limit UiUtils gives for
     * the current display mode. Example: with a limit of 20, 21 items show it and 20 do not.
     */
    private void refreshShouldShowFastScroller() {
        int fastScrollerToShowItemCount = getFastScrollerToShowItemCount();
        mShouldShowFastScroller = mAdapter.getItemCount() > fastScrollerToShowItemCount;
    }

    private int getFastScrollerToShowItemCount() {
        return UiUtils.getItemCountLimitToShowScrollBar(mDisplayMode);
    }

    /**
     * The adapter runs the callback once all items are selected, and that callback then redraws
     * the whole list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        mAdapter.selectAll(() -> mAdapter.notifyDataSetChanged());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unSelectAll() {
        mAdapter.unSelectAll();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void moveIntoVault(BottomMenuDataModel model) {
        MoveLocalVideoConfirmDialogFragment dialogFragment = MoveLocalVideoConfirmDialogFragment.newInstance(requireContext(), 1);
        dialogFragment.showSafely(this, "MoveLocalVideoConfirmDialogFragment");
        getChildFragmentManager().setFragmentResultListener("request_key",
                this,
                (requestKey, result) -> {
                    boolean confirmed = result.getBoolean("bundle_key_confirmed", false);
                    if (confirmed) {
                        doMoveIntoVault(model);
                    }
                });
    }

    @Override
    public void moveOutOfVault(BottomMenuDataModel model) {
        MoveLocalVideoConfirmDialogFragment dialogFragment = MoveLocalVideoConfirmDialogFragment.newInstance(requireContext(), 2);
        dialogFragment.showSafely(this, "MoveLocalVideoConfirmDialogFragment");
        getChildFragmentManager().setFragmentResultListener("request_key",
                this,
                (requestKey, result) -> {
                    boolean confirmed = result.getBoolean("bundle_key_confirmed", false);
                    if (confirmed) {
                        doMoveOutOfVault(model);
                    }
                });
    }

    /**
     * The path is saved before the permission request so the move-in launcher's single-file branch
     * can find it. A null path cancels the move.
     */
    private void doMoveIntoVault(BottomMenuDataModel model) {
        List<String> list = new ArrayList<>();
        String localPath = model.getLocalPath();
        if (localPath == null) return;
        mSelectedFilePath = localPath;
        list.add(localPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageAccessPermissionUtil.hasWritePermission(requireContext())) {
            getPresenter().requestWritePermissionsForMoveIn(list);
        } else {
            getPresenter().moveVideosIntoVault(list, mFolderName);
        }
    }

    /**
     * Records the path like the move-in path does, then sends a one-element list straight to the
     * presenter.
     */
    private void doMoveOutOfVault(BottomMenuDataModel model) {
        List<String> list = new ArrayList<>();
        String localPath = model.getLocalPath();
        if (localPath == null) return;
        mSelectedFilePath = localPath;
        list.add(localPath);
        getPresenter().moveVideosOutOfVault(list);
    }

    @Override
    public void toggleMyFavorites(BottomMenuDataModel model) {
        FavoriteActionProvider favoriteDataProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        if (favoriteDataProvider == null) {
            return;
        }
        MediaItemData mediaItemData = new MediaItemData(model.getId(), null, null, false);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PATH, model.getLocalPath());
        bundle.putBoolean("is_in_vault", mIsInVault);
        mediaItemData.setExtraBundle(bundle);
        favoriteDataProvider.checkFavorite(mediaItemData, isFavorite -> {
            Context context = requireContext();
            favoriteDataProvider.setFavorite(context, mediaItemData, !isFavorite, () -> {
                if (mFolderId == -5) {
                    reloadData();
                }
            });
        });
    }

    @Override
    public void onBatchSetMyFavoritesSuccess(boolean succeed) {
        if (mFolderId == -5) {
            reloadData();
        }
        changeEditMode(false);
        if (succeed) {
            Toast.makeText(getContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deleteFile(BottomMenuDataModel model) {
        List<BottomMenuDataModel> list = new ArrayList<>();
        list.add(model);
        mFilePathList = new ArrayList<>(Collections.singletonList(model.getLocalPath()));
        if (mIsInVault) {
            getPresenter().deleteVaultFiles(list);
        } else {
            getPresenter().deleteFiles(list);
        }
    }

    @Override
    public void rename(BottomMenuDataModel model) {
        String name = model.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String fileNameWithOutExtension = FileUtils.getFileNameWithoutExtension(name);
        showRenameDialogFragment(model.getLocalPath(), fileNameWithOutExtension);
    }

    @Override
    public void share(String localPath) {
        if (mIsInVault) {
            getPresenter().preShare(localPath);
        } else {
            ArrayList<Uri> list = new ArrayList<>();
            File file = new File(localPath);
            list.add(AndroidUtils.getFileUri(requireContext(), file));
            FileOperationHelper.share(getContext(), list);
        }
        LockController.getInstance().passLockForNextGoForeground(getContext());
    }

    @Override
    public void showDetails(BottomMenuDataModel model) {
        LocalFileDetailsDialogFragment dialogFragment = LocalFileDetailsDialogFragment.newInstance(model);
        showDialogFragmentSafely(dialogFragment, "LocalFileDetailsDialogFragment");
    }

    @Override
    public void onDeleteFileOverQ(List<Uri> uris) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        mSelectFileCount = uris.size();
        if (mSelectFileCount == 0) {
            return;
        }
        PendingIntent pIntent = MediaStore.createDeleteRequest(requireContext().getContentResolver(), uris);
        IntentSenderRequest req = new IntentSenderRequest.Builder(pIntent.getIntentSender()).build();
        mDeleteOverQActivityResultLauncher.launch(req);
        LockController.getInstance().passLockForNextGoForeground(getContext());
    }

    @Override
    public void renameFileOverR(PendingIntent pIntent) {
        if (mRenameOverQActivityResultLauncher != null) {
            IntentSenderRequest req = new IntentSenderRequest.Builder(pIntent.getIntentSender()).build();
            mRenameOverQActivityResultLauncher.launch(req);
            LockController.getInstance().passLockForNextGoForeground(getContext());
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }
    }

    @Override
    public void moveIntoVault(PendingIntent pIntent) {
        if (mMoveInOverQActivityResultLauncher != null) {
            IntentSenderRequest req = new IntentSenderRequest.Builder(pIntent.getIntentSender()).build();
            mMoveInOverQActivityResultLauncher.launch(req);
            LockController.getInstance().passLockForNextGoForeground(getContext());
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        }
    }

    @Override
    public void reloadData() {
        getPresenter().loadFiles(mFolderId, mSortType);
    }

    /**
     * Path and name are saved before any branch so the rename launcher can retry after consent.
     * Vault files skip the permission check entirely.
     */
    private void doRename(String filePath, String newFileName) {
        mSelectedFilePath = filePath;
        mSelectedNewFileName = newFileName;
        if (mIsInVault) {
            getPresenter().renameVaultFile(filePath, newFileName);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !StorageAccessPermissionUtil.hasWritePermission(requireContext())) {
                getPresenter().requestWritePermissions(filePath, newFileName);
            } else {
                getPresenter().rename(filePath, newFileName);
            }
        }
    }

    /**
     * The dialog is found by the tag it was shown with; if it is already gone, nothing happens.
     */
    private void dismissRenameDialog() {
        RenameFileDialogFragment dialog = (RenameFileDialogFragment) getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (dialog != null) {
            dialog.dismissSafely(this);
        }
    }


    @Override
    public void onMyFavoriteDeleted() {
        gDebug.d("deleted my favorite video");
    }

    @Override
    public void onPlayHistoryDeleted() {
        gDebug.d("deleted play history");
    }

    @Override
    public void onDeleteStart(int count) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        VDProgressDialogFragment.newInstance(param, "N_DialogDeleteTask")
                .showSafely(this, "DeleteDownloadedTaskProgressDialogFragment");
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, (requestKey, result) -> {
            FragmentActivity activity = getActivity();
            if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                    && !RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_DeleteDownloadedTask", null);
            }
        });
    }

    @Override
    public void onDeleteProgress(int processedCount, int totalCount) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        int remainingCount = totalCount - processedCount;
        Resources resources = requireContext().getResources();
        param.comment1 = resources.getQuantityString(R.plurals.file_remaining, remainingCount, remainingCount);
        VDProgressDialogFragment dialog = (VDProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialog != null) {
            dialog.bindProgressParam(param);
        }
    }

    @Override
    public void onDeleteComplete(int count) {
        VDProgressDialogFragment dialog = (VDProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialog == null) {
            return;
        }
        String message = requireContext().getResources().getQuantityString(R.plurals.delete_success, count, count);
        VDProgressDialogFragment.ResultParam param = new VDProgressDialogFragment.ResultParam();
        param.success = true;
        param.title = message;
        dialog.showResult(param);
        getPresenter().deleteFromFavorites(mFilePathList);
        getPresenter().deleteFromPlayHistory(mFilePathList);
        changeEditMode(false);
        getPresenter().loadFiles(mFolderId, mSortType);
    }

    @Override
    public void onMoveStart() {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.moving);
        param.cancelable = false;
        param.indeterminate = false;
        VDProgressDialogFragment.newInstance(param, "N_DialogDeleteTask")
                .showSafely(this, "DeleteDownloadedTaskProgressDialogFragment");
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, (requestKey, result) -> {
            FragmentActivity activity = getActivity();
            if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                    && !RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_DeleteDownloadedTask", null);
            }
        });
    }

    @Override
    public void onMoveProgress(int processedCount, int totalCount) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.moving);
        param.cancelable = false;
        param.indeterminate = false;
        param.progress = processedCount * 100 / totalCount;
        int remainingCount = totalCount - processedCount;
        Resources resources = requireContext().getResources();
        param.comment1 = resources.getQuantityString(R.plurals.file_remaining, remainingCount, remainingCount);
        VDProgressDialogFragment dialog = (VDProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialog != null) {
            dialog.bindProgressParam(param);
        }
    }

    @Override
    public void onMoveComplete(int count) {
        VDProgressDialogFragment dialog = (VDProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialog == null) {
            return;
        }
        String message = requireContext().getResources().getQuantityString(R.plurals.move_success, count, count);
        VDProgressDialogFragment.ResultParam param = new VDProgressDialogFragment.ResultParam();
        param.success = true;
        param.title = message;
        dialog.showResult(param);
        changeEditMode(false);
        getPresenter().loadFiles(mFolderId, mSortType);
    }

    /**
     * Closes the progress dialog without showing a result; nothing happens if it was never shown.
     */
    public void onDeleteFailure() {
        DialogFragment dialog = (VDProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void showFileNameExist() {
        dismissRenameDialog();
        Toast.makeText(getContext(), R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Adapter position 0 may hold a header, so position 1 is tried next; if neither is a data
     * item, nothing animates. The item scales 1.0 to 0.85 to 1.0 three times, 500 ms each. A guide
     * view appears in its guide container after 2 s and is removed 3 s later, if the fragment
     * still has a context.
     */
    public void scaleFirstDataItem() {
        RecyclerView.ViewHolder viewHolder = mLocalVideoRecyclerView.findViewHolderForAdapterPosition(0);
        if (!(viewHolder instanceof AllLocalVideoBaseAdapter.BaseLocalVideoDataViewHolder)) {
            viewHolder = mLocalVideoRecyclerView.findViewHolderForAdapterPosition(1);
            if (!(viewHolder instanceof AllLocalVideoBaseAdapter.BaseLocalVideoDataViewHolder)) {
                return;
            }
        }
        gDebug.d("start animation");
        AnimatorSet scaleAnimation = new AnimatorSet();
        View view = viewHolder.itemView;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 0.85F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 0.85F, 1.0F);
        scaleX.setRepeatCount(2);
        scaleY.setRepeatCount(2);

        scaleAnimation.play(scaleX).with(scaleY);
        //设置动画时间
        scaleAnimation.setDuration(500);
        scaleAnimation.start();

        ViewGroup guideContainer = view.findViewById(R.id.guide_container);
        if (guideContainer != null) {
            new Handler().postDelayed(() -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                guideContainer.removeAllViews();
                LayoutInflater.from(context).inflate(R.layout.view_handle_guide_lottie_view, guideContainer, true);
                guideContainer.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> {
                    if (getContext() == null) {
                        return;
                    }
                    guideContainer.removeAllViews();
                    guideContainer.setVisibility(View.GONE);
                }, 3000);
            }, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        if (getContext() != null) {
            getPresenter().loadFiles(mFolderId, mSortType);
        }
    }
}
