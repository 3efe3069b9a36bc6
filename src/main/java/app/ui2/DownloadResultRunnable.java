/*
 * Posted work that decides whether the download sheet opens its image/video selection dialog. It
 * reads the media result from the sheet's bottom view, copies the image and video counts into the
 * fragment and logs them. If either count is non-zero, it cancels the fragment's pending delayed
 * post and opens the dialog in the stored mode.
 */
package app.ui2;

import com.selsarel.main.ui.view.DownloadBottomSheetView;

import com.selsarel.main.model.DownLoadMediaResult;
import logging.LogUtils;
import app.logging.Logger2;

public final class DownloadResultRunnable implements Runnable {
    public final DownloadSheetCallback fragment;
    public final int mode;

    public DownloadResultRunnable(DownloadSheetCallback downloadSheetCallback, int i) {
        this.fragment = downloadSheetCallback;
        this.mode = i;
    }

    public final void run() {
        DownloadSheetFragment downloadSheetFragment = this.fragment.fragment;
        // If the fragment has no view, or there is no media result, the method stops here without
        // touching the counts.
        if (downloadSheetFragment.getView() == null) {
            return;
        }
        DownloadBottomSheetView downloadBottomSheetView = downloadSheetFragment.webBrowserArea;
        DownLoadMediaResult mediaResult = downloadBottomSheetView != null ? downloadBottomSheetView.getMediaResult() : null;
        if (mediaResult == null) {
            return;
        }
        downloadSheetFragment.imageCount = mediaResult.getImageCount();
        downloadSheetFragment.videoCount = mediaResult.getVideoCount();
        Logger2 logger2 = DownloadSheetFragment.LOG;
        StringBuilder sb = new StringBuilder("showResult. video count == ");
        sb.append(downloadSheetFragment.videoCount);
        sb.append(" img count ==");
        LogUtils.log(sb, downloadSheetFragment.imageCount, logger2);
        if (downloadSheetFragment.videoCount == 0 && downloadSheetFragment.imageCount == 0) {
            return;
        }
        // The delayed post is cancelled only when there is something to show; with both counts at
        // zero it stays pending.
        downloadSheetFragment.cancelDelayedPost();
        // Checked again as in the fragment's own result handler.
        if (downloadSheetFragment.videoCount == 0 && downloadSheetFragment.imageCount == 0) {
            return;
        }
        downloadSheetFragment.showImageVideoSelectDialog(this.mode);
    }
}
