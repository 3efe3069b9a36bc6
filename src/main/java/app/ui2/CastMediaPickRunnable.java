/*
 * Opens the cast media picker for one video, passing MediaType.VIDEO, the video's size, a null
 * argument, the path and the flag to CastMediaPickActivity.start.
 */
package app.ui2;

import com.selsarel.main.ui.activity.CastMediaPickActivity;

import app.media.MediaType;
import app.media.Summary;

public final class CastMediaPickRunnable implements Runnable {
    public final LocalFileItemListener owner;
    public final Summary video;
    public final String path;
    public final boolean flag;

    public CastMediaPickRunnable(LocalFileItemListener owner, Summary video, String path, boolean flag) {
        this.owner = owner;
        this.video = video;
        this.path = path;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // requireContext throws if the owner's fragment is not attached when this runnable runs.
        CastMediaPickActivity.start(owner.fragment.requireContext(), MediaType.VIDEO, video.size, null, path, flag);
    }
}
