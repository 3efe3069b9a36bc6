/*
 * Runs on a pool thread after a cache miss in ThumbnailRequest.updateView. It opens a
 * SubtitleSettingsDao with the request's context and looks up the request's video path. A video
 * has a subtitle when its settings exist with a non-empty name. The answer is cached under the
 * plain video path, while the tag key held in path is only passed on to TagVisibilityTask, which
 * applies it on the UI thread if the view still carries that key.
 */
package app.tasks;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import app.tasks.SubtitleStatusCache.ThumbnailRequest;
import app.database2.SubtitleSettingsDao;
import com.welvelix.common.AppContext;

/**
 * Checks on a worker whether a video has a subtitle. A failed query is not cached and leaves the
 * view hidden, so the next bind checks again.
 */
public final class SubtitleStatusCheckTask implements Runnable {
    public final ThumbnailRequest holder;
    public final String path;
    public final View view;

    public SubtitleStatusCheckTask(ThumbnailRequest subtitleHolder, String videoPath, View view) {
        this.holder = subtitleHolder;
        this.path = videoPath;
        this.view = view;
    }

    @Override
    public void run() {
        ThumbnailRequest subtitleHolder = holder;
        String videoPath = subtitleHolder.videoPath;
        boolean hasSubtitle = false;
        try {
            SubtitleSettingsDao dao = new SubtitleSettingsDao(subtitleHolder.context);
            SubtitleSettingsInfo settings = dao.findByVideoPath(videoPath);
            boolean found = settings != null && !TextUtils.isEmpty(settings.name);
            hasSubtitle = found;
        } catch (Exception e) {
            SubtitleStatusCache.LOG.error("Failed to check subtitle status for: " + videoPath, e);
            return;
        }
        // The cache is filled before the UI update is posted, so a rebind that happens meanwhile
        // finds the answer in the cache.
        SubtitleStatusCache.cache.put(videoPath, hasSubtitle);
        SubtitleStatusCache.LOG.debug("Cache miss: Detected and cached " + hasSubtitle + " for " + videoPath);
        final String bindPath = this.path;
        final View targetView = this.view;
        final boolean finalHasSubtitle = hasSubtitle;
        ThumbnailRequest finalHolder = subtitleHolder;
        AppContext.runOnUiThread(new TagVisibilityTask(finalHolder, bindPath, targetView, finalHasSubtitle));
    }
}
