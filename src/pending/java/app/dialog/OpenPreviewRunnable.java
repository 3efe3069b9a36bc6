/*
 * Ad-flow callback that opens PreviewOnlineVideoActivity for a detected video once the
 * interstitial flow finishes. It passes the URL, title, thumbnail and cover, plus extras built
 * from the item's local path and paused flag. The fragment's guide mode is passed for both final
 * flags.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.PreviewOnlineVideoActivity;

import com.velvotra.director.InterstitialAdController;
import app.download.model.VideoDownloadItem;
import app.media.helper.ThumbnailHelper;

public final class OpenPreviewRunnable implements InterstitialAdController.Callback {
    public final DetectFragmentHolder holder;
    public final String url;
    public final VideoDownloadItem info;

    public OpenPreviewRunnable(DetectFragmentHolder detectFragmentHolder, String str, VideoDownloadItem videoDownloadItem) {
        this.holder = detectFragmentHolder;
        this.url = str;
        this.info = videoDownloadItem;
    }

    @Override // app.ads2.InterstitialAdController.Callback
    public final void onFlowFinished() {
        MediaSelectBottomSheetFragment fragment = holder.fragment;
        // A detached fragment ends the flow without opening the preview.
        if (fragment.isDetached()) return;
        FragmentActivity activity = holder.fragment.getActivity();
        String str = this.url;
        String str2 = this.info.title;
        String thumb = this.info.thumbnailUrl;
        String cover = this.info.coverUrl;
        boolean isPlayManage = this.info.isPaused;
        Bundle bundle = ThumbnailHelper.buildArgs(this.info.localPath, isPlayManage);
        // The duration is stored in string form under the groupId key of the extras.
        bundle.putString("groupId", String.valueOf(this.info.duration));
        boolean guide = (fragment.isGuideMode);
        PreviewOnlineVideoActivity.start(activity, str, str2, thumb, cover, bundle, guide, guide);
    }
}
