package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;
import app.media.helper.ThumbnailHelper;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;

/**
 * Opens a preview of a download task's online video, passing its URL, page URL, user agent, name
 * and headers.
 */
public final class PreviewOnlineVideoListener implements View.OnClickListener {
    public final PlaybackState owner;
    public final DownloadTaskItem item;

    public PreviewOnlineVideoListener(PlaybackState owner, DownloadTaskItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DirectBrowserDownloadManagerActivity activity = owner.launcher.activity;
        DownloadTaskItem task = item;
        String fileUrl = task.url;
        String pageUrl = task.pageUrl;
        String userAgent = task.userAgent;
        String fileName = task.fileName;
        boolean isAudio = task.isAudio;
        String headersJson = task.headers;
        // The headers JSON and audio flag are packed into the preview arguments by
        // ThumbnailHelper.buildArgs.
        PreviewOnlineVideoActivity.start(activity, fileUrl, pageUrl, userAgent, fileName, ThumbnailHelper.buildArgs(headersJson, isAudio), true, false);
    }
}
