/*
 * Plays local video files held in uriDataList and acts on the item at currentVideoIndex, handing
 * scan, rename, delete and details work to the bound presenter, whose results come back through
 * the LocalVideoPlayerView callbacks below. After a rename or removal, those callbacks update the
 * list and reopen the "VIDEO_FRAGMENT" player from fresh FloatingWindowArgs. System delete and
 * write-access prompts run through two IntentSender launchers, which are registered in onCreate
 * before anything can launch them. A play event is tracked on create, and the time played is
 * reported on destroy.
 */
package com.selsarel.main.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import ads2.AdsManager
import com.selsarel.common.business.LockController
import analytics.EventTracker
import callbacks.DeleteResultCallback
import callbacks.DetailsDismissCallback
import callbacks.RenameDismissCallback
import com.selsarel.main.model.BottomMenuDataModel
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter
import com.welvelix.common.ui.view.TitleBar
import com.welvelix.thvideoplayer.model.UriData
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity
import app.logging.Logger2
import com.welvelix.common.ThreadPoolExecutors
import app.view.callback.LocalVideoPlayerPresenterContract
import app.view.callback.LocalVideoPlayerView
import app.ui2.FileDetailsDialogFragment
import app.dialog.RenameFileDialog
import floatingwindow.FloatingWindowView
import app.media3.DownloadTaskActions
import app.media3.MediaQuery
import app.presenter.PresenterBinding
import floatingwindow.FloatingWindowArgs
import app.ui.listeners.AddPlayHistoryTask
import app.ui.listeners.RenameResultListener
import app.ui.listeners.UrlDataTask
import app.util2.AppUtils
import app.util2.FileUtils
import app.util2.PendingObjectStore
import java.io.File
import java.util.ArrayList
import java.util.HashMap

@PresenterBinding(LocalVideoPlayerPresenter::class)
class LocalVideoPlayerActivity : BaseVideoPlayerActivity<LocalVideoPlayerPresenterContract>(),
    LocalVideoPlayerView {

    /**
     * Wall-clock start set in onCreate; onDestroy subtracts it, so a start at 1,000 ms and a
     * destroy at 61,000 ms report 60,000.
     */
    @JvmField
    var startTime: Long = 0

    @JvmField
    var eventSource: String? = null

    @JvmField
    var deleteRequestLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    @JvmField
    var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    @JvmField
    var extraText: String? = null

    @JvmField
    var extraInfo: String? = null

    @JvmField
    var fromFileBrowser: Boolean = false

    /**
     * Read by the write-access callback registered in onCreate; the rename only goes ahead when
     * both this and pendingRenameName are non-null.
     */
    @JvmField
    var pendingRenamePath: String? = null

    @JvmField
    var pendingRenameName: String? = null

    override fun getContext(): Context? {
        return this
    }

    override fun onAddSuccess() {
        Toast.makeText(
            this,
            oneplayer.local.web.video.player.downloader.vault.R.string.add_success,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun createPlaybackHelper(context: Context): FloatingWindowView? {
        // The list is stored under "url_data_list" before the helper is built, so it is in the
        // store by the time UrlDataTask exists.
        PendingObjectStore.getInstance().put(uriDataList, "url_data_list")
        return UrlDataTask(context)
    }

    override fun requestDelete(deleteUris: ArrayList<Uri?>?) {
        // Below API 30 (R) nothing happens. Above it, null deleteUris or a launcher not yet
        // registered by onCreate throws on the !! operators.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val pi = MediaStore.createDeleteRequest(contentResolver, deleteUris!!)
            val request = IntentSenderRequest.Builder(pi.intentSender).build()
            deleteRequestLauncher!!.launch(request)

            LockController.getInstance()
            LockController.getInstance().passLockForNextGoForeground(this)
        }
    }

    override fun onPendingIntentReady(pi: PendingIntent) {
        // If the launcher is still null, the pending intent is dropped and none of the calls below
        // run.
        intentSenderLauncher?.run {
            val request = IntentSenderRequest.Builder(pi.intentSender).build()
            launch(request)

            LockController.getInstance()
            LockController.getInstance().passLockForNextGoForeground(this@LocalVideoPlayerActivity)
            AdsManager.getInstance()
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", so the tracked source and the duration report never get
        // null.
        eventSource = intent.getStringExtra("event_source") ?: ""
        val params = HashMap<String, Any?>()
        params["source"] = eventSource
        params["sample"] = "no"
        EventTracker.getInstance().trackEvent("play_video", params)
        // Both launchers are registered here because activity result registration has to happen
        // before the activity is started.
        deleteRequestLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            DeleteResultCallback(this)
        )
        intentSenderLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            // Write access granted: the rename kept by RenameResultListener goes ahead.
            ActivityResultCallback<ActivityResult> { result ->
                val path = pendingRenamePath
                val name = pendingRenameName
                // A cancelled or denied prompt leaves the file unchanged and shows no message.
                if (result.resultCode == RESULT_OK && path != null && name != null) {
                    presenter.renameVideo(path, name)
                }
            }
        )
        startTime = System.currentTimeMillis()
        fromFileBrowser = intent.getBooleanExtra("is_from_file_browser", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val duration = System.currentTimeMillis() - startTime
        MediaQuery.reportPlayComplete(duration, eventSource)
    }

    override fun getToolbarActions(): MutableList<TitleBar.TitleButtonInfo?>? {
        // Only a player opened from the file browser gets the add button; every other caller gets
        // an empty list.
        if (fromFileBrowser) {
            val actions = mutableListOf<TitleBar.TitleButtonInfo?>()
            actions.add(
                TitleBar.TitleButtonInfo(
                    TitleBar.IconResHolder(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_add_to_one_player),
                    TitleBar.NameResHolder(oneplayer.local.web.video.player.downloader.vault.R.string.add_to_one_player),
                    TitleBar.TitleButtonClickListener { _, _, _ ->
                        // The file the player shows is scanned into the media store; onAddSuccess
                        // reports it.
                        val path = uriDataList[currentVideoIndex].uri.path
                        if (path != null) {
                            presenter.scanFiles(listOf(File(path)))
                        }
                    }
                )
            )
            actions.addAll(ArrayList())
            return actions
        }
        return ArrayList()
    }

    override fun onShareRequested() {
        val shareUris = ArrayList<Uri?>()
        val path = uriDataList[currentVideoIndex].uri.path
        val shareFile: File? = path?.let { File(it) }
        // A Uri without a path skips sharing without telling the user.
        if (shareFile != null) {
            shareUris.add(AppUtils.getFileUri(this, shareFile))
            DownloadTaskActions.shareUris(this, shareUris)
        }
    }

    override fun onFloatingWindowRequested() {
        val data = uriDataList[currentVideoIndex]

        // The current item goes to the presenter's details lookup, which answers through
        // onShowFileDetails.
        presenter.showVideoDetails(data)
    }

    override fun onPipRequested() {
        val urlData = uriDataList[currentVideoIndex]
        val path = urlData.uri.path
        // The dialog opens with the current name minus its extension, and the file path is
        // captured now for RenameResultListener. If the user then switches videos, the path still
        // points to the file that was current when the dialog opened.
        val fragment = RenameFileDialog.createWithFileName(
            FileUtils.removeExtension(
                urlData.name
            )
        )
        showDialogFragment(fragment, "RenameFileDialogFragment")
        supportFragmentManager.setFragmentResultListener(
            "RenameFileDialogFragment_dismissed", this, RenameDismissCallback(this)
        )
        supportFragmentManager.setFragmentResultListener(
            "request_key", this, RenameResultListener(this, path)
        )
    }

    override fun onRenameSuccess(uri: Uri, name: String) {
        val uriData = uriDataList[currentVideoIndex]
        // The list entry takes the new name and Uri so later share, delete and rename calls use
        // the renamed file.
        uriData.name = name
        uriData.uri = uri
        // An empty name keeps the old title.
        if (!TextUtils.isEmpty(name)) {
            getTitleBar()?.getConfigure()?.setTitleText(TitleBar.TitleMode.View, name)?.apply()
        }
        val fragment: ThVideoViewActivity.VideoFragment? =
            supportFragmentManager.findFragmentByTag("VIDEO_FRAGMENT") as ThVideoViewActivity.VideoFragment?
        if (fragment != null) {
            // The arguments come from the fragment's own list, extras and index, so the same
            // position is reopened. prepareRestart runs before openVideoFromArgs.
            val args = FloatingWindowArgs().apply {
                dataList = fragment.mUriDataList
                extras = fragment.mIntentExtrasBundle
                index = fragment.currentIndex
            }
            fragment.prepareRestart()
            fragment.openVideoFromArgs(args)
        }
        Toast.makeText(
            this,
            oneplayer.local.web.video.player.downloader.vault.R.string.rename_success,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onRenameNameConflict() {
        val fragment =
            supportFragmentManager.findFragmentByTag("RenameFileDialogFragment") as RenameFileDialog?
        fragment?.dismissSafely(this)
        Toast.makeText(
            this,
            oneplayer.local.web.video.player.downloader.vault.R.string.name_exist,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onVideoIndexChanged(index: Int) {
        super.onVideoIndexChanged(index)
        // Adding play history runs as a task on the NORMAL_PRIORITY pool, not inside this
        // callback.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(AddPlayHistoryTask(this, index))
    }

    override fun onCloseRequested() {
        // Only the video on screen is passed to the presenter, wrapped in a one-element list.
        val history = ArrayList<UriData>().apply {
            add(uriDataList[currentVideoIndex])
        }
        presenter.deleteVideos(history)
    }

    override fun onItemRemoved(index: Int) {
        // The entry at currentVideoIndex is removed; the index argument is not read.
        uriDataList.removeAt(currentVideoIndex)
        if (uriDataList.isEmpty()) {
            finish()
        } else {
            // Wraps to the start once the removed item was last. For example, with three items at
            // index 2, removal leaves size 2, 2 > 1 holds, and playback reopens at 0.
            val newIndex = if (currentVideoIndex > uriDataList.size - 1) 0 else currentVideoIndex
            val fragment = supportFragmentManager.findFragmentByTag("VIDEO_FRAGMENT") as ThVideoViewActivity.VideoFragment?
            if (fragment != null) {
                val args = FloatingWindowArgs().apply {
                    dataList = fragment.mUriDataList
                    extras = fragment.mIntentExtrasBundle
                    this.index = newIndex
                }
                fragment.prepareRestart()
                fragment.openVideoFromArgs(args)
            }
            Toast.makeText(
                this,
                oneplayer.local.web.video.player.downloader.vault.R.string.delete_completed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onShowFileDetails(model: BottomMenuDataModel) {
        showDialogFragment(FileDetailsDialogFragment.newInstance(model), "LocalFileDetailsDialogFragment")
        // The "_dismissed" result key is the dialog's tag plus a suffix, the same pattern the
        // rename dialog uses.
        supportFragmentManager.setFragmentResultListener(
            "LocalFileDetailsDialogFragment_dismissed",
            this,
            DetailsDismissCallback(this)
        )
    }

    companion object {
        @JvmField
        val LOG: Logger2 = Logger2("LocalVideoPlayerActivity")
    }
}
