/*
 * Relays events from the download bottom sheet to its fragment, mostly by posting small tasks
 * through AppContext instead of acting inside the callback. Media-ready and position-cleared
 * events are dropped when the fragment has no activity or is not active. Position-cleared work is
 * delayed relative to the fragment's last click time. Dismissal acts at once on the fragment's web
 * browser area.
 */
package app.ui2;

import android.view.View;

import android.os.SystemClock;

import app.media.SourceHelper;
import app.news.ForYouActionRunnable;
import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.welvelix.common.AppContext;

public final class DownloadSheetCallback implements DownloadBottomSheetView.Callback {
    public final DownloadSheetFragment fragment;

    public DownloadSheetCallback(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        AppContext.post(new ActionRunnable(this, 0));
    }

    @Override
    public final void onError(long createTime, String url) {
        AppContext.post(new LoadUrlTask(this, createTime, url));
    }

    @Override
    public final void onMediaInfoReady(MediaDownloadInfo media) {
        DownloadSheetFragment sheetFragment = this.fragment;
        if (sheetFragment.getActivity() == null || !sheetFragment.isActive) {
            return;
        }
        int source = SourceHelper.detectSourceFromUrl(media.url);
        // A detected source code of 5 is ignored, and no refresh is posted.
        if (source == 5) {
            return;
        }
        AppContext.post(new RefreshItemRunnable(this, media, source));
    }

    @Override
    public final void onItemUrlChanged(int status, String savePath) {
        AppContext.post(new DeferredTask(this, status, savePath));
    }

    @Override
    public final void onPositionCleared(int percent) {
        DownloadSheetFragment sheetFragment = this.fragment;
        if (sheetFragment.getActivity() == null || !sheetFragment.isActive) {
            return;
        }
        // A percent value of 5 is dropped in the same way as the source check in onMediaInfoReady.
        if (percent == 5) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long lastUpdate = sheetFragment.lastClickTime;
        // A last click time of zero skips the post entirely.
        if (lastUpdate == 0L) {
            return;
        }
        long timeDelta = now - lastUpdate;
        // Delays by the elapsed time when it is under one second, otherwise posts with no delay.
        // For example, a click 300 ms ago gives a 300 ms delay, and a click 1500 ms ago gives 0.
        long delay = timeDelta < 1000L ? timeDelta : 0L;
        AppContext.postDelayed(new DownloadResultRunnable(this, percent), delay);
    }

    @Override
    public final void onVideoListUpdated() {
        AppContext.post(new ForYouActionRunnable(this, 1));
    }

    @Override
    public final void onDismiss() {
        DownloadSheetFragment sheetFragment = this.fragment;
        // Resets the sheet, blocks touches and makes it fully transparent while keeping it VISIBLE,
        // so it stays laid out but unseen.
        sheetFragment.webBrowserArea.hide(sheetFragment.maskView, false);
        sheetFragment.webBrowserArea.setCanTouch(false);
        sheetFragment.webBrowserArea.setAlpha(0.0f);
        sheetFragment.webBrowserArea.setVisibility(View.VISIBLE);
    }
}
