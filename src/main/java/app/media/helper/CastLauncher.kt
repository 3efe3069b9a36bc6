/*
 * Starts casting local media and opens the cast player screen. startCast checks the position,
 * then, depending on CastCapability, starts at once, starts in direct mode, or runs
 * PermissionHelper first. The paths that go on to cast end in startCastAsync, which runs
 * FileListTask on the HIGH_PRIORITY pool with the chosen directStart flag. openElleTia wraps a
 * UriData list in a CastRequest, parks it in PendingObjectStore and launches ElleTiaActivity.
 * toUriDataList builds such a list from FileInfo items.
 */
package app.media.helper

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import analytics.EventTracker
import com.welvelix.common.ThreadPoolExecutors
import app.player2.CastRequest
import app.player2.PlayerConfig
import app.player2.StreamSource
import app.util2.PendingObjectStore
import com.welvelix.thvideoplayer.model.UriData
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import com.welvelix.thvideoplayer.model.FileInfo
import app.util2.FileUtils
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter
import player.audio.AudioPlayerHolder
import kotlin.math.max
import kotlin.math.min

object CastLauncher {
    fun startCastAsync(
        position: Int, activity: FragmentActivity, mimeType: String?, items: List<FileInfo>,
        directStart: Boolean
    ) {
        // Runs off the calling thread; the arguments pass unchanged to FileListTask.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(FileListTask(position, activity, mimeType, items, directStart))
    }

    fun openElleTia(appContext: FragmentActivity, data: ArrayList<*>, i: Int, type: Int) {
        // Clamps the index into the list: with 5 items, 9 becomes 4 and -2 becomes 0.
        val min = min(max(i, 0), data.size - 1)
        // The cast is unchecked, so a non-UriData element fails only when the adapter reads it,
        // not here.
        @Suppress("UNCHECKED_CAST")
        val param = UriVideoPlayAdapter(data as List<UriData>)

        val session = try {
            // Types 0 and 3 get no session, and the elvis return below then leaves without
            // starting anything.
            if (type == 3 || type == 0) {
                null
            } else {
                CastRequest.create(
                    param,
                    min,
                    type,
                    0L,
                    PlayerConfig.CAST_LIST,
                    StreamSource.THINK_CAST_DEVICE
                )
            }
        } catch (_: IllegalArgumentException) {
            // An IllegalArgumentException from CastRequest.create is handled the same as no
            // session; other exceptions still propagate.
            null
        } ?: return

        val deviceName = CastCapability.deviceName()

        // The session is stored under a fixed key before the activity is started, so it is already
        // in the store when the launch happens.
        PendingObjectStore.getInstance().put(session, "cast_playback_activity_session")
        appContext.startActivity(
            Intent(appContext, ElleTiaActivity::class.java)
                .putExtra("extra_device_name", deviceName)
        )

        // Zero for both animations suppresses the transition for this launch.
        appContext.overridePendingTransition(0, 0)
    }

    fun startCast(
        position: Int, fragmentActivity: FragmentActivity, mimeType: String?, list: List<FileInfo>,
        directStart: Boolean
    ) {
        // An empty list or an out-of-range position does nothing at all.
        if (list.isNotEmpty() && position >= 0 && position < list.size) {
            // Audio items first release the shared AudioPlayerHolder; after that the flow matches
            // the non-audio branch.
            if (mimeType != null && mimeType.startsWith("audio/")) {
                AudioPlayerHolder.getInstance().release(fragmentActivity.applicationContext)
                // When ready, the event is tracked and checkReady must still pass; the task then
                // starts with directStart false.
                if (CastCapability.isReady()) {
                    EventTracker.getInstance().trackEvent("start_cast", null)
                    if (CastCapability.checkReady(fragmentActivity)) {
                        startCastAsync(position, fragmentActivity, mimeType, list, false)
                    }
                } else if (CastCapability.canAutoStart()) {
                    startCastAsync(position, fragmentActivity, mimeType, list, true)
                } else {
                    val callback =
                        object : PermissionHelper.Callback {
                            override fun onSuccess() {
                                EventTracker.getInstance().trackEvent("start_cast", null)
                                startCastAsync(position, fragmentActivity, mimeType, list, true)
                            }

                            // Cancelling still tracks the event and falls back to the ready-path
                            // check with directStart false.
                            override fun onCancel() {
                                EventTracker.getInstance().trackEvent("start_cast", null)
                                if (CastCapability.checkReady(fragmentActivity)) {
                                    startCastAsync(position, fragmentActivity, mimeType, list, false)
                                }
                            }
                        }
                    PermissionHelper.start(fragmentActivity, callback)
                }
            } else {
                if (CastCapability.isReady()) {
                    EventTracker.getInstance().trackEvent("start_cast", null)
                    if (CastCapability.checkReady(fragmentActivity)) {
                        startCastAsync(position, fragmentActivity, mimeType, list, false)
                    }
                } else if (CastCapability.canAutoStart()) {
                    startCastAsync(position, fragmentActivity, mimeType, list, true)
                } else {
                    val callback =
                        object : PermissionHelper.Callback {
                            override fun onSuccess() {
                                EventTracker.getInstance().trackEvent("start_cast", null)
                                startCastAsync(position, fragmentActivity, mimeType, list, true)
                            }

                            override fun onCancel() {
                                EventTracker.getInstance().trackEvent("start_cast", null)
                                if (CastCapability.checkReady(fragmentActivity)) {
                                    startCastAsync(position, fragmentActivity, mimeType, list, false)
                                }
                            }
                        }
                    PermissionHelper.start(fragmentActivity, callback)
                }
            }
        }
    }

    /**
     * Items with a null file are skipped, so the result can be shorter than the input and its
     * indices can drift. Every element must be a FileInfo, or the cast throws.
     */
    fun toUriDataList(videoFileInfos: ArrayList<*>): ArrayList<UriData> {
        val arrayList = ArrayList<UriData>()
        var i = 0
        val size = videoFileInfos.size
        while (i < size) {
            val fileItem = videoFileInfos[i] as FileInfo
            // The counter advances before the null check, so skipped items cannot stall the loop.
            i++
            val file = fileItem.file
            if (file != null) {
                val mimeType = FileUtils.getMimeType(fileItem.path)
                var fileMimeType = mimeType
                // Uri.fromFile gives a file-scheme URI, paired with the MIME type worked out from
                // the path.
                arrayList.add(UriData(Uri.fromFile(file), fileMimeType))
            }
        }
        return arrayList
    }
}
