/*
 * Tracks image downloads grouped by a group id: taskMap maps each group to its items keyed by url,
 * and groupMap holds each group's DownloadCounter of items not yet downloaded. The constructor
 * builds a PlaylistAdapter and attaches a listener whose progress callback copies quality and
 * total size into the matching item. cancelDownload drops an item, decrements its group's counter
 * and posts the new count as a NotDownloadedEvent on the default EventBus. One shared instance is
 * created lazily through getInstance.
 */
package app.download.callback;

import android.content.Context;

import app.logging.Logger2;
import logging.LogUtils;
import app.download.model.DownloadCounter;
import app.download.model.VideoDownloadItem;
import app.web.WebConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImagePreDownloadController {

    public static final Logger2 log = new Logger2("ImagePreDownloadController");
    public static volatile ImagePreDownloadController instance;
    public static final int maxTaskCount = 100;
    public static final int maxItemCount = 100;

    public final PlaylistAdapter downloader;
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, VideoDownloadItem>> taskMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, DownloadCounter> groupMap = new ConcurrentHashMap<>();

    public static final class EmptyHolder {
    }

    public static ImagePreDownloadController getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPreDownloadController.class) {
                // The second check inside the lock stops threads that passed the first check
                // together from creating two instances; the volatile field makes the finished
                // object visible to them.
                if (instance == null) {
                    // Keeps the application context rather than the caller's, since the instance
                    // is held in a static field.
                    instance = new ImagePreDownloadController(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public ImagePreDownloadController(Context context) {
        context = context.getApplicationContext();
        downloader = new PlaylistAdapter(context);
        downloader.listener = new PlaylistAdapter.DownloadListener() {
            @Override
            public void onDownloadStart(PlaylistAdapter.DownloadTask task) {
                if (WebConfig.enabled) {
                    LogUtils.appendAndLog(new StringBuilder("onDownloadStart, url: "), task.url, log);
                }

                VideoDownloadItem item = getTask(task.groupId, task.url);

            }

            @Override
            public void onDownloadProgress(PlaylistAdapter.DownloadTask task, long total, String quality) {
                // Progress for a group or url no longer in taskMap, for example after
                // cancelDownload removed it, is dropped.
                Map<String, VideoDownloadItem> items = taskMap.get(task.groupId);
                if (items != null) {
                    VideoDownloadItem item = items.get(task.url);
                    if (item != null) {
                        // A null quality or a total of 0 or less leaves the previous values in
                        // place.
                        if (quality != null) {
                            item.quality = quality;
                        }
                        if (total > 0) {
                            item.totalBytes = total;
                        }
                    }
                }

            }
        };

    }

    public static void cancelDownload(ImagePreDownloadController controller, PlaylistAdapter.DownloadTask task) {
        Map<String, VideoDownloadItem> items = controller.taskMap.get(task.groupId);
        if (items != null) {
            items.remove(task.url);
        }
        DownloadCounter counter = controller.groupMap.get(task.groupId);
        if (counter != null) {
            // Decrements by one per call, then posts the count found again in groupMap under
            // counter.key.
            counter.total--;
            controller.postNotDownloadedCount(counter.key);
            LogUtils.appendAndLog(new StringBuilder("cancelDownload, notDownloadedCount--, notDownloadedCount = "), counter.total, log);
        }
    }

    /**
     * Returns null for a null argument, an unknown group or a url absent from the group.
     */
    public final VideoDownloadItem getTask(String groupId, String url) {
        if (groupId == null || url == null) {
            return null;
        }

        Map<String, VideoDownloadItem> groupTasks = taskMap.get(groupId);
        if (groupTasks == null) {
            return null;
        }

        return groupTasks.get(url);
    }

    public final void postNotDownloadedCount(String groupId) {
        DownloadCounter counter = groupMap.get(groupId);
        // A group with no counter is reported with a count of 0.
        EventBus.getDefault().post(new NotDownloadedEvent(groupId, counter == null ? 0 : counter.total));
    }

    public static final class NotDownloadedEvent {
        public final String groupId;
        public final int count;

        public NotDownloadedEvent(String groupId, int count) {
            this.groupId = groupId;
            this.count = count;
        }
    }

    public static final class TaskKey {
        public final String url;
        public final String path;

        public TaskKey(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }
}
