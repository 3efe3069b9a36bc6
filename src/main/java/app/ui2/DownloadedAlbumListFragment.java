/*
 * Fragment that lists downloaded albums as a grid or list, either for the vault (is_locked
 * argument) or for ordinary albums, and serves as the view of the presenter bound through
 * PresenterBinding. The presenter pushes album lists through updateAlbumList and reports sync,
 * delete and vault-move progress through the view callbacks. Those callbacks find their progress
 * dialogs by the same tags the show methods used. The display mode is read from the
 * album_display_mode preference on first view creation and changed through accept. It drives
 * updateGridLayout and then refreshFastScroller. Nested bottom-sheet dialogs confirm delete and
 * vault moves and call back into this fragment's presenter.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.thcommon_newsui.manager.MainThreadTask;

import java.util.ArrayList;
import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.view.callback.AlbumListPresenter;
import app.contract.AlbumListView;
import app.defaults.AppHelper;
import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;
import app.dialog.MoveProgressDialog;
import app.download.list.DownloadListAdapter;
import app.explore.ui.ActionClickListener;
import app.explore.ui.MultiActionClickListener2;
import app.explore.ui.MultiActionClickListener;
import app.media.AlbumDisplayModeModel;
import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;
import app.media.helper.ThumbnailHelper;
import app.media.helper.LockPinManager;
import app.mvp.BasePresenterFragment;
import app.presenter.PresenterBinding;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.callback3.FolderSortListener;
import app.text.StringFormatter;
import app.util2.AppUtils;
import app.util2.FormatUtils;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import analytics.EventTracker;
import app.logging.Logger2;

@PresenterBinding(DownloadedAlbumListPresenter.class)
public class DownloadedAlbumListFragment extends BasePresenterFragment<AlbumListPresenter> implements AlbumListView, FolderSortListener {
    public static final Logger2 logger = Logger2.create(DownloadedAlbumListFragment.class);
    /**
     * Created in onViewCreated. Its tasks list is replaced by updateAlbumList and set to null in
     * onDestroy.
     */
    public DownloadListAdapter adapter;
    public FrameLayout emptyView;
    public RelativeLayout setPinLayout;
    public ThinkRecyclerView recyclerView;
    /**
     * Current layout mode: 1, 2 and 3 pick their own layouts in updateGridLayout, and any other
     * value gives the dense grid. accept stores one less than this value in displaySettings.
     */
    public int displayMode;
    /**
     * True for the vault list. Taken from the is_locked argument, it selects which displaySettings
     * slot is read or written and which data the presenter loads.
     */
    public boolean isLocked;
    /**
     * Set by refreshFastScroller when the adapter holds more items than the limit for the current
     * mode.
     */
    public boolean shouldShowFastScroller;
    public ActivityResultLauncher<Intent> intentLauncher1;
    public ActivityResultLauncher<Intent> intentLauncher2;
    public ActivityResultLauncher<Intent> intentLauncher3;
    /**
     * Parsed display settings for both lists. They are kept across view recreation, so the
     * preference is parsed only while this is null.
     */
    public AlbumDisplayModeModel displaySettings;

    /**
     * Both vault-move sheets show their MoveProgressDialog under the tag looked up here. If the
     * found dialog is moving into the vault, its progress root is hidden and its completed root
     * shown; otherwise only isReady is cleared. Nothing happens when no MoveProgressDialog is
     * under the tag.
     */
    @Override
    public final void onMoveIntoVaultFinished() {
        Fragment dialog = this.getChildFragmentManager().findFragmentByTag("MoveIntoVaultOrNotDialogFragment");
        if (dialog instanceof MoveProgressDialog) {
            MoveProgressDialog progressDialog = (MoveProgressDialog) dialog;
            progressDialog.isReady = false;
            if (progressDialog.isMovingIntoVault) {
                progressDialog.movingRoot.setVisibility(View.GONE);
                progressDialog.completedRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The comparison is strictly greater: if getItemLimit returned 20, then 21 items turn the flag
     * on and 20 items leave it off. This must run after the adapter's tasks or the display mode
     * change.
     */
    public final void refreshFastScroller() {
        int itemCountLimit = AppHelper.getItemLimit(this.displayMode);
        String message = StringFormatter.create(itemCountLimit, "refreshShouldShowFastScroller, itemCountLimit: ", ", mAdapter.getItemCount(): ").append(this.adapter.getItemCount()).toString();
        logger.info(message);
        this.shouldShowFastScroller = this.adapter.getItemCount() > itemCountLimit;
    }

    /**
     * Sets the span count and a GridSpanSizeLookup3 bound to this fragment, then stores viewType
     * on the adapter.
     */
    public final void configureGridLayout(GridLayoutManager gridLayoutManager, int spanCount, int viewType) {
        gridLayoutManager.setSpanCount(spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup3(this, gridLayoutManager));
        this.adapter.displayMode = viewType;
    }

    public final void updateGridLayout() {
        int smallestWidth;
        // A one-column GridLayoutManager is installed when no manager is set yet, so on first use
        // the instanceof check below passes.
        if (this.recyclerView.getLayoutManager() == null) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.requireContext(), 1));
        }
        if (this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            int mode = this.displayMode;
            // Mode 1 gives one column per 200dp of smallest screen width, with at least two: 411dp
            // gives 2 and 800dp gives 4.
            if (mode == 1) {
                int smallestWidth2 = (int) AppUtils.getSmallestScreenWidthDp(this.requireContext()) / 200;
                if (smallestWidth2 < 2) {
                    smallestWidth2 = 2;
                }
                this.configureGridLayout(layoutManager, smallestWidth2, 41);
            } else if (mode == 2) {
                this.configureGridLayout(layoutManager, 1, 21);
            } else if (mode == 3) {
                this.configureGridLayout(layoutManager, 1, 31);
            } else {
                // Any other mode gives one column per 120dp, with at least three: 320dp gives 2,
                // which is raised to 3, and 600dp gives 5.
                int smallestWidth3 = (int) AppUtils.getSmallestScreenWidthDp(this.requireContext()) / 120;
                if (smallestWidth3 < 3) {
                    smallestWidth = 3;
                } else {
                    smallestWidth = smallestWidth3;
                }
                this.configureGridLayout(layoutManager, smallestWidth, 91);
            }
            // The adapter ends with the fragment's mode in place of the viewType that
            // configureGridLayout just set. The full refresh rebinds every item in the new layout.
            this.adapter.displayMode = this.displayMode;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showAlbumNameExist() {
        Toast.makeText(this.requireContext(), this.getString(R.string.album_name_exist), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a determinate progress for the sync dialog. The update is dropped when no dialog
     * exists under the sync tag.
     */
    @Override
    public final void updateSyncProgress(int doneFiles, int totalFiles, long doneSize, long totalSize) {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = this.getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = false;

        int remaining = totalFiles - doneFiles;
        // Integer percentage: 3 of 8 files gives 300 / 8 = 37. totalFiles must be above zero.
        progressParam.progress = doneFiles * 100 / totalFiles;
        progressParam.comment1 = this.requireContext().getResources().getQuantityString(R.plurals.file_remaining, remaining, new Object[]{remaining});
        progressParam.comment2 = FormatUtils.formatFileSize(1, doneSize) + "/ " + FormatUtils.formatFileSize(1, totalSize);

        // Found by the tag that showSyncProgressDialog used. It is null when that dialog was never
        // shown or has been removed.
        VDProgressDialogFragment vDProgressDialogFragment = (VDProgressDialogFragment) this.getChildFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (vDProgressDialogFragment != null) {
            vDProgressDialogFragment.bindProgressParam(progressParam);
        }
    }

    /**
     * Reloads through the presenter for the same vault or ordinary set this fragment shows.
     */
    @Override
    public final void reloadAlbums() {
        this.presenterHolder.getPresenter().loadData(this.isLocked);
    }

    /**
     * Turns the delete progress dialog into its result view with the deleted count, makes it
     * cancelable so it can be dismissed, then reloads the albums. If the dialog is gone, the
     * method returns early and the reload is skipped too.
     */
    @Override
    public final void onDeleteSuccess(int total) {
        VDProgressDialogFragment vDProgressDialogFragment = (VDProgressDialogFragment) this.getChildFragmentManager().findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (vDProgressDialogFragment == null) {
            return;
        }
        String quantityString = this.requireContext().getResources().getQuantityString(R.plurals.delete_success, total, Integer.valueOf(total));

        vDProgressDialogFragment.progressLayout.setVisibility(View.GONE);
        vDProgressDialogFragment.resultLayout.setVisibility(View.VISIBLE);

        vDProgressDialogFragment.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed);
        VDProgressDialogFragment.setTextOrHide(vDProgressDialogFragment.resultTitleView, quantityString);
        VDProgressDialogFragment.setTextOrHide(vDProgressDialogFragment.resultCommentView, null);
        vDProgressDialogFragment.setCancelable(true);
        this.presenterHolder.getPresenter().loadData(this.isLocked);
    }

    /**
     * The remaining count shown is the second argument minus the first, so (4, 10) reads as 6
     * files remaining. The bar stays indeterminate.
     */
    @Override
    public final void updateDeleteProgress(int totalFiles, int totalBytes) {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = this.getString(R.string.deleting);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        int remaining = totalBytes - totalFiles;
        Resources resources = this.requireContext().getResources();
        Object[] objArr= new Object[1];
        objArr[0] = remaining;
        progressParam.comment1 = resources.getQuantityString(R.plurals.file_remaining, remaining, objArr);
        VDProgressDialogFragment vDProgressDialogFragment = (VDProgressDialogFragment) this.getChildFragmentManager().findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment");
        if (vDProgressDialogFragment != null) {
            vDProgressDialogFragment.bindProgressParam(progressParam);
        }
    }

    /**
     * Any failure takes priority: with 5 successful and 1 failed, the text and icon report the one
     * failure. Only zero failures shows the success count and the success icon.
     */
    @Override
    public final void onSyncFinished(int successful, int failed) {
        VDProgressDialogFragment vDProgressDialogFragment = (VDProgressDialogFragment) getChildFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (vDProgressDialogFragment == null) {
            return;
        }
        String quantityString = failed > 0 ? this.getResources().getQuantityString(R.plurals.sync_failed_with_failed_file_count, failed, Integer.valueOf(failed)) : this.getResources().getQuantityString(R.plurals.sync_succeed, successful, Integer.valueOf(successful));
        vDProgressDialogFragment.progressLayout.setVisibility(View.GONE);
        vDProgressDialogFragment.resultLayout.setVisibility(View.VISIBLE);
        vDProgressDialogFragment.resultImageView.setImageResource(failed > 0 ? R.drawable.th_ic_vector_failed : R.drawable.ic_vector_sync_succeed);
        VDProgressDialogFragment.setTextOrHide(vDProgressDialogFragment.resultTitleView, quantityString);
        VDProgressDialogFragment.setTextOrHide(vDProgressDialogFragment.resultCommentView, null);
        vDProgressDialogFragment.setCancelable(true);
    }

    /**
     * The tag passed to showSafely is the one updateSyncProgress and onSyncFinished search for.
     * The dismiss listener uses the same result key as the delete dialog's, and a later
     * registration for a key replaces the earlier one.
     */
    @Override
    public final void showSyncProgressDialog() {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = this.getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        VDProgressDialogFragment.newInstance(progressParam, "N_DialogExport").showSafely(this, "SyncToSystemAlbumProgressDialogFragment");
        this.getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new ExportResultListener(this));
    }

    /**
     * Shown under the tag that updateDeleteProgress and onDeleteSuccess look up. Its dismiss
     * listener replaces any listener that showSyncProgressDialog set for the same key.
     */
    @Override
    public final void showDeleteProgressDialog() {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = this.getString(R.string.deleting);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        VDProgressDialogFragment.newInstance(progressParam, "N_DialogDeleteTask").showSafely(this, "DeleteDownloadedTaskProgressDialogFragment");
        this.getChildFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new RateAppResultListener(this));
    }

    /**
     * The persisted value is one less than the mode: accept(2) saves 1 in the vault or album slot,
     * whichever isLocked selects, while displayMode becomes 2. The whole model is saved under
     * album_display_mode, then the layout is rebuilt before the fast-scroller flag is recomputed.
     */
    @Override
    public final void accept(int value) {
        int albumDisplayMode = (value - 1);
        if (this.isLocked) {
            this.displaySettings.albumVault = albumDisplayMode;
        } else {
            this.displaySettings.album = albumDisplayMode;
        }
        AlbumDisplayModeModel x = this.displaySettings;
        Context requireContext = this.requireContext();
        AnalyticsTracker.PREFS.putString(requireContext, "album_display_mode", x.toJson());
        this.displayMode = value;
        this.updateGridLayout();
        this.refreshFastScroller();
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_downloaded_album_list, container, false);
    }

    /**
     * Drops the adapter's album list and notifies the adapter before the fragment itself is
     * destroyed.
     */
    @Override
    public final void onDestroy() {
        if (this.adapter != null) {
            this.adapter.tasks = null;
            this.adapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity result launchers are registered here, on every view creation.
        // Coming back OK from the how-to-download screen is passed on as a try-now click.
        this.intentLauncher1 = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                getParentFragmentManager().setFragmentResult("request_key_try_now_click", new Bundle());
            }
        });
        this.intentLauncher2 = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new OpenUrlResultCallback(this));
        // Back from setting the passcode: the set-PIN prompt stays only while no passcode exists.
        this.intentLauncher3 = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (this.setPinLayout == null) {
                return;
            }
            this.setPinLayout.setVisibility(new LockPinManager(this.requireContext()).hasLockPin() ? View.GONE : View.VISIBLE);
        });

        // Without arguments, isLocked keeps its current value, which is false on first creation.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.isLocked = arguments.getBoolean("is_locked");
        }

        this.recyclerView = view.findViewById(R.id.rv_downloaded_album);
        // The adapter is created before displayMode is loaded below. updateGridLayout then sets
        // the adapter's mode, so it must run after both the adapter and the settings are ready.
        this.adapter = new DownloadListAdapter(this.displayMode, this.requireContext());
        // Settings are read only when none are held yet, so a recreated view keeps the mode chosen
        // through accept.
        if (this.displaySettings == null) {
            this.displaySettings = new AlbumDisplayModeModel();
            Context requireContext = this.requireContext();
            Logger2 preferenceLogger = AnalyticsTracker.LOG;
            // When nothing is stored, the default JSON sets both slots to 3.
            AlbumDisplayModeModel defaultSettings = new AlbumDisplayModeModel();
            defaultSettings.album = 3;
            defaultSettings.albumVault = 3;
            String json = AnalyticsTracker.PREFS.getString(requireContext, "album_display_mode", defaultSettings.toJson());

            try {
                // optInt yields 0 for a missing key. On malformed JSON the error is logged and
                // both fields keep the values of a freshly constructed model.
                JSONObject object = new JSONObject(json);
                this.displaySettings.album = object.optInt("album");
                this.displaySettings.albumVault = object.optInt("albumVault");
            } catch (JSONException e) {
                AlbumDisplayModeModel.LOG.error(null, e);
            }

            // The stored slot value is turned back into a display mode through
            // ProtoCodeConverter.fromProtoCode.
            if (this.isLocked) {
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displaySettings.albumVault);
            } else {
                this.displayMode = ProtoCodeConverter.fromProtoCode(this.displaySettings.album);
            }
        }
        this.updateGridLayout();

        this.recyclerView.setAdapter(this.adapter);
        this.adapter.adLoader = new OwnerHolder2(this);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.setPinLayout = view.findViewById(R.id.rl_set_pin);
        // Vault list: the ordinary empty view is hidden and the set-PIN prompt shows only while no
        // passcode exists. Ordinary list: the vault empty view is hidden and the how-to-download
        // row becomes clickable.
        if (this.isLocked) {
            RelativeLayout emptyLayout = view.findViewById(R.id.rl_empty_view);
            emptyLayout.setVisibility(View.GONE);
            this.setPinLayout.setOnClickListener(new ClickHandler(this, 0));
            LockPinManager lockHelper = new LockPinManager(this.requireContext());
            if (!lockHelper.hasLockPin()) {
                this.setPinLayout.setVisibility(View.VISIBLE);
            } else {
                this.setPinLayout.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout vaultEmptyLayout = view.findViewById(R.id.rl_vault_empty_view);
            vaultEmptyLayout.setVisibility(View.GONE);
            RelativeLayout howToDownloadLayout = view.findViewById(R.id.rl_how_to_download);
            howToDownloadLayout.setOnClickListener(new MultiActionClickListener(this, 1));
        }

        Drawable handleDrawable = this.requireContext().getDrawable(R.drawable.bg_fast_scroll_handle);
        // requireNonNull stops here with a NullPointerException if the handle drawable cannot be
        // loaded.
        Objects.requireNonNull(handleDrawable);
        // Items are declared to differ in size, so the scroller does not assume equal item heights
        // when placing its thumb.
        new FastScrollerBuilder(this.recyclerView).setThumbDrawable(handleDrawable).setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar(new FragmentFlagSupplier(this)).build();
        (new Handler()).post(new MainThreadTask(this, 2));
    }

    /**
     * When both the old and new lists exist, DiffUtil compares them and dispatches changes only
     * after the new list is installed, so the adapter already reports the new contents. Otherwise
     * a full refresh is done. The empty view shows for a null or empty list, and the fast-scroller
     * flag is recomputed last from the new count.
     */
    @Override
    public final void updateAlbumList(@Nullable ArrayList<AlbumWithCoverTask> albums) {
        ArrayList<AlbumWithCoverTask> oldTasks = this.adapter.tasks;
        if (oldTasks != null && albums != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DownloadListAdapter.AlbumDiffCallback(oldTasks, albums));
            this.adapter.tasks = albums;
            diffResult.dispatchUpdatesTo(this.adapter);
        } else {
            this.adapter.tasks = albums;
            this.adapter.notifyDataSetChanged();
        }

        if (albums != null && albums.size() != 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        this.refreshFastScroller();
    }

    /**
     * Confirm sheet for deleting an album: the album_id argument is handed to the parent list's
     * presenter. Nothing happens without a context or arguments. With both, the sheet dismisses
     * even when the parent is another fragment type, and a missing album_id reads as 0.
     */
    public static class DeleteAlbumDialogFragment extends ConfirmBottomDialogFragment {
        @Override
        public final void onPositiveClick() {
            if (this.getContext() != null) {
                Fragment parentFragment = this.getParentFragment();
                if (this.getArguments() != null) {
                    if (parentFragment instanceof DownloadedAlbumListFragment) {
                        long albumId = this.getArguments().getLong("album_id");
                        DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) parentFragment;
                        fragment.presenterHolder.getPresenter().removeAlbum(albumId);
                    }

                    this.dismiss();
                }
            }
        }
    }

    /**
     * On confirm, shows a MoveProgressDialog in the parent list's child manager under the tag
     * onMoveIntoVaultFinished looks up. It then asks the presenter to set the album's vault flag
     * and records an analytics event. A missing album_id or task_count reads as 0.
     */
    public static class MoveIntoVaultDialogFragment extends ConfirmBottomDialogFragment {
        @Override
        public final void onPositiveClick() {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                long albumId = arguments.getLong("album_id");
                int taskCount = arguments.getInt("task_count");
                if (this.getContext() != null) {
                    Fragment parentFragment = this.getParentFragment();
                    if (parentFragment instanceof DownloadedAlbumListFragment) {
                        DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) parentFragment;
                        MoveProgressDialog progressDialog = MoveProgressDialog.newInstance(taskCount, true);
                        progressDialog.show(fragment.getChildFragmentManager(), "MoveIntoVaultOrNotDialogFragment");
                        fragment.presenterHolder.getPresenter().updateAlbumFlag(albumId, true);
                        EventTracker.getInstance().trackEvent("click_move_album_into_vault", null);
                    }

                    this.dismiss();
                }
            }
        }
    }

    /**
     * Mirrors the move-in sheet, passing false to both the progress dialog and the album flag. It
     * uses the same progress tag, so onMoveIntoVaultFinished finds whichever dialog is showing.
     */
    public static class MoveOutOfVaultDialogFragment extends ConfirmBottomDialogFragment {
        @Override
        public final void onPositiveClick() {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                Context context = this.getContext();
                long albumId = arguments.getLong("album_id");
                int taskCount = arguments.getInt("task_count");
                if (context != null) {
                    Fragment parentFragment = this.getParentFragment();
                    if (this.getArguments() != null) {
                        if (parentFragment instanceof DownloadedAlbumListFragment) {
                            DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) parentFragment;
                            MoveProgressDialog progressDialog = MoveProgressDialog.newInstance(taskCount, false);
                            progressDialog.show(fragment.getChildFragmentManager(), "MoveIntoVaultOrNotDialogFragment");
                            fragment.presenterHolder.getPresenter().updateAlbumFlag(albumId, false);
                            EventTracker.getInstance().trackEvent("click_move_album_out_of_vault", null);
                        }

                        this.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Options sheet for one album. The album field must be set before onCreateView, which reads it
     * without a null check.
     */
    public static class AlbumMoreDialogFragment extends BaseDialogFragment<Presenter> {
        public AlbumWithCoverTask album;
        /**
         * A value of 0 hides both vault rows and the move-in row.
         */
        public int vaultMode;

        @Override
        @Nullable
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dialog_downloaded_album_more, container);
            AlbumWithCoverTask coverTask = this.album;
            Album albumData = coverTask.album;
            // A cover task without an album closes the sheet at once while still returning the
            // inflated view.
            if (albumData == null) {
                this.dismiss();
                return view;
            } else {
                ImageView thumbnailView = view.findViewById(R.id.img_thumbnail);
                TextView titleView = view.findViewById(R.id.tv_title);
                LinearLayout deleteLayout = view.findViewById(R.id.ll_delete);
                LinearLayout moveInLayout = view.findViewById(R.id.ll_move_in);
                LinearLayout renameLayout = view.findViewById(R.id.ll_rename);
                LinearLayout moveInVaultLayout = view.findViewById(R.id.ll_move_in_vault);
                LinearLayout moveOutVaultLayout = view.findViewById(R.id.ll_move_out_vault);
                ImageView redDotView = view.findViewById(R.id.img_red_dot);
                TextView moveIntoVaultText = view.findViewById(R.id.tv_move_into_vault);
                TextView moveOutOfVaultText = view.findViewById(R.id.tv_move_out_of_vault);
                moveIntoVaultText.setText(this.getString(R.string.move_into_the_vault, this.getString(R.string.vault)));
                moveOutOfVaultText.setText(this.getString(R.string.move_out_of_the_vault, this.getString(R.string.vault)));
                FragmentActivity activity = this.getActivity();
                // The red dot shows until the has_moved_to_vault preference is true.
                redDotView.setVisibility(AnalyticsTracker.PREFS.getBoolean(activity, "has_moved_to_vault", false) ? View.GONE : View.VISIBLE);
                // Only one vault row stays visible: locked albums offer moving out, and other
                // albums offer moving in.
                if (albumData.locked) {
                    moveInVaultLayout.setVisibility(View.GONE);
                } else {
                    moveOutVaultLayout.setVisibility(View.GONE);
                }

                // vaultMode 0 overrides the choice above and hides both vault rows as well as the
                // move-in row.
                if (this.vaultMode == 0) {
                    moveInVaultLayout.setVisibility(View.GONE);
                    moveOutVaultLayout.setVisibility(View.GONE);
                    moveInLayout.setVisibility(View.GONE);
                }
                ThumbnailHelper.loadThumbnail(this.requireContext(), thumbnailView, coverTask.coverThumbnailLocalPath, coverTask.coverMimeType, coverTask.album.coverTaskId, coverTask.coverThumbnailUrl, coverTask.coverBeginTime, R.drawable.ic_vector_album_list_thumbnail);
                titleView.setText(albumData.name);
                moveInLayout.setOnClickListener(new MultiActionClickListener2(1, this, albumData));
                renameLayout.setOnClickListener(new RenameClickListener(this, albumData));
                deleteLayout.setOnClickListener(new ActionClickListener(1, this, albumData));
                moveInVaultLayout.setOnClickListener(new MoveToVaultClickListener(this, albumData));
                moveOutVaultLayout.setOnClickListener(new MoveOutVaultClickListener(this, albumData));
                return view;
            }
        }

        public AlbumMoreDialogFragment() {
        }

        /**
         * The int argument is ignored.
         */
        public AlbumMoreDialogFragment(int i) {
        }
    }
}
