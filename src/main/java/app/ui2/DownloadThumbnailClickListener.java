/*
 * Reloads the thumbnail of the fragment's download task into the given ImageView when it is
 * clicked.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.media.helper.ThumbnailHelper;
import com.selsarel.main.business.download.model.DownloadTaskData;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadThumbnailClickListener implements View.OnClickListener {
    public final MoreSingleFragment fragment;
    public final ImageView thumbnailView;

    public DownloadThumbnailClickListener(MoreSingleFragment moreSingleFragment, ImageView imageView) {
        this.fragment = moreSingleFragment;
        this.thumbnailView = imageView;
    }

    @Override
    public final void onClick(View view) {
        MoreSingleFragment moreSingleFragment = this.fragment;
        // Every value is read from the fragment's downloadTask at click time, so a task that was
        // replaced since this listener was created is the one used.
        DownloadTaskData downloadTaskData = moreSingleFragment.downloadTask;
        Context context = moreSingleFragment.requireContext();
        String sourceUrl = downloadTaskData.sourceUrl;
        String savePath = downloadTaskData.savePath;
        long id = downloadTaskData.id;
        String mimeType = downloadTaskData.mimeType;
        long createTime = downloadTaskData.createdTime;
        // R.drawable.ic_default_unknown is passed as the fallback image together with the task's
        // url, save path, id, mime type and creation time.
        ThumbnailHelper.loadThumbnail(context, thumbnailView, sourceUrl, savePath, id, mimeType, createTime, R.drawable.ic_default_unknown);
    }
}
