/*
 * Applies a background subtitle-status answer to a list view on the UI thread. The view's tag must
 * still equal the key captured when the check began. If the view was rebound to another video in
 * the meantime, its tag differs and the update is skipped, so only the latest binding decides
 * visibility.
 */
package app.tasks;

import android.view.View;

import app.tasks.SubtitleStatusCache.ThumbnailRequest;

public final class TagVisibilityTask implements Runnable {
    public final ThumbnailRequest holder;
    public final String path;
    public final View view;
    public final boolean visible;

    public TagVisibilityTask(ThumbnailRequest holder, String path, View view, boolean visible) {
        this.holder = holder;
        this.path = path;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public final void run() {
        ThumbnailRequest nv = this.holder;
        String videoPath = nv.videoPath;
        View view = this.view;
        Object currentTag = view.getTag();
        if (!this.path.equals(currentTag)) {
            SubtitleStatusCache.LOG.debug("Tag mismatch, View has been recycled. Skip update.");
            return;
        }
        if (this.visible) {
            view.setVisibility(View.VISIBLE);
            SubtitleStatusCache.LOG.debug("Displayed subtitle tag for: " + videoPath);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
