/*
 * Shows the device's local video folders in a RecyclerView and acts on them through a presenter.
 * onViewCreated reads the stored display mode and sort mode, builds the adapter and grid,
 * registers the system delete launcher, and asks the presenter for folders. The presenter answers
 * through showFolders, which decides which of the list, empty, vault-empty and no-permission views
 * is visible. In cast pick mode the full result is kept in allFolders and narrowed by a search
 * keyword. Sort changes, resumes and finished deletes all reload through loadFolders(sortMode),
 * and accept switches the display mode and rebuilds the grid.
 */
package app.ui2

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ads2.AdsManager
import androidx.lifecycle.Lifecycle
import com.selsarel.main.ui.activity.RateStarsActivity
import com.velvotra.director.InterstitialAdController
import com.selsarel.common.business.LockController
import app.defaults.AppHelper
import app.download.list.LocalVideoFolderAdapter
import app.media.PlayListDisplayConfig
import app.media.ProtoCodeConverter
import app.media.Summary
import app.media.helper.AnalyticsTracker
import app.media.helper.FolderSearchUtils
import app.explore.ui.ItemClickListener
import app.util2.AppUtils
import app.util2.DensityUtils
import app.util2.FileUtils
import app.mvp.BasePresenterFragment
import com.selsarel.main.model.BottomMenuDataModel
import com.selsarel.main.ui.activity.OnePlayerVaultActivity
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter
import app.view.callback.FolderListPresenter
import app.view.callback.FolderListView
import app.dialog.MoveVaultConfirmDialog
import app.dialog.RenameFileDialog
import app.dialog.SortDialogFragment
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder
import app.presenter.PresenterBinding
import app.logging.Logger2
import com.welvelix.common.ThreadPoolExecutors
import app.callback3.FolderSortListener
import java.io.File
import java.util.ArrayList
import java.util.Objects
import com.ironsource.adqualitysdk.sdk.R.id as ResourceIds
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * The presenter comes from presenterHolder; onViewCreated casts it to the class named here, so the
 * annotation and that cast must change together.
 */
@PresenterBinding(AllLocalVideoFolderListPresenter::class)
class AllLocalVideoFolderFragment : BasePresenterFragment<FolderListPresenter>(), FolderListView,
    FolderSortListener, SortDialogFragment.OnSortSelectedListener, BottomMenuDialogFragment.BottomMenuListener,
    PathResultCallback {

    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var emptyVaultView: View? = null
    var loadingView: View? = null
    var noPermissionView: RelativeLayout? = null
    /**
     * Created in onViewCreated; most methods dereference it with !!, so they must not run before
     * the view exists.
     */
    @JvmField var folderAdapter: LocalVideoFolderAdapter? = null
    /**
     * Registered in onViewCreated; calling requestDeleteFiles before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteRequestLauncher: ActivityResultLauncher<IntentSenderRequest>
    var themeMode: Int = 0
    /**
     * Holds a display mode, not a column count: updateLayoutManager has branches for 1, 2 and 3
     * and a default branch for any other value. The initial 3 is replaced from the stored config
     * in onViewCreated.
     */
    @JvmField var spanMode: Int = 3
    /**
     * Size of the last system delete request, reported as the deleted count once the user
     * confirms.
     */
    var pendingDeleteCount: Int = 0
    var sortMode: Int = 0
    /**
     * Read lazily by the fast scroller's lambda, so showFolders can toggle the bar without
     * rebuilding the scroller.
     */
    var fastScrollVisible: Boolean = false
    /**
     * Remembers which RecyclerView already has a fast scroller, so updateLayoutManager attaches
     * one only once.
     */
    private var fastScrollRecycler: RecyclerView? = null
    @JvmField var vaultMode: Boolean = false
    @JvmField var castPickMode: Boolean = false
    /**
     * Unfiltered presenter result, filled only in cast pick mode; filterFolders reads from it.
     */
    val allFolders: ArrayList<Summary> = ArrayList()
    /**
     * Last search keyword, reapplied by showFolders after every reload so a refresh keeps the
     * current filter.
     */
    var searchKeyword: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vaultMode = activity is OnePlayerVaultActivity
        // The null check avoids requireArguments throwing when the fragment was created without
        // arguments.
        castPickMode = arguments != null && requireArguments().getBoolean("cast_pick_mode", false)

        recyclerView = view.findViewById(ResourceIds.recycler_view)
        emptyView = view.findViewById(R.id.empty_view)
        emptyVaultView = view.findViewById(R.id.empty_vault)
        loadingView = view.findViewById(R.id.loading_view)
        noPermissionView = view.findViewById(R.id.no_permission_view)

        // The folder display mode is stored as JSON; its folderMode proto code is converted into
        // the spanMode value that updateLayoutManager switches on.
        val displayConfig = PlayListDisplayConfig()
        displayConfig.parseJson(AnalyticsTracker.getFolderDisplayConfig(requireContext()))
        spanMode = ProtoCodeConverter.fromProtoCode(displayConfig.folderMode)
        sortMode = AnalyticsTracker.getFolderSortMode(requireContext())
        themeMode = AnalyticsTracker.getThemeMode(requireContext())

        // The adapter is built before updateLayoutManager runs, because that method and
        // configureGrid dereference folderAdapter.
        folderAdapter = LocalVideoFolderAdapter(requireContext(), spanMode, vaultMode)
        // Pick mode allows selecting any number of folders; the adapter sets no limit.
        if (castPickMode) {
            folderAdapter?.apply {
                selectionMode = true
                notifyDataSetChanged()
            }
        }
        folderAdapter?.listener = LocalFileItemListener(this)
        // Only the listener's target is read (for spanMode); it is never clicked.
        folderAdapter?.decorationConfig = ItemClickListener(this, 1)

        recyclerView!!.setHasFixedSize(true)
        // Installs the layout manager and span lookup before the adapter is attached, so the first
        // layout already uses the right column count.
        updateLayoutManager()
        recyclerView!!.adapter = folderAdapter

        // registerForActivityResult must be called before the fragment is started, which
        // onViewCreated satisfies. A cancelled system dialog does nothing, so no progress dialog
        // appears.
        deleteRequestLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()) { result ->
            // A confirmed system delete request shows the progress dialog, then its result a
            // moment later, so the dialog can be found by tag.
            if (result.resultCode == Activity.RESULT_OK) {
                showDeleteDialog()
                // The reported count is pendingDeleteCount, the number of files requested, not a
                // count read back from storage.
                Handler().postDelayed({ onDeleteSucceeded(pendingDeleteCount) }, 300L)
            }
        }

        // Both flags are set before loadFolders, so the presenter sees them on the first load.
        val presenter = presenterHolder.getPresenter() as AllLocalVideoFolderListPresenter
        presenter.isVaultMode = vaultMode
        presenter.isCastPickMode = castPickMode

        // The loading view stays visible until showFolders hides it; if the layout lacks any of
        // these three views, this step is skipped.
        val loading = loadingView
        if (loading != null && emptyView != null && recyclerView != null) {
            loading.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
        }

        // Results arrive asynchronously in showFolders.
        presenterHolder.getPresenter().loadFolders(sortMode)
    }

    /**
     * Example: in vault mode an empty result shows only emptyVaultView; outside vault mode it
     * shows only emptyView. noPermissionView is hidden on every path here. In the vault-empty
     * branch the adapter keeps its previous list, only hidden.
     */
    override fun showFolders(folders: List<Summary>) {
        var displayedFolders: List<Summary> = folders
        loadingView?.visibility = View.GONE
        if (castPickMode) {
            // Clearing first keeps repeated reloads from piling up duplicate folders.
            allFolders.clear()
            allFolders.addAll(folders)
            displayedFolders = filterFolders(searchKeyword)
        }
        // Vault mode uses its own empty view, so the normal empty and no-permission views are both
        // hidden first.
        if (vaultMode) {
            noPermissionView!!.visibility = View.GONE
            emptyView!!.visibility = View.GONE
            if (displayedFolders.isEmpty()) {
                recyclerView!!.visibility = View.GONE
                emptyVaultView!!.visibility = View.VISIBLE
            } else {
                folderAdapter!!.folders = displayedFolders
                folderAdapter!!.notifyDataSetChanged()
                recyclerView!!.visibility = View.VISIBLE
                emptyVaultView!!.visibility = View.GONE
            }
        } else {
            if (displayedFolders.isNotEmpty()) {
                // FolderFilesTask exists nowhere and nothing shows what it did
                folderAdapter!!.folders = displayedFolders
                folderAdapter!!.notifyDataSetChanged()
                recyclerView!!.visibility = View.VISIBLE
                emptyView!!.visibility = View.GONE
                noPermissionView!!.visibility = View.GONE
            } else {
                recyclerView!!.visibility = View.GONE
                emptyView!!.visibility = View.VISIBLE
                noPermissionView!!.visibility = View.GONE
            }
            emptyVaultView!!.visibility = View.GONE
        }
        // The fast scroll bar shows only when the adapter's item count is greater than the limit
        // AppHelper gives for the current display mode.
        val limit = AppHelper.getItemLimit(spanMode)
        fastScrollVisible = folderAdapter!!.itemCount > limit
        LOG.debug("showFolders: " + displayedFolders.size)
    }

    /**
     * Serves as the search callback; outside cast pick mode it does nothing. The keyword is stored
     * before filtering so that later reloads in showFolders apply the same filter.
     */
    override fun onPathChosen(path: String) {
        if (castPickMode) {
            searchKeyword = path
            val filtered = filterFolders(path)
            if (filtered.isEmpty()) {
                recyclerView!!.visibility = View.GONE
                emptyView!!.visibility = View.VISIBLE
            } else {
                emptyView!!.visibility = View.GONE
                recyclerView!!.visibility = View.VISIBLE
                folderAdapter?.apply {
                    folders = filtered
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reuses onPathChosen with an empty keyword, which is also stored as searchKeyword for later
     * reloads.
     */
    override fun onCancelled() {
        onPathChosen("")
    }

    override fun onFolderNameExists() {
        Toast.makeText(requireContext(), R.string.folder_name_already_exists, Toast.LENGTH_SHORT).show()
    }

    /**
     * Menu renames go through the onRename(BottomMenuDataModel) overload, which installs
     * RenameFileResultListener.
     */
    override fun onRename(newName: String?) {}

    /**
     * Also runs on every onResume, so the list reflects changes made on other screens.
     */
    override fun refreshFolders() {
        presenterHolder.getPresenter().loadFolders(sortMode)
    }

    /**
     * Reloads only when the mode actually changes; the new mode is kept in this field and is not
     * written back to AnalyticsTracker here.
     */
    override fun onSortSelected(mode: Int) {
        if (mode != sortMode) {
            sortMode = mode
            presenterHolder.getPresenter().loadFolders(mode)
        }
    }

    /**
     * Clearing the listener stops the adapter from calling back into a destroyed fragment.
     */
    override fun onDestroy() {
        folderAdapter?.listener = null
        folderAdapter?.clearAds()
        super.onDestroy()
    }

    /**
     * Example column counts, with w the value from getSmallestScreenWidthDp: mode 1 gives w/200
     * columns with a minimum of 2, so w=360 gives 2 columns and interval 21, and w=600 gives 3
     * columns and interval 31. Modes 2 and 3 use one column, with intervals 21 and 31. Any other
     * mode gives w/120 columns with a minimum of 3, so w=720 gives 6 columns and interval 121.
     */
    fun updateLayoutManager() {
        val recycler = recyclerView!!
        // A one-span grid is installed only when no layout manager exists; any other kind of
        // layout manager skips all configuration below.
        if (recycler.layoutManager == null) {
            recycler.layoutManager = GridLayoutManager(requireContext(), 1)
        }
        if (recycler.layoutManager is GridLayoutManager) {
            val gridLayoutManager = recycler.layoutManager as GridLayoutManager
            val mode = spanMode
            // Grid modes fit as many columns as the screen width allows, with a minimum
            if (mode == 1) {
                val screenWidthDp = AppUtils.getSmallestScreenWidthDp(requireContext()).toInt() / 200
                val spanCount = if (screenWidthDp < 2) 2 else screenWidthDp
                val padding = DensityUtils.dpToPx(8f)
                AppUtils.setViewMargins(recycler, padding, 0, padding, 0)
                configureGrid(gridLayoutManager, spanCount, spanCount * 10 + 1)
            } else if (mode == 2) {
                val padding = DensityUtils.dpToPx(8f)
                AppUtils.setViewMargins(recycler, padding, 0, padding, 0)
                configureGrid(gridLayoutManager, 1, 21)
            } else if (mode == 3) {
                val padding = DensityUtils.dpToPx(0f)
                AppUtils.setViewMargins(recycler, padding, 0, padding, 0)
                configureGrid(gridLayoutManager, 1, 31)
            } else {
                val screenWidthDp = AppUtils.getSmallestScreenWidthDp(requireContext()).toInt() / 120
                val spanCount = if (screenWidthDp < 3) 3 else screenWidthDp
                val padding = DensityUtils.dpToPx(14f)
                AppUtils.setViewMargins(recycler, padding, 0, padding, 0)
                configureGrid(gridLayoutManager, spanCount, spanCount * 20 + 1)
            }
            // Item layouts depend on the mode, so the adapter is told the mode and redrawn in
            // full.
            folderAdapter!!.apply {
                displayMode = mode
                notifyDataSetChanged()
            }
            // A fast scroll helper is attached once per list; span changes reuse it.
            if (fastScrollRecycler !== recycler) {
                fastScrollRecycler = recycler
                // The scroll bar callback reads fastScrollVisible each time, so visibility follows
                // the latest showFolders call.
                FastScrollerBuilder(recycler)
                    .setThumbDrawable(Objects.requireNonNull(requireContext().getDrawable(R.drawable.bg_fast_scroll_handle))!!)
                    .setRecyclerViewItemsHaveSameSize(false)
                    .setShouldShowScrollBar { fastScrollVisible }
                    .build()
            }
        }
    }

    /**
     * gridId is not an id; it becomes the adapter's interval. The span lookup reads
     * layoutManager.spanCount at call time, so full-width rows still span correctly if the count
     * changes later.
     */
    fun configureGrid(layoutManager: GridLayoutManager, spanCount: Int, gridId: Int) {
        layoutManager.spanCount = spanCount
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View types -1 and 105 take the whole row
                val itemType = folderAdapter!!.getItemViewType(position)
                return if (itemType == 105 || itemType == -1) layoutManager.spanCount else 1
            }
        }
        // The ad interval is a whole number of rows plus the ad row, so rows stay aligned.
        folderAdapter!!.interval = gridId
    }

    /**
     * In vault mode the work goes to BackgroundTaskRunnable on the low-priority pool, with a
     * Handler bound to the calling thread. Otherwise only direct files of the folder are added,
     * not subfolders. If listFiles returns null, an empty list is still passed to the presenter.
     */
    override fun onAddToFavorite(summary: BottomMenuDataModel?) {
        if (vaultMode) {
            ThreadPoolExecutors.LOW_PRIORITY.execute(BackgroundTaskRunnable(
                this, summary, ArrayList<BottomMenuDataModel>(), Handler(), 0))
        } else {
            val favorites = ArrayList<BottomMenuDataModel>()
            File(summary?.path).listFiles()?.forEach { file ->
                if (file.isFile) {
                    val model = BottomMenuDataModel()
                    model.path = file.absolutePath
                    favorites.add(model)
                }
            }
            presenterHolder.getPresenter().addToFavorites(favorites)
        }
    }

    override fun onShare(item: BottomMenuDataModel?) {}

    override fun onMoveIn(item: BottomMenuDataModel?) {}

    // The folder menu has no item that calls this.
    override fun onDelete(item: BottomMenuDataModel?) {}

    /**
     * The dialog's tag is the one onDeleteProgress and onDeleteSucceeded look up.
     * setFragmentResultListener replaces any earlier listener for the same key, so repeated
     * deletes keep one listener.
     */
    override fun showDeleteDialog() {
        val param = VDProgressDialogFragment.ProgressParam()
        param.title = getString(R.string.deleting)
        param.cancelable = false
        param.indeterminate = true
        VDProgressDialogFragment.newInstance(param, "N_DialogDeleteTask")
            .showSafely(this,
                "DeleteDownloadedTaskProgressDialogFragment")
        childFragmentManager.setFragmentResultListener(
            "vd_progress_dialog_on_dismiss",
            this) { _, _ ->
            // As every delete progress dialog: on a resumed screen the rating dialog is offered,
            // and the delete interstitial only when it is not shown.
            val activity = getActivity()
            if (activity != null && activity.lifecycle.currentState == Lifecycle.State.RESUMED
                && !RateStarsActivity.startRateStarsDialogIfNeeded(context)
            ) {
                InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_DeleteDownloadedTask", null)
            }
        }
    }

    /**
     * Returns a new list in allFolders order, keeping folders that FolderSearchUtils.matches
     * accepts on title or name.
     */
    fun filterFolders(path: String): ArrayList<Summary> {
        val filtered = ArrayList<Summary>()
        for (folder in allFolders) {
            if (FolderSearchUtils.matches(path, folder.title,
                    folder.name)) {
                filtered.add(folder)
            }
        }
        return filtered
    }

    /**
     * The result key is the same one the rename dialog uses, so registering here replaces any
     * pending rename listener, and the reverse.
     */
    override fun onMoveOut(summary: BottomMenuDataModel?) {
        MoveVaultConfirmDialog.newInstance(1, requireContext())
            .showSafely(this, "MoveLocalVideoConfirmDialogFragment")
        childFragmentManager.setFragmentResultListener("request_key", this) { _, bundle ->
            // Nothing happens unless the dialog result says it was confirmed; a menu item with no
            // path ends the handling without any action.
            val path = summary?.path
            if (bundle.getBoolean("bundle_key_confirmed", false) && path != null) {
                val list = ArrayList<String>()
                list.add(path)
                presenterHolder.getPresenter().moveItems(list)
            }
        }
    }

    /**
     * Example: with 3 of 10 deleted, the plural is chosen for 7 remaining. If no dialog with that
     * tag exists, the update is dropped.
     */
    override fun onDeleteProgress(deleted: Int, total: Int) {
        val param = VDProgressDialogFragment.ProgressParam()
        param.title = getString(R.string.deleting)
        param.cancelable = false
        param.indeterminate = true
        param.comment1 = requireContext().resources
            .getQuantityString(
                R.plurals.file_remaining,
                total - deleted,
                total - deleted)
        (childFragmentManager.findFragmentByTag(
            "DeleteDownloadedTaskProgressDialogFragment") as VDProgressDialogFragment?)
            ?.bindProgressParam(param)
    }

    /**
     * Switches the existing dialog from progress to result, lets the user dismiss it, and reloads
     * the list; without the dialog nothing happens, and the list is not reloaded.
     */
    override fun onDeleteSucceeded(ok: Int) {
        val dialog = childFragmentManager.findFragmentByTag(
            "DeleteDownloadedTaskProgressDialogFragment") as VDProgressDialogFragment?
        if (dialog != null) {
            val message = requireContext().resources.getQuantityString(
                R.plurals.delete_success, ok, ok)
            dialog.progressLayout.visibility = View.GONE
            dialog.resultLayout.visibility = View.VISIBLE
            dialog.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed)
            VDProgressDialogFragment.setTextOrHide(dialog.resultTitleView, message)
            VDProgressDialogFragment.setTextOrHide(dialog.resultCommentView, null)
            dialog.isCancelable = true
            presenterHolder.getPresenter().loadFolders(sortMode)
        }
    }

    /**
     * An empty name does nothing. The original path is handed to RenameFileResultListener, which
     * receives the dialog's answer under the shared request key.
     */
    fun onRename(summary: BottomMenuDataModel) {
        val name = summary.name
        if (!TextUtils.isEmpty(name)) {
            val fileName = FileUtils.removeExtension(name)
            val path = summary.path
            showDialogFragmentSafely(RenameFileDialog.createWithFileName(fileName),
                "RenameFileDialogFragment")
            childFragmentManager.setFragmentResultListener("request_key", this,
                RenameFileResultListener(this, path))
        }
    }

    override fun onDetails(item: BottomMenuDataModel?) {
    }

    /**
     * Acts only on Android 11 (API 30) and later; on older versions the call does nothing. The
     * items are cast unchecked to content Uris for MediaStore.createDeleteRequest. An empty list
     * launches nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun requestDeleteFiles(files: ArrayList<*>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingDeleteCount = files!!.size
            if (pendingDeleteCount != 0) {
                val deleteRequest =
                    MediaStore.createDeleteRequest(requireContext().contentResolver, files as Collection<Uri>)
                deleteRequestLauncher.launch(
                    IntentSenderRequest.Builder(deleteRequest.intentSender).build(),
                    null)
                LockController.getInstance()
                // Called right after the system confirmation screen is launched, before the app
                // returns to the foreground.
                LockController.getInstance().passLockForNextGoForeground(context)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_local_video_folder_tab, container, false)
    }

    /**
     * onResume also runs right after onViewCreated, so the first display requests a second load
     * right after the first one.
     */
    override fun onResume() {
        super.onResume()
        val mode = AnalyticsTracker.getThemeMode(requireContext())
        if (mode != themeMode) {
            themeMode = mode
        }
        refreshFolders()
    }

    /**
     * The value is stored as the display mode that updateLayoutManager switches on, not used as a
     * column count directly.
     */
    override fun accept(spanCount: Int) {
        spanMode = spanCount
        updateLayoutManager()
    }

    companion object {
        /**
         * Used by showFolders to log how many folders were displayed.
         */
        @JvmField val LOG = Logger2.forClass(AllLocalVideoFolderFragment::class.java)
    }
}
