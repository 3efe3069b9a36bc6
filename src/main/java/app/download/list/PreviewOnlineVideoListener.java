/*
 * Opens the online preview screen for a download task in the download list. On each click it reads
 * the task's file URL, page URL, user agent, file name, header JSON and audio flag. It turns the
 * headers and audio flag into extra arguments and starts the preview from the adapter's activity.
 */
package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;
import app.media.helper.ThumbnailHelper;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;

public final class PreviewOnlineVideoListener implements View.OnClickListener {
    public final DownloadListAdapter4 owner;
    public final DownloadTaskItem item;

    public PreviewOnlineVideoListener(DownloadListAdapter4 owner, DownloadTaskItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DirectBrowserDownloadManagerActivity activity = owner.activity;
        DownloadTaskItem task = item;
        String fileUrl = task.url;
        String pageUrl = task.webUrl;
        String userAgent = task.userAgent;
        String fileName = task.fileName;
        boolean isAudio = task.isAudio;
        String headersJson = task.headers;
        PreviewOnlineVideoActivity.start(activity, fileUrl, pageUrl, userAgent, fileName, ThumbnailHelper.buildArgs(headersJson, isAudio), true, false);
    }
}
