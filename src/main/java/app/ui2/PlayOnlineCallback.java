/*
 * Runs when the interstitial flow before online playback finishes. Unless the fragment is
 * detached, it opens PreviewOnlineVideoActivity with the stored URL and the task's title,
 * thumbnail and referer. Extra args from ThumbnailHelper carry the referer list, the m3u8 flag and
 * the task id as "groupId".
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import app.media.helper.ThumbnailHelper;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;

public final class PlayOnlineCallback implements InterstitialAdController.Callback {
    public final DownloadingListFragment fragment;
    public final String url;
    public final DownloadTaskData taskData;

    public PlayOnlineCallback(DownloadingListFragment fragment, String url, DownloadTaskData taskData) {
        this.fragment = fragment;
        this.url = url;
        this.taskData = taskData;
    }

    @Override
    public void onFlowFinished() {
        DownloadingListFragment listFragment = fragment;
        // A detached fragment starts nothing, because the ad may finish after the fragment has
        // left its activity.
        if (listFragment.isDetached()) return;

        FragmentActivity activity = listFragment.getActivity();
        // The URL comes from the constructor, not from taskData.
        String url = this.url;
        DownloadTaskData data = taskData;
        String title = data.title;
        String thumbnail = data.thumbnailUrl;
        String referer = data.referer;
        boolean isM3u8 = data.isM3u8;
        String refererListStr = data.refererListStr;
        long id = data.getId();

        Bundle args = ThumbnailHelper.buildArgs(refererListStr, isM3u8);
        // The numeric task id is passed as a string, for example 42 becomes "42".
        args.putString("groupId", String.valueOf(id));

        PreviewOnlineVideoActivity.start(activity, url, title, thumbnail, referer, args, true, false);
    }
}
