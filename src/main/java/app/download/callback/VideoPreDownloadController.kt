/*
 * Keeps a process-wide, in-memory registry of downloaded items per video id, with per-id update
 * times, and answers queries over it. Items within an id are grouped by their duration value,
 * which both the distinct-count query and the eviction helper use as the group key. Clearing an id
 * drops its items and size entry and posts a ClearCacheEvent on the default EventBus. The
 * companion holds the lazily created singleton and a probe that issues a GET for an M3U8 segment
 * through the shared client from SingletonHolder to estimate bytes per second.
 */
package app.download.callback

import android.os.SystemClock
import android.text.TextUtils
import app.media3.SingletonHolder
import app.download.model.DownloadCounter
import app.download.model.VideoDownloadItem
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.NoSuchElementException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import com.jeffmony.downloader.m3u8.M3U8Seg
import org.greenrobot.eventbus.EventBus
import app.logging.Logger2

class VideoPreDownloadController {
    /**
     * Outer key is the video id and the inner map holds that id's items by string key; the methods
     * here read or change it only while holding the outer map's own lock.
     */
    val entriesByKey: HashMap<String, HashMap<String, VideoDownloadItem>> = HashMap()

    val sizesByKey: HashMap<String, Any> = HashMap()

    // last update time per key, in SystemClock.elapsedRealtime() millis
    val lastUpdateTimes: HashMap<String, Long> = HashMap()

    val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(3)
    val prepareExecutor: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * A null id is ignored; otherwise the id's items and size entry are dropped, and the event is
     * posted even if the id had no entries.
     */
    fun remove(videoId: String?) {
        if (videoId == null) return
        synchronized(entriesByKey) {
            entriesByKey.remove(videoId)
        }
        sizesByKey.remove(videoId)
        EventBus.getDefault()
            .post(ClearCacheEvent(videoId))
    }

    /**
     * Returns a copy of the id's items made under the lock, so callers can iterate it after the
     * lock is released; a null, empty or unknown id gives null.
     */
    fun getEntries( videoId: String?): ArrayList<VideoDownloadItem>? {
        if (TextUtils.isEmpty(videoId)) {
            return null
        }
        synchronized(entriesByKey) {
            val items = entriesByKey[videoId]
            if (items != null) {
                return ArrayList<VideoDownloadItem>(items.values)
            }
        }
        return null
    }

    /**
     * Counts distinct duration values among non-audio items: non-audio durations 10, 10 and 20
     * plus an audio item give 2, and an unknown id gives 0.
     */
    fun countValidEntries( videoId: String?): Int {
        synchronized(entriesByKey) {
            val items = entriesByKey[videoId]
            val ids = HashSet<Long>()
            if (items != null && !items.isEmpty()) {
                for (item in items.values) {
                    if (!item.isAudio) {
                        ids.add(item.duration)
                    }
                }
            }

            return ids.size
        }
    }

    /**
     * Takes the map lock and the time lock one after the other, never together; an id with no
     * entries, or with no positive recorded time, is never expired.
     */
    fun isExpired( videoId: String?): Boolean {
        synchronized(entriesByKey) {
            if (!entriesByKey.containsKey(videoId)) return false
        }
        var millis: Long
        synchronized(lastUpdateTimes) {
            millis = lastUpdateTimes[videoId] ?: 0L
            if (millis <= 0L) {
                return false
            }
        }
        // entries expire 30 minutes after the last update
        return SystemClock.elapsedRealtime() - millis > 1800000L
    }

    class CacheHolder

    /**
     * Posted by remove with the removed video id as its only value.
     */
    class ClearCacheEvent(val url: String) {}

    class RequestHolder

    class DownloadHolder

    companion object {
        @Volatile
        var INSTANCE: VideoPreDownloadController? = null

        /**
         * Groups by duration, ranks each group by its newest createdTime, and removes whole
         * groups, oldest first, until at most maxSize remain, lowering counter.total by the number
         * of entries removed but not below 0. Example: groups 1 (times 5 and 9) and 2 (time 7)
         * with maxSize 1 give ranks {1: 9, 2: 7}, so group 2 goes and total drops by 1.
         */
        fun evictOldest(
            entries: MutableMap<String, VideoDownloadItem>,
            counter: DownloadCounter,
            maxSize: Int
        ) {
            if (maxSize <= 0 || entries.isEmpty()) {
                return
            }

            // latest time per group
            val ids = HashMap<Long, Long>()
            for (item in entries.values) {
                val videoId = item.duration
                val createdTime = item.createdTime
                val previousTime = ids[videoId]
                if (previousTime == null || createdTime > previousTime) {
                    ids[item.duration] = createdTime
                }
            }

            while (ids.size > maxSize) {
                // remove every entry of the group with the smallest time
                var latestIds: Long = Long.MAX_VALUE
                var foundId: Long = 0
                // Strict less-than keeps the first group met in map order when two share the
                // smallest time.
                for (item in ids.entries) {
                    if (item.value < latestIds) {
                        foundId = item.key
                        latestIds = item.value
                    }
                }

                var current: Int = 0
                val itr = entries.entries.iterator()
                while (itr.hasNext()) {
                    val entry = itr.next()
                    if (entry.value.duration == foundId) {
                        itr.remove()
                        current++
                    }
                }

                counter.total = Math.max(0, counter.total - current)
                ids.remove(foundId)
            }
        }

        @JvmStatic
        fun getInstance(): VideoPreDownloadController {
            if (INSTANCE == null) {
                synchronized(VideoPreDownloadController::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VideoPreDownloadController()
                    }
                }
            }

            return INSTANCE!!
        }

        @JvmField
        val LOGGER = Logger2(
            "VideoPreDownloadController"
        )


        /**
         * Returns 0 for an empty or non-HTTP(S) URL, a missing body or a non-success status; I/O
         * and NoSuchElementException failures are logged at debug level and also yield 0, and use
         * closes the response on every path.
         */
        fun getDownloadRatio(segment: M3U8Seg, headers: Map<String, String>): Float {
            if (TextUtils.isEmpty(segment.url)) {
                return 0f
            }

            var client: HttpUrl? = null
            try {
                client = segment.url.toHttpUrl()
            } catch (ignored: IllegalArgumentException) {
            }
            if (client == null) {
                LOGGER.w("Not http url: " + segment.url)
                return 0f
            }


            val builder = Headers.Builder()
            for (entry in headers.entries) {
                builder.add(entry.key, entry.value)
            }

            val context: Request = Request.Builder()
                .headers(builder.build()).get()
                .url(client)
                .build()

            try {
                SingletonHolder.getInstance().newCall(context).execute().use { response ->
                    val body = response.body
                    return if (body == null || !response.isSuccessful) {
                        0f
                    } else {
                        // Bytes per second of this segment: the served length over the segment's
                        // duration; a body of 500 bytes over 2 s gives 250. An unknown length of
                        // -1 yields a negative rate.
                        body.contentLength().toFloat() / segment.duration
                    }
                }
            } catch (e: IOException) {
                LOGGER.d(
                    null,
                    e
                )
            } catch (e: NoSuchElementException) {
                LOGGER.d(
                    null,
                    e
                )
            }

            return 0f
        }
    }
}
