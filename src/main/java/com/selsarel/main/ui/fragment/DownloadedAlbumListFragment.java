/*
 * Shows the user's downloaded albums in a grid or list, either the normal set or the vault set as
 * chosen by the "is_locked" argument, and forwards each album action to the bound presenter. On
 * view creation the fragment registers its result launchers, reads its arguments and builds the
 * views, then posts onActive, which asks the presenter to load. The presenter answers through the
 * contract callbacks (onDataLoaded, the delete, sync and lock-state callbacks), which refill the
 * adapter or update progress dialogs that are found again by tag. Per-album actions start in the
 * MoreFragment bottom sheet, which calls back into this fragment to show nested confirm dialogs
 * whose positive clicks reach the presenter. The display mode is stored as JSON through
 * ConfigHost, separately for vault and non-vault lists, and it sets the span count, the adapter's
 * ad frequency and the fast-scroll threshold.
 */
package com.selsarel.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velvotra.director.InterstitialAdController;
import com.selsarel.R;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumDisplayModeModel;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.ui.UiUtils;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.adapter.DownloadedAlbumAdapter;
import com.selsarel.main.ui.contract.DownloadedAlbumListContract;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.CreateAlbumDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DeleteAlbumDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.MoveIntoVaultOrNotProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.RenameFileDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.callback.IDisplayModeCallBack;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.presenter.PresenterBinding;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The annotation ties this view to DownloadedAlbumListPresenter, and getPresenter() returns that
 * presenter for the load, rename, delete, sync and lock-state calls below.
 */
@PresenterBinding(DownloadedAlbumListPresenter.class)
public class DownloadedAlbumListFragment extends PresentableFragment<DownloadedAlbumListContract.P>
        implements DownloadedAlbumListContract.V, IDisplayModeCallBack,
        CreateAlbumDialogFragment.ICreateAlbumCallback {

    private static final ThLog gDebug = ThLog.fromClass(DownloadedAlbumListFragment.class);
    private static final String MORE_DIALOG_TAG = "MoreFragment";
    public static final String ARGS_IS_LOCKED = "is_locked";
    /**
     * Child-fragment tags for the two progress dialogs; the start callbacks show a dialog under a
     * tag, and the progress and end callbacks look it up again by the same tag, so these strings
     * must stay identical across those methods.
     */
    public static final String SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT = "SyncToSystemAlbumProgressDialogFragment";
    public static final String DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT = "DeleteDownloadedTaskProgressDialogFragment";
    private DownloadedAlbumAdapter mAdapter;
    /**
     * Null until initDisplayMode runs; after that it holds the mode for whichever list (vault or
     * non-vault) this instance shows.
     */
    private DisplayMode mDisplayMode;
    /**
     * Holds both stored modes, vault and non-vault, so that saving one of them writes back JSON
     * that still contains the other.
     */
    private AlbumDisplayModeModel mDisPlayModeModel;
    private ThinkRecyclerView mThinkRecyclerView;
    private ActivityResultLauncher<Intent> mHowToDownloadResultLauncher;
    private ActivityResultLauncher<Intent> mStartAlbumActivityResultLauncher;
    private ActivityResultLauncher<Intent> mVerifyLockActivityResultLauncher;
    private FrameLayout mEmptyView;
    private RelativeLayout mSetPinLayout;
    /**
     * True when this instance lists vault albums; it picks the empty-state layout, the stored
     * display mode to use and the flag passed to the presenter's loadData.
     */
    private boolean mLocked;
    /**
     * Read lazily by the fast scroller's supplier; it is recomputed only after data loads or the
     * display mode changes.
     */
    private boolean mShouldShowFastScroller;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_downloaded_album_list, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerActivityLaunchers();
        initData();
        initView(view);
        // Posting defers the first load until after onViewCreated returns; onActive then loads
        // only if the lifecycle is already STARTED or RESUMED, so when it is not, nothing loads
        // here.
        new Handler().post(this::onActive);
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            // Clears the adapter's list so it stops holding album data once the fragment is
            // destroyed.
            mAdapter.setData(null);
        }
        super.onDestroy();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments mLocked stays false, so the fragment shows the non-vault list.
            mLocked = bundle.getBoolean(ARGS_IS_LOCKED);
        }
    }

    /**
     * Public entry point for reloading; it is also reached from the posted call in onViewCreated.
     * It does nothing unless the fragment is STARTED or RESUMED, so a call made while stopped or
     * paused is skipped rather than queued.
     */
    public void onActive() {
        gDebug.d("onActive");
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED
                && getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
            gDebug.d("Not resumed or started. Don't load Data");
            return;
        }

        loadData();
    }

    private void initView(View view) {
        mThinkRecyclerView = view.findViewById(R.id.rv_downloaded_album);
        // On first creation mDisplayMode is still null at this point; setUpRecyclerView below
        // hands the adapter the mode that initDisplayMode reads.
        mAdapter = new DownloadedAlbumAdapter(mDisplayMode, requireContext());
        initDisplayMode();
        // Must follow initDisplayMode, because the span count and ad frequency depend on
        // mDisplayMode.
        setUpRecyclerView();
        mThinkRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAlbumClickListener(new DownloadedAlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int position, AlbumWithCoverTask item) {
                if (item != null) {
                    Album album = item.getAlbum();
                    if (album != null) {
                        Intent intent = new Intent(getActivity(), AlbumActivity.class);
                        intent.putExtra("album_name", item.getAlbum().getName());
                        intent.putExtra("locked", album.isLocked());
                        intent.putExtra("album_id", album.getId());
                        // The album is opened through a result launcher so that an "open_url"
                        // extra returned by AlbumActivity can be acted on in
                        // registerActivityLaunchers.
                        mStartAlbumActivityResultLauncher.launch(intent);
                    }
                }
            }

            @Override
            public void onItemMoreClick(int position, AlbumWithCoverTask data) {
                // The album's child-file count is passed as the task count; MoreFragment hides the
                // move and sync actions when that count is 0.
                MoreFragment moreFragment = new MoreFragment(data, data.getAlbum().getChildFileCount());
                getChildFragmentManager().beginTransaction().add(moreFragment, MORE_DIALOG_TAG).commit();
            }
        });

        mEmptyView = view.findViewById(R.id.empty_view);
        mSetPinLayout = view.findViewById(R.id.rl_set_pin);

        // Only one empty-state layout stays visible: the vault list hides the download hint and
        // shows a set-PIN prompt, while the normal list hides the vault hint and offers the
        // how-to-download page.
        if (mLocked) {
            RelativeLayout mDownloadEmptyLayout = view.findViewById(R.id.rl_empty_view);
            mDownloadEmptyLayout.setVisibility(View.GONE);
            mSetPinLayout.setOnClickListener(v -> {
                Intent intent = new Intent(requireActivity(), PasscodeLockActivity.class);
                // Starts the passcode screen in setup mode; whatever result comes back, the
                // launcher calls refreshSetPinLayout, which hides this prompt once a password
                // exists.
                intent.putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
                mVerifyLockActivityResultLauncher.launch(intent);
            });

            refreshSetPinLayout();
        } else {
            RelativeLayout mVaultEmptyLayout = view.findViewById(R.id.rl_vault_empty_view);
            mVaultEmptyLayout.setVisibility(View.GONE);
            final RelativeLayout howToDownload = view.findViewById(R.id.rl_how_to_download);
            howToDownload.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), WebBrowserNavigationActivity.class);
                // A RESULT_OK from this page makes onTryNowClick publish a "try now" result to the
                // parent fragment manager.
                mHowToDownloadResultLauncher.launch(intent);
            });
        }

        new FastScrollerBuilder(mThinkRecyclerView)
                .setThumbDrawable(Objects.requireNonNull(
                        ContextCompat.getDrawable(requireContext(),
                                R.drawable.bg_fast_scroll_handle)))
                .setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(() -> mShouldShowFastScroller)
                .build();
    }


    /**
     * The scroll bar appears only when the item count is strictly above the per-mode limit; for
     * example, with a limit of 20, 20 items hide it and 21 show it.
     */
    private void refreshShouldShowFastScroller() {
        int scrollBarThreshold = UiUtils.getItemCountLimitToShowScrollBar(mDisplayMode);
        gDebug.d("refreshShouldShowFastScroller, itemCountLimit: " + scrollBarThreshold
                + ", mAdapter.getItemCount(): " + mAdapter.getItemCount());
        mShouldShowFastScroller = mAdapter.getItemCount() > scrollBarThreshold;
    }

    /**
     * Called from onViewCreated, so every launcher is registered before the fragment starts, as
     * the Activity Result API requires.
     */
    private void registerActivityLaunchers() {
        mHowToDownloadResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                DownloadedAlbumListFragment.this.onTryNowClick();
            }
        });

        mStartAlbumActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                Activity activity = getActivity();
                // On RESULT_OK with an "open_url" extra, the MainActivity host opens the URL
                // itself, while the VaultActivity host returns the URL in its own result and
                // finishes; any other host ignores it.
                if (intent != null && activity instanceof MainActivity) {
                    String openUrl = intent.getStringExtra("open_url");
                    if (openUrl != null) {
                        ((MainActivity) activity).openUrlInBrowser(openUrl);
                    }
                } else if (intent != null && activity instanceof VaultActivity) {
                    String openUrl = intent.getStringExtra("open_url");
                    if (openUrl != null) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("open_url", openUrl);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    }
                }
            }
        });

        // The result code is ignored: the prompt is refreshed after any return from the passcode
        // screen, including a cancelled one.
        mVerifyLockActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> refreshSetPinLayout());
    }

    private void refreshSetPinLayout() {
        PasswordUtils passwordUtils = new PasswordUtils(requireContext());
        boolean hasPin = passwordUtils.doesPasswordExist();
        // The prompt is visible only while no password is stored.
        if (!hasPin) {
            mSetPinLayout.setVisibility(View.VISIBLE);
        } else {
            mSetPinLayout.setVisibility(View.GONE);
        }
    }

    private void initDisplayMode() {
        // The null check makes the stored mode load only once per fragment instance; later changes
        // arrive through onChangeDisplayMode, not by reading the configuration again.
        if (mDisPlayModeModel == null) {
            mDisPlayModeModel = new AlbumDisplayModeModel();
            String json = ConfigHost.getAlbumDefaultDisplayMode(requireContext());
            mDisPlayModeModel.setJsonString(json);

            // Vault and non-vault lists keep separate stored modes, so switching one list's layout
            // never changes the other.
            if (mLocked) {
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getAlbumVault());
            } else {
                mDisplayMode = DisplayMode.valueOf(mDisPlayModeModel.getAlbum());
            }
        }
    }

    private void loadData() {
        getPresenter().loadData(mLocked);
    }

    /**
     * Called after an album is created; the list reloads only while the fragment is STARTED or
     * RESUMED, matching the rule in onActive.
     */
    @Override
    public void onCreateAlbum() {
        if (getLifecycle().getCurrentState() != Lifecycle.State.STARTED && getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        loadData();
    }

    private void setUpRecyclerView() {
        // A one-column GridLayoutManager is created only once; later calls reuse it and just
        // change its span count and span lookup.
        if (mThinkRecyclerView.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 1);
            mThinkRecyclerView.setLayoutManager(layoutManager);
        }

        if (mThinkRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager =
                    (GridLayoutManager) mThinkRecyclerView.getLayoutManager();
            if (mDisplayMode == DisplayMode.GRID_WITH_NORMAL_ICON) {
                // Normal-icon grid: one column per 200dp of screen width, at least 2; for example,
                // 411dp gives 411 / 200 = 2 columns and 720dp gives 3.
                int spanCount = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 200;
                setUpGridLayoutManager(gridLayoutManager, Math.max(spanCount, 2), 41);
            } else if (mDisplayMode == DisplayMode.GRID_WITH_LARGE_ICON) {
                // Large-icon grid and normal-icon list both use a single column and differ only in
                // the ad frequency passed to the adapter.
                setUpGridLayoutManager(gridLayoutManager, 1, 21);
            } else if (mDisplayMode == DisplayMode.LIST_WITH_NORMAL_ICON) {
                setUpGridLayoutManager(gridLayoutManager, 1, 31);
            } else {
                // Any other mode: one column per 120dp, at least 3; for example, 360dp gives 360 /
                // 120 = 3 and 600dp gives 5.
                int spanCount2 = AndroidUtils.getCurrentScreenWidthInDp(requireContext()) / 120;
                setUpGridLayoutManager(gridLayoutManager, Math.max(spanCount2, 3), 91);
            }

            // The adapter is given the mode after the layout manager is set up, so its item views
            // match the new span count.
            mAdapter.setDisplayMode(mDisplayMode);
        }
    }

    private void setUpGridLayoutManager(GridLayoutManager gridLayoutManager, int spanCount, int adFrequency) {
        gridLayoutManager.setSpanCount(spanCount);
        // A new lookup replaces the old one on each call; it captures this gridLayoutManager, so
        // the full-span width follows the span count set just above.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                // Items whose view type is -1 fill the whole row, and every other item takes one
                // cell.
                if (viewType == -1) {
                    return gridLayoutManager.getSpanCount(); // Full span.
                } else {
                    return 1;  // Single span.
                }
            }
        });

        // The per-mode value picked in setUpRecyclerView (41, 21, 31 or 91) is handed to the
        // adapter unchanged.
        mAdapter.setAdFrequency(adFrequency);
    }

    private void onTryNowClick() {
        // Sent on the parent fragment manager with an empty bundle, so a listener registered there
        // under "request_key_try_now_click" receives it.
        getParentFragmentManager().setFragmentResult("request_key_try_now_click", new Bundle());
    }

    @Override
    public void onDataLoaded(@Nullable ArrayList<AlbumWithCoverTask> albumList) {
        // The adapter receives the list first, so the empty-view check and the fast-scroll
        // threshold below see the new item count.
        mAdapter.setData(albumList);

        // A null or empty list shows the empty view; any item hides it.
        mEmptyView.setVisibility(albumList == null || albumList.size() == 0 ? View.VISIBLE : View.GONE);
        refreshShouldShowFastScroller();
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    @Override
    public void onChangeDisplayMode(DisplayMode displayMode) {
        // The mode is saved before it is applied, so the stored JSON already holds the new choice
        // when the layout is rebuilt.
        saveDisplayMode(displayMode);
        mDisplayMode = displayMode;
        setUpRecyclerView();
        refreshShouldShowFastScroller();
    }

    private void saveDisplayMode(DisplayMode displayMode) {
        // Only the list matching mLocked is updated; the other stored mode is left as it was and
        // written back unchanged in the same JSON.
        int mode = displayMode.getValue();
        if (mLocked) {
            mDisPlayModeModel.setAlbumVault(mode);
        } else {
            mDisPlayModeModel.setAlbum(mode);
        }
        String json = mDisPlayModeModel.parseToJson();
        ConfigHost.setAlbumDisplayMode(requireContext(), json);
    }

    private void rename(final long id, String oldName) {
        //show rename dialog
        RenameFileDialogFragment fragment = RenameFileDialogFragment.newInstance(oldName);
        fragment.show(getChildFragmentManager(), "RenameFileDialogFragment");
        // The listener is bound to this fragment's lifecycle and replaces any earlier listener for
        // "request_key"; a positive result with an empty or missing name skips the rename but
        // still closes the dialog.
        getChildFragmentManager().setFragmentResultListener("request_key", this, (requestKey, result) -> {
            String requestCode = result.getString("request_code", "");
            if (requestCode.equals("result_positive")) {
                String newName = result.getString("args_file_name");
                if (!TextUtils.isEmpty(newName)) {
                    doRename(id, newName);
                }
                dismissRenameDialog();
            } else if (requestCode.equals("result_negative")) {
                dismissRenameDialog();
            }
        });
    }

    private void doRename(final long id, final String newName) {
        // The presenter reports back through afterRename on success or nameExists when the name is
        // taken.
        getPresenter().rename(id, newName);
    }

    private void dismissRenameDialog() {
        // The dialog is looked up by the tag used when it was shown in rename; if it is already
        // gone, nothing happens.
        RenameFileDialogFragment dialogFragment = (RenameFileDialogFragment) getChildFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    private void showSyncToSystemAlbumConfirmDialog(long albumId) {
        // Each confirm dialog is added to this fragment's child manager, so inside the dialog
        // getParentFragment() returns this fragment and its positive click can call back here.
        SyncToSystemAlbumConfirmDialogFragment fragment = SyncToSystemAlbumConfirmDialogFragment.newInstance(requireContext(), albumId);
        getChildFragmentManager().beginTransaction().add(fragment, "SyncToSystemAlbumTipDialogFragment").commit();
    }

    private void showMoveToVaultConfirmDialog(long albumId, int taskCount) {
        MoveToVaultConfirmDialogFragment fragment = MoveToVaultConfirmDialogFragment.newInstance(requireContext(), albumId, taskCount);
        getChildFragmentManager().beginTransaction().add(fragment, "MoveToVaultTipDialogFragment").commit();
    }

    private void showMoveOutVaultConfirmDialog(long albumId, int taskCount) {
        MoveOutVaultConfirmDialogFragment fragment = MoveOutVaultConfirmDialogFragment.newInstance(requireContext(), albumId, taskCount);
        getChildFragmentManager().beginTransaction().add(fragment, "MoveOutVaultTipDialogFragment").commit();
    }

    private void deleteTask(Album album) {
        // The presenter drives onDeleteStart, onDeleteProgress and onDeleteComplete in turn.
        getPresenter().delete(album);
    }

    @Override
    public void onDeleteStart(int total) {
        VDProgressDialogFragment progressDialogFragment = null;
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        // The dialog is not cancelable and is indeterminate, and it is shown under
        // DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT so the later delete callbacks can find
        // it.
        progressDialogFragment = VDProgressDialogFragment.newInstance(param, "N_DialogDeleteTask");
        progressDialogFragment.showSafely(this, DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);

        // This listener shares its key with the sync flow, and setting a listener replaces the
        // previous one, so only the most recently started operation's dismiss handling stays
        // registered.
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                FragmentActivity activity = getActivity();
                // Nothing is shown unless the host activity is RESUMED; the rating prompt is tried
                // first, and the interstitial ad is requested only when no rating prompt was
                // started.
                if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    if (!RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                        InterstitialAdController adController = InterstitialAdController.getInstance();
                        adController.enterSceneAndShow(activity, "I_DeleteDownloadedTask", null);
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteProgress(int current, int total) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.deleting);
        param.cancelable = false;
        param.indeterminate = true;
        // Remaining count is total minus current; for example, total 10 and current 4 gives 6,
        // used both to pick the plural form and as its number.
        param.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, total - current, total - current);

        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag(DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);
        if (progressDialogFragment != null) {
            progressDialogFragment.bindProgressParam(param);
        }
    }

    @Override
    public void onDeleteComplete(int deletedCount) {
        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag(DELETE_DOWNLOADED_TASK_PROGRESS_DIALOG_FRAGMENT);
        // If the progress dialog is no longer attached, the method returns before showing the
        // result, and the list is not reloaded here either.
        if (progressDialogFragment == null) {
            return;
        }

        String resultMessage = requireContext().getResources().getQuantityString(R.plurals.delete_success, deletedCount, deletedCount);
        VDProgressDialogFragment.ResultParam resultParam = new VDProgressDialogFragment.ResultParam();
        resultParam.success = true;
        resultParam.title = resultMessage;
        progressDialogFragment.showResult(resultParam);
        // Reloads after the result is shown, so deleted albums drop out of the list behind the
        // dialog.
        loadData();
    }

    @Override
    public void afterRename() {
        loadData();
    }

    @Override
    public void nameExists(String name) {
        // The name argument is not used; the toast shows a fixed message.
        Toast.makeText(requireContext(), getString(R.string.album_name_exist), Toast.LENGTH_LONG).show();
    }

    public boolean onBackPressed() {
        // Always false, so this fragment never consumes a back press itself.
        return false;
    }

    /**
     * Bottom sheet of actions for one album; each action calls back into the
     * DownloadedAlbumListFragment that is its parent fragment and then closes the sheet.
     */
    public static class MoreFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

        private AlbumWithCoverTask mTask;
        private int mTaskCount;

        /**
         * Leaves mTask null, in which case initView dismisses the sheet straight away.
         */
        public MoreFragment() {
        }

        public MoreFragment(AlbumWithCoverTask task, int totalCount) {
            mTask = task;
            mTaskCount = totalCount;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dialog_downloaded_album_more, container);
            initView(view);
            return view;
        }

        private void initView(View view) {
            Album album = mTask != null ? mTask.getAlbum() : null;
            // Without an album there is nothing to act on, so the sheet closes before any view is
            // bound.
            if (mTask == null || album == null) {
                dismiss();
                return;
            }

            ImageView imgThumbnail = view.findViewById(R.id.img_thumbnail);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            LinearLayout llDelete = view.findViewById(R.id.ll_delete);
            LinearLayout llMoveIn = view.findViewById(R.id.ll_move_in);
            LinearLayout llRename = view.findViewById(R.id.ll_rename);
            LinearLayout llMoveInVault = view.findViewById(R.id.ll_move_in_vault);
            LinearLayout llMoveOutVault = view.findViewById(R.id.ll_move_out_vault);
            ImageView imgRedDot = view.findViewById(R.id.img_red_dot);
            TextView tvMoveIntoVault = view.findViewById(R.id.tv_move_into_vault);
            TextView tvMoveOutOfVault = view.findViewById(R.id.tv_move_out_of_vault);

            String vault = getString(R.string.vault);
            tvMoveIntoVault.setText(getString(R.string.move_into_the_vault, vault));
            tvMoveOutOfVault.setText(getString(R.string.move_out_of_the_vault, vault));

            // The red dot stays visible until the configuration records that something has been
            // moved into the vault.
            imgRedDot.setVisibility(ConfigHost.getHasMovedToVault(getActivity()) ? View.GONE : View.VISIBLE);

            // A vault album offers only "move out" and a normal album only "move in"; the check on
            // the count below can hide both.
            if (album.isLocked()) {
                llMoveInVault.setVisibility(View.GONE);
            } else {
                llMoveOutVault.setVisibility(View.GONE);
            }

            // An album with no files offers neither vault move nor sync, which leaves rename and
            // delete.
            if (mTaskCount == 0) {
                llMoveInVault.setVisibility(View.GONE);
                llMoveOutVault.setVisibility(View.GONE);
                llMoveIn.setVisibility(View.GONE);
            }

            loadThumbnail(imgThumbnail, mTask);
            tvTitle.setText(album.getName());

            llMoveIn.setOnClickListener(view1 -> {
                EasyTracker.getInstance().sendEvent("click_sync_to_system_album", null);

                // The parent is looked up when the click happens; if it is missing, the sync
                // dialog is skipped but the sheet still closes.
                DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) getParentFragment();
                if (downloadedAlbumListFragment != null) {
                    downloadedAlbumListFragment.showSyncToSystemAlbumConfirmDialog(album.getId());
                }
                MoreFragment.this.dismiss();
            });

            llRename.setOnClickListener(view1 -> {
                EasyTracker.getInstance().sendEvent("click_rename_downloaded_files", null);

                DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) getParentFragment();
                downloadedAlbumListFragment.rename(album.getId(), album.getName());
                MoreFragment.this.dismiss();

            });

            llDelete.setOnClickListener(view12 -> {
                // The sheet closes first; the delete dialog and its result listener are attached
                // to the parent fragment, which outlives this sheet.
                dismiss();
                EasyTracker.getInstance().sendEvent("click_delete_downloaded_files", null);
                DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) getParentFragment();
                DeleteAlbumDialogFragment fragment = DeleteAlbumDialogFragment.newInstance(requireContext());
                if (downloadedAlbumListFragment != null) {
                    downloadedAlbumListFragment.showDialogFragmentSafely(fragment, "DeleteAlbumDialogFragment");
                    // Registered with the parent fragment as lifecycle owner, so the result still
                    // arrives after this sheet is gone; only an explicit true for
                    // "bundle_key_delete_confirmed" starts the delete.
                    downloadedAlbumListFragment.getChildFragmentManager().setFragmentResultListener("request_key_delete_album", downloadedAlbumListFragment, (requestKey, result) -> {
                        boolean deleteConfirmed = result.getBoolean("bundle_key_delete_confirmed", false);
                        if (deleteConfirmed) {
                            deleteSelectedDownloadedTask(album, downloadedAlbumListFragment);
                        }
                    });
                }
            });

            llMoveInVault.setOnClickListener(view13 -> {
                DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) getParentFragment();
                // The sheet's task count travels through the confirm dialog's arguments to
                // onMoveToVaultPositiveClick, which uses it to set up the progress dialog.
                downloadedAlbumListFragment.showMoveToVaultConfirmDialog(album.getId(), mTaskCount);
                MoreFragment.this.dismiss();
            });

            llMoveOutVault.setOnClickListener(view14 -> {
                DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment) getParentFragment();
                downloadedAlbumListFragment.showMoveOutVaultConfirmDialog(album.getId(), mTaskCount);
                MoreFragment.this.dismiss();
            });
        }

        @SuppressLint("NotifyDataSetChanged")
        private void deleteSelectedDownloadedTask(Album album, DownloadedAlbumListFragment fragment) {
            // Does nothing when the parent fragment was not found.
            if (fragment != null) {
                fragment.deleteTask(album);
            }
        }

        private void loadThumbnail(ImageView imgThumbnail, AlbumWithCoverTask task) {
            // Everything the thumbnail helper needs comes from the album's cover task: local path,
            // MIME type, cover task id, remote URL and begin time.
            ThumbnailHelper.loadAlbumThumbnail(requireContext(), imgThumbnail,
                    task.getCoverThumbnailLocalPath(), task.getCoverMimeType(),
                    task.getAlbum().getCoverTaskId(), task.getCoverThumbnailUrl(),
                    task.getCoverBeginTime());
        }
    }

    /**
     * Reached from SyncToSystemAlbumConfirmDialogFragment; the presenter then drives the
     * onSyncToSystemAlbum start, progress and end callbacks.
     */
    public void onSyncToSystemAlbumPositiveClick(long albumId) {
        getPresenter().startSyncToSystemAlbum(albumId);
    }

    public void onMoveToVaultPositiveClick(long albumId, int taskCount) {
        // The progress dialog is shown before the presenter call, so onLockStateUpdated can find
        // it by the "MoveIntoVaultOrNotDialogFragment" tag when the update finishes.
        MoveIntoVaultOrNotProgressDialogFragment fragment = MoveIntoVaultOrNotProgressDialogFragment.getInstance(taskCount, true, true);
        fragment.show(getChildFragmentManager(), "MoveIntoVaultOrNotDialogFragment");
        getPresenter().updateLockState(albumId, true);
        EasyTracker.getInstance().sendEvent("click_move_album_into_vault", null);
    }

    public void onMoveOutVaultPositiveClick(long albumId, int taskCount) {
        // Same flow as moving into the vault, with false for both the dialog's direction flag and
        // the new lock state.
        MoveIntoVaultOrNotProgressDialogFragment fragment = MoveIntoVaultOrNotProgressDialogFragment.getInstance(taskCount, false, true);
        fragment.show(getChildFragmentManager(), "MoveIntoVaultOrNotDialogFragment");
        getPresenter().updateLockState(albumId, false);
        EasyTracker.getInstance().sendEvent("click_move_album_out_of_vault", null);
    }

    @Override
    public void onLockStateUpdated(boolean isLocked, boolean successful) {
        // The moving state is cleared whatever the outcome; neither isLocked nor successful is
        // read here.
        Fragment oldFragment = getChildFragmentManager().findFragmentByTag("MoveIntoVaultOrNotDialogFragment");
        if (oldFragment instanceof MoveIntoVaultOrNotProgressDialogFragment) {
            MoveIntoVaultOrNotProgressDialogFragment dialogFragment = (MoveIntoVaultOrNotProgressDialogFragment) oldFragment;
            dialogFragment.setMoving(false);
        }
    }

    @Override
    public void onSyncToSystemAlbumStart(int totalFileCount) {
        VDProgressDialogFragment progressDialogFragment = null;
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.sync_files);
        param.cancelable = false;
        param.indeterminate = true;
        // Shown under SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT so the progress and end
        // callbacks can find the dialog again.
        progressDialogFragment = VDProgressDialogFragment.newInstance(param, "N_DialogExport");
        progressDialogFragment.showSafely(this, SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);

        // Same dismiss handling as the delete flow, with a different ad scene name; registering it
        // replaces the delete flow's listener for this key.
        getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                    if (!RateStarsActivity.startRateStarsDialogIfNeeded(getContext())) {
                        InterstitialAdController adController = InterstitialAdController.getInstance();
                        adController.enterSceneAndShow(activity, "I_ExportToSystemAlbum", null);
                    }
                }
            }
        });
    }

    @Override
    public void onSyncToSystemAlbumProgressUpdate(int successCount, int totalFileCount, long successSize, long totalSize) {
        VDProgressDialogFragment.ProgressParam param = new VDProgressDialogFragment.ProgressParam();
        param.title = getString(R.string.sync_files);
        param.cancelable = false;
        param.indeterminate = false;
        // The remaining count picks the plural form and fills it; for example, 3 of 8 files done
        // leaves 5.
        int clamp = totalFileCount - successCount;
        // Integer percentage, truncated; for example, 3 of 8 gives 300 / 8 = 37.
        param.progress = successCount * 100 / totalFileCount;
        param.comment1 = requireContext().getResources().getQuantityString(R.plurals.file_remaining, clamp, clamp);
        // The second line shows bytes copied against total bytes, each formatted for reading.
        param.comment2 = StringUtils.getHumanFriendlyByteCount(successSize) + "/ " + StringUtils.getHumanFriendlyByteCount(totalSize);

        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag(SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);
        if (progressDialogFragment != null) {
            progressDialogFragment.bindProgressParam(param);
        }
    }

    @Override
    public void onSyncToSystemAlbumEnd(int successCount, int failedCount, int totalFileCount) {
        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag(SYNC_TO_SYSTEM_ALBUM_PROGRESS_DIALOG_FRAGMENT);
        // When the dialog has been detached, no result is shown.
        if (progressDialogFragment == null) {
            return;
        }

        String resultMessage = null;

        // Any failure shows a failure count message and the failure icon; otherwise a success
        // count message and the success icon are shown.
        if (failedCount > 0) {
            resultMessage = getResources().getQuantityString(R.plurals.sync_failed_with_failed_file_count, failedCount, failedCount);
        } else {
            resultMessage = getResources().getQuantityString(R.plurals.sync_succeed, successCount, successCount);
        }

        VDProgressDialogFragment.ResultParam resultParam = new VDProgressDialogFragment.ResultParam();
        // Matches the branch above: a single failed file marks the whole sync as failed.
        resultParam.success = failedCount <= 0;
        resultParam.title = resultMessage;
        progressDialogFragment.showResult(resultParam);
    }

    public static class SyncToSystemAlbumConfirmDialogFragment extends ConfirmBottomDialogFragment {

        private static final String KEY_ALBUM_ID = "album_id";

        /**
         * Stores the album id in the arguments so it survives recreation of the dialog and reaches
         * onPositiveClick.
         */
        public static SyncToSystemAlbumConfirmDialogFragment newInstance(Context context, long id) {
            SyncToSystemAlbumConfirmDialogFragment fragment = new SyncToSystemAlbumConfirmDialogFragment();
            Bundle args = ConfirmBottomDialogFragment.buildArgs(
                    context.getString(R.string.sync_to_system_album_confirm),
                    context.getString(R.string.sync_to_album_content),
                    context.getString(R.string.cancel),
                    context.getString(R.string.export));
            args.putLong(KEY_ALBUM_ID, id);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPositiveClick() {
            // Without a context the click is ignored and the dialog stays open.
            if (getContext() == null) {
                return;
            }

            Fragment parentFragment = getParentFragment();

            Bundle bundle = getArguments();
            // The dialog closes only when arguments exist; it closes even if the parent fragment
            // is not a DownloadedAlbumListFragment.
            if (bundle != null) {
                if (parentFragment instanceof DownloadedAlbumListFragment) {
                    ((DownloadedAlbumListFragment) parentFragment).onSyncToSystemAlbumPositiveClick(bundle.getLong(KEY_ALBUM_ID));
                }
                dismiss();
            }
        }
    }

    public static class MoveToVaultConfirmDialogFragment extends ConfirmBottomDialogFragment {

        private static final String KEY_ALBUM_ID = "album_id";
        private static final String KEY_TASK_COUNT = "task_count";

        public static MoveToVaultConfirmDialogFragment newInstance(Context context, long id, int totalCount) {
            // The tracking event is sent each time the dialog is built, not when the move is
            // confirmed.
            EasyTracker.getInstance().sendEvent("click_move_to_vault", null);
            MoveToVaultConfirmDialogFragment fragment = new MoveToVaultConfirmDialogFragment();
            Bundle args = ConfirmBottomDialogFragment.buildArgs(
                    context.getString(R.string.move_into_the_vault_confirm, context.getString(R.string.vault)),
                    context.getString(R.string.move_into_vault_message, context.getString(R.string.vault)),
                    context.getString(R.string.cancel),
                    context.getString(R.string.move));
            args.putLong(KEY_ALBUM_ID, id);
            args.putInt(KEY_TASK_COUNT, totalCount);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPositiveClick() {
            Bundle bundle = getArguments();

            if (bundle != null) {
                long albumId = bundle.getLong(KEY_ALBUM_ID);
                int totalCount = bundle.getInt(KEY_TASK_COUNT);

                // Returning here leaves the dialog open, since dismiss is reached only after the
                // context check.
                if (getContext() == null) {
                    return;
                }

                Fragment parentFragment = getParentFragment();

                if (parentFragment instanceof DownloadedAlbumListFragment) {
                    ((DownloadedAlbumListFragment) parentFragment).onMoveToVaultPositiveClick(albumId, totalCount);
                }
                dismiss();
            }
        }
    }

    public static class MoveOutVaultConfirmDialogFragment extends ConfirmBottomDialogFragment {

        private static final String KEY_ALBUM_ID = "album_id";
        private static final String KEY_TASK_COUNT = "task_count";

        public static MoveOutVaultConfirmDialogFragment newInstance(Context context, long id, int count) {
            // As with moving in, building the dialog sends its tracking event.
            EasyTracker.getInstance().sendEvent("click_move_out_vault", null);
            MoveOutVaultConfirmDialogFragment fragment = new MoveOutVaultConfirmDialogFragment();
            Bundle args = ConfirmBottomDialogFragment.buildArgs(
                    context.getString(R.string.move_out_of_the_vault_confirm, context.getString(R.string.vault)),
                    context.getString(R.string.move_out_of_the_vault_desc),
                    context.getString(R.string.cancel),
                    context.getString(R.string.move));
            args.putLong(KEY_ALBUM_ID, id);
            args.putInt(KEY_TASK_COUNT, count);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPositiveClick() {
            Bundle bundle = getArguments();

            if (bundle != null) {
                Context context = getContext();
                long albumId = bundle.getLong(KEY_ALBUM_ID);
                int totalCount = bundle.getInt(KEY_TASK_COUNT);

                if (context == null) {
                    return;
                }

                Fragment parentFragment = getParentFragment();

                // Arguments are checked a second time before calling the parent and closing the
                // dialog.
                if (getArguments() != null) {
                    if (parentFragment instanceof DownloadedAlbumListFragment) {
                        ((DownloadedAlbumListFragment) parentFragment).onMoveOutVaultPositiveClick(albumId, totalCount);
                    }
                    dismiss();
                }
            }
        }
    }
}
