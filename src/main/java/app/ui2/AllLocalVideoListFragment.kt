/*
 * Shows a list of local videos (all of them, one folder's, or the vault's) and runs the actions
 * taken on them: opening, selecting, sharing, deleting, moving into or out of the vault, renaming
 * and favoriting. onViewCreated reads the fragment arguments into flags such as isInVault,
 * isInFolder, folderId and isCastPickMode. It builds the adapter and layout from those flags,
 * copies three of them into the presenter, and only then asks it to load; showFiles fills the
 * adapter and picks between the list, empty and no-permission views. setSelectionMode keeps the
 * adapter, the bottom action bar, the parent tab fragment or host activity and the main tab bar in
 * step. onDeleteStart, onDeleteProgress, onDeleteSuccess and their move counterparts share one
 * progress dialog found by tag, and system confirmation dialogs run through result launchers
 * registered in onViewCreated.
 */
package app.ui2

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads2.AdsManager
import analytics.EventTracker
import com.selsarel.common.business.LockController
import com.velvotra.director.InterstitialAdController
import com.welvelix.license.business.model.LicenseChangedEvent
import app.callbacks.ClickDispatcher
import app.view.callback.LocalVideoPresenter
import contract.LocalVideoView
import app.defaults.AppHelper
import app.dialog.MoveVaultConfirmDialog
import app.dialog.RenameFileDialog
import app.dialog.SelectFoldersDialogFragment
import app.dialog.SortDialogFragment
import app.download.list.DownloadedVideoAdapter
import com.welvelix.thvideoplayer.model.MediaItemData
import org.greenrobot.eventbus.Subscribe
import app.media3.DownloadTaskActions
import app.media3.StoragePermissionUtils
import app.media3.VideoPlayerHelper
import app.media.MediaEntry
import app.media.PlayListDisplayConfig
import app.media.ProtoCodeConverter
import app.media.helper.AnalyticsTracker
import app.media.helper.ResultCallback
import app.media.helper.FolderSearchUtils
import app.media.helper.VideoListCache
import app.callback3.FolderSortListener
import app.mvp.BasePresenterFragment
import app.presenter.PresenterBinding
import app.player.config.AudioSettings
import app.tasks2.IntentLaunchTask
import app.ui.clicks.DialogClickListener
import app.ui.clicks.FragmentClickListener
import app.ui.clicks.ActionClickListener2
import app.ui.listeners.MoveSenderResultCallback
import app.ui.listeners.MultiActionListener
import app.ui.listeners.MultiCallbackListener
import app.util2.AppUtils
import app.util2.DensityUtils
import app.util2.FileUtils
import app.web.DragSelectHelper
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder
import com.selsarel.main.model.BottomMenuDataModel
import com.selsarel.main.ui.activity.CastMediaPickActivity
import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity
import com.selsarel.main.ui.activity.MainActivity
import com.selsarel.main.ui.activity.OnePlayerVaultActivity
import com.selsarel.main.ui.activity.RateStarsActivity
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welvelix.thcommon_newsui.ui.activity.MoreOptionsClickListener
import com.welvelix.thcommon_newsui.ui.activity.NewsDetailActionClickListener
import com.welvelix.thcommon_newsui.ui.dialog.DialogClickHandler
import com.welvelix.thvideoplayer.model.UriData
import oneplayer.local.web.video.player.downloader.vault.R
import org.greenrobot.eventbus.ThreadMode
import app.logging.Logger2
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects

/**
 * A fragment that lists local videos: all videos, the videos of one folder, or the videos in the vault.
 */
@PresenterBinding(AllLocalVideoListPresenter::class)
open class AllLocalVideoListFragment :
    BasePresenterFragment<LocalVideoPresenter>(), LocalVideoView, FolderSortListener, SortDialogFragment.OnSortSelectedListener, BottomMenuDialogFragment.BottomMenuListener, PathResultCallback {


    /**
     * Every lateinit view below is looked up in onViewCreated, so reading one before that point
     * throws UninitializedPropertyAccessException instead of returning null.
     */
    lateinit var divisionView: View
    lateinit var importVideosButton: FloatingActionButton
    lateinit var bottomTabLayout: LinearLayout
    lateinit var moveToFolderLayout: FrameLayout
    lateinit var moveIntoVaultLayout: FrameLayout
    lateinit var moveOutOfVaultLayout: FrameLayout
    lateinit var shareLayout: FrameLayout
    lateinit var addToFavLayout: FrameLayout
    lateinit var deleteLayout: FrameLayout
    lateinit var renameLayout: FrameLayout
    lateinit var moreLayout: FrameLayout
    lateinit var noPermissionView: RelativeLayout
    lateinit var noPermissionButton: Button
    /**
     * Created in onViewCreated once viewType, isInMainActivity and isInVault are known;
     * setSelectionMode, openVideoFile, onPathChosen and onDestroy check
     * ::videoListAdapter.isInitialized before touching it.
     */
    lateinit var videoListAdapter: DownloadedVideoAdapter
    /**
     * Built in every mode, but added to the RecyclerView as a touch listener only outside
     * cast-pick mode, so drag-selection works only there.
     */
    lateinit var dragSelectTouchHelper: DragSelectHelper
    /**
     * Registered in onViewCreated with MainResultCallback; it stays null until that has run.
     */
    var selectVideosLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Registered with MultiCallbackListener; shareFiles launches it with !!, so shareFiles must
     * not run before onViewCreated.
     */
    var shareLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Launched by requestDeleteFiles with the MediaStore delete request; its result goes to
     * ResultCallbackAdapter.
     */
    var deleteRequestLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * Launched from launchDeleteIntentSender; while it is still null that method does nothing at
     * all, not even the lock and ad skips.
     */
    var deleteIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * Launched from launchMoveIntentSender; results go to MoveSenderResultCallback rather than the
     * delete callback.
     */
    var moveIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null


    /**
     * False in cast-pick mode; otherwise true inside MainActivity or OnePlayerVaultActivity. It is
     * handed to the adapter and is one of the three conditions for showing the playback history
     * row in showFiles.
     */
    var isInMainActivity: Boolean = false
    /**
     * Chooses the folder display mode and folder sort type in onViewCreated, the event_source
     * label when a video opens, and keeps the list out of the shared snapshot in showFiles.
     */
    var isInFolder: Boolean = false
    /**
     * Mirrors whether the bottom action bar is up; setSelectionMode returns early when asked for
     * the state this already holds.
     */
    @JvmField var isSelectionMode = false

    /**
     * Read from "folder_id" with -1 when the key is missing, and left at 0 when there are no
     * arguments; showFiles treats both as the all-videos list. Every loadAllVideos call passes it.
     * The value -5 picks the selected favorite icon, hides the import button, shows the plain
     * empty view in the vault and reloads after a favorite toggle.
     */
    @JvmField var folderId: Long = 0L

    /**
     * Target folder name for moveVideosIntoVault, and compared against the favorites folder string
     * in openVideoAt to send the extra analytics event.
     */
    @JvmField var folderName: String? = null
    /**
     * Only counts when the host is LocalVideoListInFolderActivity; together they make isInVault
     * true.
     */
    var isFromVault = false
    /**
     * Recomputed in each showFiles call and read by the fast scroller's show-scrollbar lambda, so
     * the scrollbar follows the latest list without rebuilding the scroller.
     */
    var hasMoreThanDisplayed = false
    @JvmField var pendingName: String? = null
    @JvmField var pendingPath: String? = null

    /** Whether the fragment is running in "cast video pick" mode (select one video to cast). */
    @JvmField var isCastPickMode = false

    /**
     * The dialog is created on each call with the given paths and shown under the tag
     * "SelectFoldersBottomSheetFragment".
     */
    final override fun showSelectFoldersDialog(folderPaths: List<String>) {
        val selectFoldersDialog =
            SelectFoldersDialogFragment(folderPaths)
        selectFoldersDialog.showSafely(
            this,
            "SelectFoldersBottomSheetFragment"
        )
    }

    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: View
    lateinit var emptyVaultView: View
    /**
     * Visible from onViewCreated until showFiles or showPermissionRequired hides it.
     */
    lateinit var loadingView: View
    /**
     * True in OnePlayerVaultActivity, or in LocalVideoListInFolderActivity when opened with
     * is_from_vault. It routes favorites, deletes and sharing to the vault presenter calls, picks
     * player type 2 and switches the bottom bar buttons.
     */
    @JvmField var isInVault = false
    /**
     * Set when moving files into the vault has to wait for write permission; the chosen paths wait
     * in pendingSelectedPaths meanwhile.
     */
    @JvmField var isAwaitingPermission = false
    /**
     * Loaded in onViewCreated from the stored folder or all-videos sort type, then passed to every
     * loadAllVideos call and to the list snapshot.
     */
    @JvmField var sortType = 0

    /**
     * Does nothing in cast-pick mode, when the state is unchanged, before the adapter exists, or
     * once the fragment has no activity. Entering switches the adapter into selection mode with an
     * empty selection and puts the parent LocalTabFragment or the host folder or vault activity
     * into edit mode. It then shows the bottom bar and divider, and hides the MainActivity tab bar
     * outside the vault. Leaving reverses each step.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        if (isCastPickMode) return
        if (selectionMode == isSelectionMode || !::videoListAdapter.isInitialized) return
        val activity = getActivity() ?: return
        // The flag changes only after every guard has passed, so a call that returned early can be
        // repeated later.
        isSelectionMode = selectionMode
        if (selectionMode) {
            // The adapter's own flag is checked separately from isSelectionMode, so the adapter is
            // switched, its listener told and the list redrawn only when it is not already
            // selecting.
            if (!videoListAdapter.selectionMode) {
                videoListAdapter.listener?.setSelectionMode(true)
                videoListAdapter.selectionMode = true
                videoListAdapter.clearSelection()
                videoListAdapter.notifyDataSetChanged()
            }
            if (getParentFragment() is LocalTabFragment) {
                (getParentFragment() as LocalTabFragment).setEditMode(true)
            }
            if (requireActivity() is LocalVideoListInFolderActivity) {
                (requireActivity() as LocalVideoListInFolderActivity).setEditMode(true)
            }
            if (requireActivity() is OnePlayerVaultActivity) {
                (requireActivity() as OnePlayerVaultActivity).setEditMode(true)
            }
            bottomTabLayout.visibility = View.VISIBLE
            divisionView.visibility=View.VISIBLE
            // Inside the vault the MainActivity tab bar is left as it is both when entering and
            // when leaving selection.
            if (!isInVault && activity is MainActivity) {
                (activity as MainActivity).hideTab()
            }
        } else {
            if (videoListAdapter.selectionMode) {
                videoListAdapter.listener?.setSelectionMode(false)
                videoListAdapter.selectionMode = false
                videoListAdapter.clearSelection()
                videoListAdapter.notifyDataSetChanged()
            }
            // Cleared again even when the adapter had already left selection mode, so no earlier
            // selection survives into the next one.
            videoListAdapter.clearSelection()
            bottomTabLayout.visibility = View.GONE
            divisionView.visibility = View.GONE
            if (getParentFragment() is LocalTabFragment) {
                (getParentFragment() as LocalTabFragment).setEditMode(false)
            }
            if (requireActivity() is LocalVideoListInFolderActivity) {
                (requireActivity() as LocalVideoListInFolderActivity).setEditMode(false)
            }
            if (requireActivity() is OnePlayerVaultActivity) {
                (requireActivity() as OnePlayerVaultActivity).setEditMode(false)
            }
            if (!isInVault && activity is MainActivity) {
                (activity as MainActivity).showTab()
            }
        }
    }

    /**
     * Current search keyword in cast-pick mode.
     * When [onPathChosen] fires, we filter [allFiles].
     */
    var searchKeyword: String = ""

    /** Full unfiltered file list, kept for in-memory filtering in cast-pick mode. */
    val allFiles: ArrayList<MediaEntry> = ArrayList()

    /**
     * Walks allFiles in order and keeps each entry whose album or path FolderSearchUtils.matches
     * accepts for the keyword. The result is a new list and allFiles is not changed, so each new
     * keyword filters the full list again; an empty allFiles always gives an empty result.
     */
    fun filterVideos(keyword: String): ArrayList<MediaEntry> {
        val result =
            ArrayList<MediaEntry>()
        for (item in allFiles) {
            if (FolderSearchUtils.matches(keyword, item.album, item.path)) {
                result.add(item)
            }
        }
        return result
    }

    /**
     * Both branches hand the opening work to a runnable that runs only after the "I_OpenFile"
     * interstitial flow. When the adapter has items, the whole list goes to ShowItemsRunnable with
     * the clicked index. Otherwise a single MediaStore content URI is built from the entry's id.
     */
    fun openVideoFile(videoFile: MediaEntry, position: Int) {
        // This local hides the field of the same name and is read from the host activity rather
        // than from the fragment arguments.
        val isCastPickMode =
            CastMediaPickActivity.isInCastPickMode(requireActivity())

        val adapter = if (::videoListAdapter.isInitialized) videoListAdapter else null
        val playlistItems = adapter?.items

        if (playlistItems != null && playlistItems.isNotEmpty()) {
            // Stays 0 when nothing matches, so a stale entry opens the first item of the list; for
            // example, position 7 with no item of the same id or path gives index 0.
            var clickedIndex = 0
            // The position is trusted only when it is in range and the item there has the same id
            // or path; otherwise the list is searched from the start.
            if (position >= 0 && position < playlistItems.size &&
                (playlistItems[position].id == videoFile.id ||
                        TextUtils.equals(playlistItems[position].path, videoFile.path))
            ) {
                clickedIndex = position
            } else {
                // Fallback: search the list for the clicked entry.
                for (i in playlistItems.indices) {
                    val item = playlistItems[i]
                    if (item.id == videoFile.id || TextUtils.equals(item.path, videoFile.path)) {
                        clickedIndex = i
                        break
                    }
                }
            }

            val mimeType = playlistItems[clickedIndex].mimeType ?: "video/*"
            val activity = requireActivity()
            val openItems = ShowItemsRunnable(this, playlistItems,
                clickedIndex,
                mimeType,
                isCastPickMode
            )
            // The file opens once the interstitial flow has finished.
            InterstitialAdController.getInstance().showInterstitial(activity, "I_OpenFile", ResultCallback(openItems))
        } else {
            val videoUri = ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                videoFile.id
            )
            val mimeType = videoFile.mimeType ?: "video/*"
            val activity = requireActivity()
            val openFile = ShowFileListRunnable(this, videoUri, mimeType, videoFile,
                isCastPickMode
            )
            InterstitialAdController.getInstance().showInterstitial(activity, "I_OpenFile", ResultCallback(openFile))
        }
    }

    /**
     * Filters the list by the given search keyword in cast-pick mode.
     */
    final override fun onPathChosen(path: String) {
        // Outside cast-pick mode the path is ignored. The keyword is stored first, so the next
        // showFiles applies the same filter to freshly loaded files.
        if (isCastPickMode) {
            searchKeyword = path
            val filtered = filterVideos(path)
            // With no matches only the visibilities change and the adapter keeps its previous
            // items behind the hidden list.
            if (filtered.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                if (::videoListAdapter.isInitialized) {
                    videoListAdapter.items = filtered
                    // The play history is emptied so filtered results show without a history row.
                    videoListAdapter.playHistoryList = ArrayList<MediaEntry>()
                    videoListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Filtering with an empty keyword is how a cancelled search restores the list.
     */
    final override fun onCancelled() {
        onPathChosen("")
    }

    /**
     * The rename dialog is found by the same tag onRenameRequested shows it under, dismissed if
     * present, and a toast reports the clash.
     */
    final override fun onRenameNameExists() {
        val dialog = childFragmentManager.findFragmentByTag(
            "RenameFileDialogFragment"
        ) as RenameFileDialog?
        dialog?.dismissSafely(this)
        Toast.makeText(
            context,
            R.string.name_exist,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The bottom menu's share entry (BottomMenuListener.onRename), as SearchActivity does it: a
     * vault file is shared through the presenter's preShare, a public file directly.
     */
    final override fun onRename(path: String?) {
        // The public branch builds a file URI from the path and needs a non-null path; the vault
        // branch passes the path, possibly null, to the presenter's preShare.
        if (isInVault) {
            presenterHolder.getPresenter().preShare(path)
        } else {
            val uris = ArrayList<Uri>()
            uris.add(AppUtils.getFileUri(requireContext(), File(path!!)))
            DownloadTaskActions.shareFiles(requireActivity(), uris)
        }
        // Sharing leaves the app, so the lock is told to let the next return to the foreground
        // through.
        val adManager = LockController.getInstance()
        adManager.passLockForNextGoForeground(context)
    }

    final override fun onResume() {
        super.onResume()
        // Reloads on every resume so files changed from other screens appear when this screen
        // comes back.
        refreshFiles()
    }

    /**
     * Asks presenter to fetch the files
     */
    final override fun refreshFiles() {
        // Loads with the current sort type and folder id; showFiles is the view method that puts a
        // loaded list on screen.
        presenterHolder.getPresenter().loadAllVideos(sortType, folderId)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_local_video_list_tab, container, false)
    }

    final override fun onDestroy() {
        // The adapter's listener holds this fragment, so it is cleared before release.
        if (::videoListAdapter.isInitialized) {
            videoListAdapter.listener = null
            // The adapter's ads are cleared along with its listener before the fragment goes away.
            videoListAdapter.clearAds()
        }
        super.onDestroy()
    }

    /**
     * set view attributes and add listeners.
     *
     * @param view               view
     * @param savedInstanceState savedInstanceState
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: arguments are read first because isInVault, isInMainActivity, viewType
        // and sortType must be settled before the adapter is created. The adapter must exist
        // before updateGridLayout, and the presenter flags must be set before refreshFiles.
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            isInFolder = args.getBoolean("is_in_folder", false)
            // Without a "folder_id" key this is -1; without any arguments folderId keeps its
            // initial 0.
            folderId = args.getLong("folder_id", -1L)
            folderName = args.getString("folder_name", null)
            isFromVault = args.getBoolean("is_from_vault", false)
            isCastPickMode = args.getBoolean("cast_pick_mode", false)
        }
        // For example, a folder activity opened with is_from_vault true is treated as the vault,
        // while the same activity without that argument is not.
        isInVault = getActivity() is OnePlayerVaultActivity ||
            (isFromVault && getActivity() is LocalVideoListInFolderActivity)

        isInMainActivity = if (isCastPickMode) {
            false
        } else {
            getActivity() is MainActivity || getActivity() is OnePlayerVaultActivity
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.files_recycler_view)!!
        emptyView = view.findViewById<View>(R.id.empty_view)!!
        emptyVaultView = view.findViewById<View>(R.id.empty_vault)!!
        val favView = view.findViewById<ImageView>(R.id.iv_add_to_fav)!!
        // The bottom bar's favorite icon starts in its selected form only when folderId is -5.
        if (folderId == -5L) {
            favView.setImageResource(R.drawable.ic_vector_action_favorite_selected)
        } else {
            favView.setImageResource(R.drawable.ic_local_fav)
        }
        importVideosButton =
            view.findViewById<FloatingActionButton>(R.id.fab_import_videos)!!
        // Cast-pick mode hides anything related to vault importing (uses regular list UI only).
        if (isCastPickMode) {
            importVideosButton.visibility = View.GONE
        } else if (isInVault && folderId != -5L) {
            importVideosButton.visibility = View.VISIBLE
            importVideosButton.setOnClickListener(DialogClickListener(this, 3))
        } else {
            importVideosButton.visibility = View.GONE
        }
        loadingView = view.findViewById<View>(R.id.loading_view)!!
        divisionView = view.findViewById<View>(R.id.division_view)!!
        bottomTabLayout =
            view.findViewById<LinearLayout>(R.id.ll_bottom_tab)!!
        moveToFolderLayout =
            view.findViewById<FrameLayout>(R.id.fl_move_to_folder)!!
        moveIntoVaultLayout =
            view.findViewById<FrameLayout>(R.id.fl_move_into_vault)!!
        moveOutOfVaultLayout =
            view.findViewById<FrameLayout>(R.id.fl_move_out_of_vault)!!
        // The move-out button is hidden here in every mode and nothing in this fragment shows it
        // again.
        moveOutOfVaultLayout.visibility = View.GONE
        moreLayout = view.findViewById<FrameLayout>(R.id.fl_more)!!
        deleteLayout = view.findViewById<FrameLayout>(R.id.fl_delete)!!
        // The vault shows move-to-folder and more, and hides move-into-vault and delete; the
        // public list shows the reverse pair.
        if (isInVault) {
            moveToFolderLayout.visibility = View.VISIBLE
            moveIntoVaultLayout.visibility = View.GONE
            moreLayout.visibility = View.VISIBLE
            deleteLayout.visibility = View.GONE
        } else {
            moveToFolderLayout.visibility = View.GONE
            moveIntoVaultLayout.visibility = View.VISIBLE
            moreLayout.visibility = View.GONE
            deleteLayout.visibility = View.VISIBLE
        }
        if (isCastPickMode) {
            // In picker mode we don't show any action toolbar.
            bottomTabLayout.visibility = View.GONE
            divisionView.visibility = View.GONE
        }
        shareLayout = view.findViewById<FrameLayout>(R.id.fl_share)!!
        addToFavLayout = view.findViewById<FrameLayout>(R.id.fl_add_to_fav)!!
        renameLayout = view.findViewById<FrameLayout>(R.id.fl_rename)!!
        noPermissionView =
            view.findViewById<RelativeLayout>(R.id.no_permission_view)!!
        noPermissionButton =
            view.findViewById<Button>(R.id.no_permission_button)!!

        // The display config is parsed from stored JSON; folders use folderMode and other lists
        // playListMode, each turned into a viewType by ProtoCodeConverter.
        val displayConfig =
            PlayListDisplayConfig()
        displayConfig.parseJson(AnalyticsTracker.getDisplayConfigJson(requireContext()))
        viewType = if (isInFolder) {
            ProtoCodeConverter.fromProtoCode(displayConfig.folderMode)
        } else {
            ProtoCodeConverter.fromProtoCode(displayConfig.playListMode)
        }
        sortType = if (isInFolder) {
            AnalyticsTracker.getFolderSortType(requireContext())
        } else {
            AnalyticsTracker.getAllVideosSortType(requireContext())
        }

        // The adapter receives viewType here and its displayMode again in updateGridLayout.
        videoListAdapter = DownloadedVideoAdapter(requireContext(), isInMainActivity, isInVault, viewType)
        if (isCastPickMode) {
            // Picker mode: pick-only list, ad slot moved out of reach
            videoListAdapter.selectionMode2 = true
            // showFiles only moves firstAdPosition between 0 and 1, so Int.MAX_VALUE set here
            // stays for the whole pick session.
            videoListAdapter.firstAdPosition = Int.MAX_VALUE
            videoListAdapter.notifyDataSetChanged()
        }
        // Both listeners are built around this fragment; onDestroy clears the click listener so
        // the adapter stops calling it.
        videoListAdapter.listener = DownloadListClickListener(this)
        videoListAdapter.selectionListener = MultiActionListener(this)
        recyclerView.setHasFixedSize(true)
        // Must come after the adapter is assigned, because updateGridLayout sets the adapter's
        // displayMode and interval.
        updateGridLayout()
        recyclerView.setAdapter(videoListAdapter)
        dragSelectTouchHelper = DragSelectHelper(WebSelectionListener(this)).apply {
            // Picker mode should not support drag-selection.
            if (!isCastPickMode) {
                this@AllLocalVideoListFragment.recyclerView.addOnItemTouchListener(this)
            }
        }

        (presenterHolder.getPresenter() as AllLocalVideoListPresenter).isInVault = isInVault
        (presenterHolder.getPresenter() as AllLocalVideoListPresenter).folderId = folderId
        (presenterHolder.getPresenter() as AllLocalVideoListPresenter).isCastPickMode = isCastPickMode

        // Show the loading view until the files arrive
        if (loadingView != null && emptyView != null && recyclerView != null) {
            loadingView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }

        refreshFiles()

        // 请求选择文件
        selectVideosLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MainResultCallback(this)
        )

        // 分享
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MultiCallbackListener(this, 1)
        )
        // Both delete launchers report to ResultCallbackAdapter. AndroidX refuses
        // registerForActivityResult once a fragment is past CREATED, and onViewCreated still runs
        // before that.
        deleteRequestLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            ResultCallbackAdapter(this)
        )
        deleteIntentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            ResultCallbackAdapter(this)
        )
        moveIntentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            MoveSenderResultCallback(this)
        )

        // In cast-pick mode none of the bottom bar buttons receive click handlers, matching the
        // bar being hidden.
        if (!isCastPickMode) {
            moveToFolderLayout.setOnClickListener(ActionClickListener2(this, 2))
            moveIntoVaultLayout.setOnClickListener(DialogClickHandler(this, 2))
            moveOutOfVaultLayout.setOnClickListener(FragmentClickListener(this, 3))
            shareLayout.setOnClickListener {
                // The selected paths are shared as provider URIs. The share sheet sends the app to
                // the background, so the lock is skipped for the next return.
                val uris = ArrayList<Uri>()
                // Every selected item is cast to a String path, so the adapter's selection must
                // hold paths.
                for (path in videoListAdapter.getSelectedItems()) {
                    uris.add(AppUtils.getFileUri(requireContext(), File(path as String)))
                }
                DownloadTaskActions.shareUris(context, uris)
                LockController.getInstance().passLockForNextGoForeground(context)
            }
            addToFavLayout.setOnClickListener(ClickActionListener(this,0))
            deleteLayout.setOnClickListener(ClickListener(this,0))
            renameLayout.setOnClickListener(ClickDispatcher(this,1))
            moreLayout.setOnClickListener(MoreOptionsClickListener(this, 2))
        }

        LOG.info("Build SDK Int: " + Build.VERSION.SDK_INT)
    }

    /**
     * update Grid LayoutManager.
     */
    fun updateGridLayout() {
        // The first call installs a one-column GridLayoutManager; later calls reuse it and only
        // change its span count, lookup and the adapter's ad interval.
        if (recyclerView.getLayoutManager() == null) {
            val gridLayoutManager = GridLayoutManager(requireContext(), 1)
            recyclerView.setLayoutManager(gridLayoutManager)
        }
        if (recyclerView.getLayoutManager() is GridLayoutManager) {
            val gridLayoutManager =
                recyclerView.getLayoutManager() as GridLayoutManager
            val mode = viewType
            // Mode 1 uses one column per 200dp of the smallest screen width, at least 2; a 600dp
            // width gives 3 columns and an interval of 31. Modes 2 and 3 use a single column with
            // intervals 21 and 31. Any other mode uses one column per 120dp, at least 3; a 411dp
            // width gives 3 columns and an interval of 61.
            if (mode == 1) {
                var spanCount =
                    AppUtils.getSmallestScreenWidthDp(requireContext()).toInt() / 200
                if (spanCount < 2) {
                    spanCount = 2
                }
                DensityUtils.dpToPx(8.0f)
                setGridSpanCount(gridLayoutManager, spanCount, spanCount * 10 + 1)
            } else if (mode == 2) {
                DensityUtils.dpToPx(12.0f)
                setGridSpanCount(gridLayoutManager, 1, 2 * 10 + 1)
            } else if (mode == 3) {
                DensityUtils.dpToPx(12.0f)
                setGridSpanCount(gridLayoutManager, 1, 3 * 10 + 1)
            } else {
                var spanCount =
                    AppUtils.getSmallestScreenWidthDp(requireContext()).toInt() / 120
                if (spanCount < 3) {
                    spanCount = 3
                }
                DensityUtils.dpToPx(14.0f)
                setGridSpanCount(gridLayoutManager, spanCount, spanCount * 20 + 1)
            }
            videoListAdapter.displayMode = (mode)
            videoListAdapter.notifyDataSetChanged()
        }
        // The fast-scroll helper is attached once per list view, not on each view-type change.
        if (fastScrollerView !== recyclerView) {
            fastScrollerView = recyclerView
            val handleDrawable: Drawable? =
                requireContext().getDrawable(R.drawable.bg_fast_scroll_handle)
            // The show-scrollbar lambda reads hasMoreThanDisplayed each time, so the scroller is
            // built once but still follows list size changes.
            FastScrollerBuilder(recyclerView)
                .setThumbDrawable(Objects.requireNonNull(handleDrawable)!!)
                .setRecyclerViewItemsHaveSameSize(false)
                .setShouldShowScrollBar { hasMoreThanDisplayed }
                .build()
        }
    }

    /**
     * Remembers which RecyclerView already carries the fast scroller; a view recreated after the
     * fragment's view is rebuilt is a different object and gets a new one.
     */
    private var fastScrollerView: RecyclerView? = null

    /**
     * Sets the column count and installs a new GridSpanSizeLookup bound to this fragment and the
     * layout manager on every call.
     */
    fun setGridSpanCount(
        layoutManager: GridLayoutManager,
        spanCount: Int,
        spanSize: Int
    ) {
        layoutManager.spanCount = spanCount
        layoutManager.spanSizeLookup = GridSpanSizeLookup(this, layoutManager)
        // The ad interval is a whole number of rows plus the ad row, so rows stay aligned.
        videoListAdapter.interval = spanSize
    }


    final override fun onSortSelected(sortType: Int) {
        // The same sort type causes no reload.
        if (sortType != this.sortType) {
            this.sortType = sortType
            presenterHolder.getPresenter().loadAllVideos(sortType, folderId)
        }
    }

    /**
     * In cast-pick mode the loaded list becomes allFiles and only the entries matching
     * searchKeyword are shown, without play history. Empty results hide the list but leave the
     * adapter's old items in place. The method then sets the history row's place, recomputes
     * hasMoreThanDisplayed and, for the plain all-videos list only, stores a copy in the shared
     * VideoListCache.
     */
    final override fun showFiles(videos: ArrayList<MediaEntry>, playHistoryList: ArrayList<MediaEntry>) {
        var videos = videos
        var playHistoryList = playHistoryList
        if (isCastPickMode) {
            // Keep the full list and apply the current search keyword
            playHistoryList = ArrayList()
            allFiles.clear()
            allFiles.addAll(videos)
            // For example, 50 loaded videos and the keyword "cam" keep all 50 in allFiles while
            // the list shows only the matches.
            videos = filterVideos(searchKeyword)
        }
        if (loadingView != null) {
            loadingView.visibility = View.GONE
        }
        if (isInVault) {
            noPermissionView.visibility = View.GONE
            if (videos.isEmpty()) {
                recyclerView.visibility = View.GONE
                // An empty vault folder -5 shows the plain empty view; any other empty vault list
                // shows the vault-specific one.
                if (folderId == -5L) {
                    emptyVaultView.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyVaultView.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                }
            } else {
                emptyView.visibility = View.GONE
                videoListAdapter.items = videos
                videoListAdapter.playHistoryList = playHistoryList
                videoListAdapter.notifyDataSetChanged()
                recyclerView.visibility = View.VISIBLE
                emptyVaultView.visibility = View.GONE
            }
        } else {
            // 文件列表不为空，则显示列表。
            if (!videos.isEmpty()) {
                videoListAdapter.items = videos
                videoListAdapter.playHistoryList = playHistoryList
                videoListAdapter.notifyDataSetChanged()
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                noPermissionView.visibility = View.GONE
            } else {
                noPermissionView.visibility = View.GONE
                // 为空
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
            emptyVaultView.visibility = View.GONE
        }
        // The history row needs three things: the "show_playback_history" config flag, a list
        // hosted in MainActivity or the vault activity, and a non-empty history.
        if (AnalyticsTracker.configProxy.getBoolean(
                requireContext(),
                "show_playback_history",
                false
            ) && isInMainActivity && videoListAdapter.playHistoryList.size > 0) {
            // show playback history row
            if (videoListAdapter.firstAdPosition == 0) {
                // Only 0 is moved to 1 and only 1 back to 0, so any other value, such as the
                // cast-pick Int.MAX_VALUE, stays as it is.
                videoListAdapter.firstAdPosition = 1
            }
        } else {
            // don't show playback history row
            if (videoListAdapter.firstAdPosition == 1) {
                videoListAdapter.firstAdPosition = 0
            }
        }

        // Whether the list holds more entries than the item limit of the current view mode
        val maxNativeAdLimit: Int = AppHelper.getItemLimit(viewType)
        // The adapter's item count is checked against AppHelper's limit for the current view type,
        // and the fast scroller's bar depends on the result.
        hasMoreThanDisplayed = videoListAdapter.getItemCount() > maxNativeAdLimit

        // 全量视频列表快照
        LOG.info("showFiles: " + videos.size)
        // Only the unfiltered all-videos list is cached: not cast-pick, not the vault, not a
        // folder, and folderId -1 or 0.
        if (!isCastPickMode && !isInVault && !isInFolder
            && (folderId == -1L || folderId == 0L)
        ) {
            val ctx = requireContext().applicationContext as Application
            val snapshot = VideoListCache.getInstance(ctx)
            val sortSnapshot = sortType
            // The list and its sort type are replaced together under the cache's lock, so a reader
            // taking the same lock sees a matching pair.
            synchronized(snapshot.lock) {
                // A new ArrayList is stored, so later changes to the videos list object do not
                // reach the cache.
                snapshot.cachedList = ArrayList(videos)
                snapshot.cachedSortType = (sortSnapshot)
            }
            LOG.info(
                "Video playlist snapshot updated, size=" + videos.size
                        + " sort=" + sortSnapshot
            )
        }
    }

    final override fun requestDeleteFiles(files: ArrayList<Uri>) {
        // On API 30 and above the count is saved and, for a non-empty list, the system delete
        // confirmation is launched; on older versions, or with an empty list, the method returns
        // without action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingDeleteCount = files.size
            if (pendingDeleteCount != 0) {
                val deleteRequest =
                    MediaStore.createDeleteRequest(requireContext().getContentResolver(), files)
                deleteRequestLauncher!!.launch(
                    IntentSenderRequest.Builder(deleteRequest.intentSender).build(),
                    null
                )
                // The confirmation dialog takes the app to the background, so the next foreground
                // return skips the lock.
                val adManager = LockController.getInstance()
                adManager.passLockForNextGoForeground(context)
            }
        }

    }

    final override fun shareFiles(path: String?, files: ArrayList<Uri>) {
        // The path is kept in sharePath for the share result, which arrives at the
        // MultiCallbackListener registered for shareLauncher.
        sharePath = path
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        shareIntent.setType("*/*")
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
        val chooser = Intent.createChooser(shareIntent, "Share to")
        shareLauncher!!.launch(chooser, null)
    }
    @JvmField var sharePath: String? = null

    @JvmField var pendingDeleteCount = 0



    final override fun onDeleteSuccess(deletedCount: Int) {
        // Everything depends on the progress dialog still being attached under its tag. When it is
        // gone, the history and favorites cleanup, leaving selection mode and the reload are all
        // skipped.
        val progressDialogFragment = childFragmentManager.findFragmentByTag(
            "DeleteDownloadedTaskProgressDialogFragment"
        ) as VDProgressDialogFragment?
        if (progressDialogFragment == null) {
            return
        }
        // The plural form follows the count, so 1 and 3 deleted files can read differently.
        val resultText = requireContext().getResources()
            .getQuantityString(R.plurals.delete_success, deletedCount, deletedCount)
        progressDialogFragment.progressLayout.visibility = View.GONE
        progressDialogFragment.resultLayout.visibility = View.VISIBLE
        progressDialogFragment.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed)
        VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultTitleView, resultText)
        VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultCommentView, null)
        progressDialogFragment.setCancelable(true)
        val useCases = presenterHolder
        // selectedPaths was set by onDelete or an earlier action; the same paths are removed from
        // play history and favorites before the list reloads.
        useCases.getPresenter().deleteFromPlayHistory(selectedPaths)
        useCases.getPresenter().deleteFromFavorites(selectedPaths)
        setSelectionMode(false)
        useCases.getPresenter().loadAllVideos(sortType, folderId)
    }

    /**
     * Same flow as onDeleteSuccess with the move_success text, but it does not touch play history
     * or favorites.
     */
    final override fun onMoveSuccess(deletedCount: Int) {
        val progressDialogFragment = childFragmentManager.findFragmentByTag(
            "DeleteDownloadedTaskProgressDialogFragment"
        ) as VDProgressDialogFragment?
        if (progressDialogFragment == null) {
            return
        }
        val resultText = requireContext().getResources()
            .getQuantityString(R.plurals.move_success, deletedCount, deletedCount)
        progressDialogFragment.progressLayout.visibility = View.GONE
        progressDialogFragment.resultLayout.visibility = View.VISIBLE
        progressDialogFragment.resultImageView.setImageResource(R.drawable.ic_vector_sync_succeed)
        VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultTitleView, resultText)
        VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultCommentView, null)
        progressDialogFragment.setCancelable(true)
        setSelectionMode(false)
        presenterHolder.getPresenter().loadAllVideos(sortType, folderId)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK and data is handled; the chosen paths come from the
        // "select_videos_result" extra.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedPaths = data.getStringArrayListExtra("select_videos_result")
            if (selectedPaths == null) {
                LOG.error("result list is null", null)
                return
            }
            // 判断是否需要校验 storage 权限
            val needAccessStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            // On API 30 and above without write permission, the paths are parked in
            // pendingSelectedPaths and the presenter asks for permission instead of moving.
            if (needAccessStorage && !StoragePermissionUtils.hasWriteStoragePermission(requireContext())) {
                isAwaitingPermission = true
                pendingSelectedPaths = selectedPaths
                presenterHolder.getPresenter().requestWritePermissionsForMoveIn(selectedPaths)
                return
            }
            // The selected files move into the vault under folderName, which may be null when no
            // folder name was passed.
            presenterHolder.getPresenter().moveVideosIntoVault(selectedPaths, folderName)
        }
    }

    /**
     * Holds the chosen paths while the move into the vault waits for write permission.
     */
    @JvmField var pendingSelectedPaths = ArrayList<String>()
    /**
     * Paths of the last single delete or favorite action; onDeleteSuccess reads them to clean play
     * history and favorites.
     */
    @JvmField var selectedPaths = ArrayList<String>()

    /**
     * 1, 2 and 3 pick the layouts in updateGridLayout; any other value gets the dense grid.
     */
    var viewType: Int = 1


    /**
     * The view type has changed (grid, small grid, list)
     */
    final override fun accept(sortType: Int) {
        // The parameter carries a view type despite its name. An unchanged value skips the
        // relayout, while 1 to 2, for example, switches to a single column with an ad interval of
        // 21.
        if (viewType != sortType) {
            viewType = sortType
            updateGridLayout()
        }
    }

    final override fun showPermissionRequired() {
        // The list and empty views are hidden, and a new click listener replaces the permission
        // button's previous one on each call.
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
        // Loading has ended here, so the spinner is hidden before the no-permission view appears.
        loadingView.visibility = View.GONE
        if (loadingView.visibility == View.GONE) {
            noPermissionView.visibility = View.VISIBLE
        }
        noPermissionButton.setOnClickListener(NewsDetailActionClickListener(this, 1))
    }

    final override fun onDeleteStart() {
        // An indeterminate, non-cancelable dialog is shown under the tag that onDeleteProgress and
        // onDeleteSuccess look up.
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = (getString(R.string.deleting))
        progressParam.cancelable = (false)
        progressParam.indeterminate = (true)
        VDProgressDialogFragment.newInstance(
            progressParam, "N_DialogDeleteTask"
        )
            .showSafely(this, "DeleteDownloadedTaskProgressDialogFragment")
        // setFragmentResultListener replaces any earlier listener for the same key, so repeated
        // starts still trigger onProgressDialogDismissed only once per dismissal.
        childFragmentManager.setFragmentResultListener("vd_progress_dialog_on_dismiss", this) { _, _ -> onProgressDialogDismissed() }
    }

    /**
     * After the delete or move progress dialog closes on a resumed screen, the rating dialog is
     * offered; when it is not shown, the delete interstitial is.
     */
    fun onProgressDialogDismissed() {
        val activity = getActivity()
        // The interstitial is tried only while the activity is resumed and only when the rating
        // dialog was not started.
        if (activity != null && activity.lifecycle.currentState == Lifecycle.State.RESUMED
            && !RateStarsActivity.startRateStarsDialogIfNeeded(context)
        ) {
            InterstitialAdController.getInstance().enterSceneAndShow(activity, "I_DeleteDownloadedTask", null)
        }
    }

    /**
     * A fresh parameter set is bound on each call, so the title and flags are restated every time.
     * With 4 of 10 deleted the text says 6 remain. Nothing happens once the dialog is gone.
     */
    final override fun onDeleteProgress(deletedCount: Int, fileCount: Int) {
        val progressParam =
            VDProgressDialogFragment.ProgressParam()
        progressParam.title = (getString(R.string.deleting))
        progressParam.cancelable = (false)
        progressParam.indeterminate = (true)
        val context: Context = requireContext()
        val format = context.getResources().getQuantityString(
            R.plurals.file_remaining,
            fileCount - deletedCount, fileCount - deletedCount
        )
        progressParam.comment1 = (format)
        val progressDialogFragment =
            childFragmentManager.findFragmentByTag(
                "DeleteDownloadedTaskProgressDialogFragment"
            ) as VDProgressDialogFragment?
        progressDialogFragment?.bindProgressParam(progressParam)
    }

    final override fun onMoveStart() {
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = (getString(R.string.moving))
        progressParam.cancelable = (false)
        // Unlike deleting, the move dialog is determinate, since onMoveProgress reports a
        // percentage. It uses the same tag, so onMoveSuccess finds it.
        progressParam.indeterminate = (false)
        VDProgressDialogFragment.newInstance(
            progressParam, "N_DialogDeleteTask"
        )
            .showSafely(this, "DeleteDownloadedTaskProgressDialogFragment")
        childFragmentManager.setFragmentResultListener("vd_progress_dialog_on_dismiss", this) { _, _ -> onProgressDialogDismissed() }
    }

    final override fun onMoveProgress(moveCount: Int, totalCount: Int) {
        val progressParam =
            VDProgressDialogFragment.ProgressParam()
        progressParam.title = (getString(R.string.moving))
        progressParam.cancelable = (false)
        progressParam.indeterminate = (false)
        // Multiplying before dividing keeps integer precision: 3 of 12 moved gives 300 / 12 = 25,
        // while 3 / 12 * 100 would give 0.
        progressParam.progress = moveCount * 100 / totalCount
        val context: Context = requireContext()
        val format = context.getResources().getQuantityString(
            R.plurals.file_remaining,
            totalCount - moveCount, totalCount - moveCount
        )
        progressParam.comment1 = (format)
        val progressDialogFragment =
            childFragmentManager.findFragmentByTag(
                "DeleteDownloadedTaskProgressDialogFragment"
            ) as VDProgressDialogFragment?
        progressDialogFragment?.bindProgressParam(progressParam)
    }

    /**
     * The system edit dialog leaves the app, so both the lock and the next back-to-front app-open
     * ad are skipped once.
     */
    final override fun launchDeleteIntentSender(editPendingIntent: PendingIntent) {
        deleteIntentSenderLauncher?.let {
            val request = IntentSenderRequest.Builder(
                editPendingIntent.intentSender
            ).build()
            it.launch(request, null)
            val adManager = LockController.getInstance()
            adManager.passLockForNextGoForeground(context)
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    /**
     * Same flow as launchDeleteIntentSender, but through the move launcher and its
     * MoveSenderResultCallback.
     */
    final override fun launchMoveIntentSender(editPendingIntent: PendingIntent) {
        moveIntentSenderLauncher?.let {
            val request = IntentSenderRequest.Builder(
                editPendingIntent.intentSender
            ).build()
            it.launch(request, null)
            val adManager = LockController.getInstance()
            adManager.passLockForNextGoForeground(context)
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    final override fun onFavoriteToggled(isFavorite: Boolean) {
        // In folder -5 the list itself depends on favorite state, so it is reloaded.
        if (folderId == -5L) {
            refreshFiles()
        }
        setSelectionMode(false)
        if (isFavorite) {
            Toast.makeText(
                context,
                R.string.added_to_favorites,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                context,
                R.string.removed_from_favorites,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A blank name opens nothing. The dialog starts with the name after FileUtils.removeExtension,
     * and the result listener keeps the path to rename.
     */
    fun onRenameRequested(data: BottomMenuDataModel) {
        val title = data.name
        if (TextUtils.isEmpty(title)) {
            return
        }
        val removeType = FileUtils.removeExtension(title)
        val path = data.path
        val renameFileDialogFragment =
            RenameFileDialog.createWithFileName(removeType)
        showDialogFragmentSafely(renameFileDialogFragment, "RenameFileDialogFragment")
        // "request_key" is also the key of the move confirmation listeners, and FragmentManager
        // keeps only the latest listener per key.
        childFragmentManager.setFragmentResultListener("request_key", this, RenameResultListener2(this, path))
    }

    final override fun onShare(shareData: BottomMenuDataModel) {
        // When the holder has no listener the call does nothing. Otherwise a MediaItemData is
        // built from the id, with the path and vault flag in its extra bundle, and the outcome
        // goes to DownloadChooserCallback.
        val shareHandler = AudioSettings.holder.speedChangeListener
        if (shareHandler != null) {
            val downloadTaskItem = MediaItemData(shareData.id, null, null, false)
            val bundle = Bundle()
            bundle.putString("path", shareData.path)
            bundle.putBoolean("is_in_vault", isInVault)
            downloadTaskItem.extraBundle=(bundle)
            var downloadCallBack: DownloadChooserCallback =
                DownloadChooserCallback(this, shareHandler, downloadTaskItem)
            shareHandler.handleAsync(
                downloadTaskItem,
                downloadCallBack
            )
        }
    }


    final override fun onDetails(data: BottomMenuDataModel) {
        showDialogFragmentSafely(
            FileDetailsDialogFragment.newInstance(data),
            "LocalFileDetailsDialogFragment"
        )
    }

    final override fun onAddToFavorite(data: BottomMenuDataModel) {
        val list =
            ArrayList<BottomMenuDataModel>()
        list.add(data)
        // Saved so a later cleanup by path works on the same single item.
        selectedPaths = (ArrayList(Collections.singletonList(data.path)))
        val useCases = presenterHolder
        if (isInVault) {
            // The vault and public lists use separate favorite toggles; both take a one-item list.
            useCases.getPresenter().toggleVaultFavorite(list)
        } else {
            useCases.getPresenter().toggleFavorite(list)
        }
    }

    final override fun onDelete(data: BottomMenuDataModel) {
        val list =
            ArrayList<BottomMenuDataModel>()
        list.add(data)
        // The path is saved first; the delete result uses it to clean favorites and play history.
        selectedPaths = (ArrayList(Collections.singletonList(data.path)))
        if (isInVault) {
            presenterHolder.getPresenter().deleteVaultFiles(list)
        } else {
            presenterHolder.getPresenter().deleteFiles(list)
        }
    }

    // The bottom menu's move-in row calls onMoveOut and its move-out row onMoveIn (as SearchActivity answers them).
    final override fun onMoveOut(data: BottomMenuDataModel) {
        // Confirmation dialog type 1 is answered through ConfirmResultListener2 holding the row's
        // data.
        MoveVaultConfirmDialog.newInstance(
            1,
            requireContext()
        )
            .showSafely(this, "MoveLocalVideoConfirmDialogFragment")
        childFragmentManager.setFragmentResultListener("request_key", this, ConfirmResultListener2(this, data))
    }

    final override fun onMoveIn(data: BottomMenuDataModel) {
        // Type 2 is answered through AddUrlResultListener; it shares "request_key" with the other
        // dialogs, so the newest listener wins.
        MoveVaultConfirmDialog.newInstance(
            2,
            requireContext()
        )
            .showSafely(this, "MoveLocalVideoConfirmDialogFragment")
        childFragmentManager.setFragmentResultListener("request_key", this, AddUrlResultListener(this, data))
    }

    final override fun onPlayHistoryDeleted() {
        // Only logged; the list is not reloaded here.
        LOG.info("deleted play history")
    }

    final override fun onFavoriteVideoDeleted() {
        LOG.info("deleted my favorite video")
    }

    final override fun showFolderNameExists() {
        Toast.makeText(requireContext(),R.string.folder_name_already_exists,Toast.LENGTH_SHORT).show()
    }

    /**
     * EventBus delivers this on the main thread. The context check skips the reload once the
     * fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onLicenseStatusChangedEvent(event: LicenseChangedEvent?) {
        if (context != null) {
            presenterHolder.getPresenter().loadAllVideos(sortType, folderId)
        }
    }

    companion object {
        @JvmField val LOG: Logger2 = Logger2.create(AllLocalVideoListFragment::class.java)

        /**
         * Checks the entry and its file, builds a playlist from every adapter item, and starts the
         * player after the "I_OpenFile" interstitial. Cast-pick mode goes straight to
         * openVideoFile with no analytics or file checks. Any failed check shows the deleted-file
         * toast and stops.
         */
        @JvmStatic
        fun openVideoAt(
            fragment: AllLocalVideoListFragment,
            entry: MediaEntry?,
            position: Int
        ) {
            if (entry == null) {
                return
            }
            if (fragment.isCastPickMode) {
                fragment.openVideoFile(entry, position)
                return
            }
            EventTracker.getInstance().trackEvent("play_video_in_device", null)
            val folderName = fragment.folderName
            // For My Favorites folder, send an additional event (with source)
            if (folderName != null) {
                val context: Context = fragment.requireContext()
                // The favorites folder is recognised by comparing its display name with the
                // localized string, not by folderId.
                if (folderName == context.getString(R.string.my_favorites_folder_name)) {
                    val eventProperties = HashMap<String, Any>()
                    eventProperties.put("from", if (fragment.isInVault) "vault" else "default")
                    EventTracker.getInstance()
                        .trackEvent("play_video_in_favorites_folder", eventProperties)
                }
            }
            val path = entry.path
            if (path == null) {
                LOG.error("open file failed, path is null", null)
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.local_file_has_been_deleted,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (!File(path).exists()) {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.local_file_has_been_deleted,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Every adapter item goes into the playlist in adapter order, and position then
            // indexes that playlist one-to-one.
            var listItems = fragment.videoListAdapter.items
            val playListItems =
                ArrayList<UriData>()
            for (mediaFile in listItems) {
                val file = File(mediaFile.path)
                val name: String?
                if (fragment.isInVault) {
                    // 保险箱需要特殊处理下
                    name = fragment.presenterHolder.getPresenter().getDisplayName(mediaFile.path)
                    // In the vault a single missing display name aborts the whole open, even when
                    // the missing one is not the clicked video.
                    if (name == null) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.local_file_has_been_deleted,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                } else {
                    name = file.name
                }
                val uriData = UriData(Uri.fromFile(file), name)
                // Pass vault info
                val extraData = Bundle()
                extraData.putLong("media_store_id", mediaFile.id)
                extraData.putBoolean("is_in_vault", fragment.isInVault)
                uriData.extras = extraData
                playListItems.add(uriData)
            }
            // For example, 5 playlist entries with position 5 count as a missing file.
            if (position < 0 || playListItems.size <= position) {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.local_file_has_been_deleted,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Player type 2 is used for vault files and 1 for all others.
            val playerType = if (fragment.isInVault) {
                2
            } else {
                1
            }
            val videoPlayIntent = VideoPlayerHelper.createPlayerIntent(
                fragment.requireContext(),
                playListItems,
                playerType
            )
            videoPlayIntent.putExtra("key_position", position)
            // The source is one of four labels chosen by vault and folder flags, for example
            // "vault_folder" for a folder inside the vault.
            videoPlayIntent.putExtra(
                "event_source",
                if (fragment.isInVault) {
                    if (fragment.isInFolder) "vault_folder" else "vault_video"
                } else {
                    if (fragment.isInFolder) "local_folder" else "local_video"
                }
            )
            // IntentLaunchTask with 1 starts the player from this fragment once the interstitial
            // flow has finished.
            val launchActivity = IntentLaunchTask(1, fragment, videoPlayIntent)
            InterstitialAdController.getInstance()
                .showInterstitial(
                    fragment.requireActivity(),
                    "I_OpenFile",
                    ResultCallback(launchActivity)
                )
        }
    }
}
