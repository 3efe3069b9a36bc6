/*
 * Receives callbacks from the download bottom sheet shown by DetectActivity, and only two of them
 * act. When media info arrives while the activity is still alive, the source found from its URL is
 * handed to the main thread inside a DetectItemRunnable. Dismissing the sheet resets the
 * activity's media detect state.
 */
package app.ui.listeners;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.ui.activity.DetectActivity;
import com.selsarel.main.ui.view.DownloadBottomSheetView;

import com.welvelix.common.AppContext;
import app.media.SourceHelper;

public final class DownloadSheetListener implements DownloadBottomSheetView.Callback {
    public final DetectActivity activity;

    @Override
    public final void onVideoListUpdated() {
    }

    @Override
    public final void onItemUrlChanged(int i, String appName) {
    }

    @Override
    public final void onPositionCleared(int i) {
    }

    public DownloadSheetListener(DetectActivity detectActivity) {
        this.activity = detectActivity;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onMediaInfoReady(MediaDownloadInfo mediaDownloadInfo) {
        // Nothing is posted once the activity is finishing, and a detected source code of 5 is
        // skipped as well.
        if (!this.activity.isFinishing()) {
            int detectSourceFromUrl = SourceHelper.detectSourceFromUrl(mediaDownloadInfo.url);
            if (detectSourceFromUrl != 5) {
                // The item work runs later on the main thread through AppContext.postToMain, not
                // inside this callback.
                AppContext.postToMain(new DetectItemRunnable(this, mediaDownloadInfo, detectSourceFromUrl));
                return;
            }
        }
    }

    @Override
    public final void onError(long errorCode, String errorMessage) {
    }

    @Override
    public final void onDismiss() {
        // The reset passes null and false on every dismiss, whether or not any media was found.
        this.activity.mediaDetectState.update(null, false);
    }
}
