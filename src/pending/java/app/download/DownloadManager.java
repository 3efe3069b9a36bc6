/*
 * Routes download tasks to one of two downloaders by their segmented flag. Segmented tasks are
 * keyed in CastPlayer.taskMap by URL, using the second URL when usesSecondUrl is set, and are
 * started through SegmentedVideoDownloader. Other tasks go to SingleFileDownloader, whose
 * queuedTasks and pausedTasks lists are accessed here under its lock. Pausing, resuming and the
 * activity check each repeat this split, so both downloaders must agree on task ids and URLs.
 */
package app.download;

import app.logging.Logger2;

import app.media4.PlaylistTypeChecker;

import app.task3.VideoTaskItem;

import app.player2.CastPlayer;

import logging.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager {
    public static final Logger2 LOG = new Logger2("Downloader");
    public final SingleFileDownloader singleFilePool = new SingleFileDownloader();
    public final SegmentedVideoDownloader subtitle = new SegmentedVideoDownloader();

    public final boolean isTaskActive(long taskId) {
        // A task counts as active if the single-file downloader holds it, or if the segmented
        // downloader knows its id and the player still tracks its URL.
        if (!this.singleFilePool.hasTask(taskId)) {
            ChannelListFilter video = this.subtitle.tasks.get(taskId);
            boolean active = false;
            if (video != null) {
                CastPlayer castVideoCastPlayer = CastPlayer.getInstance();
                String url = video.usesSecondUrl ? video.secondUrl : video.url;
                if (castVideoCastPlayer.taskMap.containsKey(url)) {
                    active = true;
                }
            }
            if (!active) {
                return false;
            }
        }
        return true;
    }

    public final boolean pause(ChannelListFilter task) {
        if (task.segmented) {
            // A segmented pause goes through the player; a URL the player no longer tracks is only
            // logged.
            String url = task.usesSecondUrl ? task.secondUrl : task.url;
            LogHelper.appendAndLog(new StringBuilder("pause download "), url, LOG);
            CastPlayer castPlayer = CastPlayer.getInstance();
            if (castPlayer.taskMap.containsKey(url)) {
                castPlayer.pause(castPlayer.taskMap.get(url));
            }
        } else {
            SingleFileDownloader manager = this.singleFilePool;
            long taskId = task.id;
            Logger2 logger = SingleFileDownloader.LOG;
            logger.debug("Pause " + taskId);

            ChannelListFilter task2;
            synchronized (manager.lock) {
                task2 = SingleFileDownloader.findTask(taskId, manager.queuedTasks);
            }
            // A task still waiting in the queue is marked paused, removed from the queue and
            // reported through onWaiting.
            if (task2 != null) {
                logger.debug("In queue, just pause");
                task2.paused = true;
                synchronized (manager.lock) {
                    manager.queuedTasks.remove(task2);
                }
                DownloadListener listener = manager.listener;
                if (listener != null) {
                    listener.onWaiting(task2.id);
                }
            } else {
                ChannelListFilter task3;
                synchronized (manager.lock) {
                    task3 = SingleFileDownloader.findTask(taskId, manager.pausedTasks);
                }
                // A task found in pausedTasks is only flagged here and reported through
                // onCompleted; this method does nothing else to its transfer.
                if (task3 != null) {
                    task3.paused = true;
                    if (manager.listener != null) {
                        logger.debug("Downloading, begin pausing");
                        manager.listener.onCompleted(task3.id);
                    }
                } else {
                    logger.debug("Cannot find task:" + taskId);
                }
            }
        }
        // Segmented tasks always report true; a single-file task reports true only once the
        // downloader no longer holds it.
        return task.segmented || !this.singleFilePool.hasTask(task.id);
    }

    public final void startOrResume(ChannelListFilter task) {
        if (task.segmented) {
            SegmentedVideoDownloader subtitleVideoDownloader = this.subtitle;
            String url = task.usesSecondUrl ? task.secondUrl : task.url;
            ConcurrentHashMap<Long, ChannelListFilter> tasks = subtitleVideoDownloader.tasks;
            // Resume only when the task is known here and still tracked by the player
            if (tasks.containsKey(task.id) && tasks.get(task.id) != null && CastPlayer.getInstance().taskMap.containsKey(url)) {
                // Headers come from headersJson and the URL list from urlsJson; an empty or
                // unparsable list falls back to downloadUrl alone.
                HashMap headersMap = PlaylistTypeChecker.parseStringToMap(task.headersJson);
                ArrayList headerList = PlaylistTypeChecker.parseStringToList(task.urlsJson);
                if (headerList.size() == 0) {
                    headerList.add(task.downloadUrl);
                }
                CastPlayer castPlayer2 = CastPlayer.getInstance();
                if (castPlayer2.taskMap.containsKey(url)) {
                    VideoTaskItem videoTaskInfo = castPlayer2.taskMap.get(url);
                    castPlayer2.resume(videoTaskInfo, headersMap, headerList);
                }
                return;
            }
            // A segmented task that is unknown here, or no longer tracked by the player, starts a
            // fresh download.
            subtitleVideoDownloader.startDownload(task);
            return;
        }
        // Non-segmented tasks always go into the single-file queue, whether they are new or were
        // paused before.
        this.singleFilePool.enqueue(task);
    }
}
