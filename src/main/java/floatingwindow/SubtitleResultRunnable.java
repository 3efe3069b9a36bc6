/*
 * Reports the result of applying a downloaded subtitle. On success it logs, shows a short toast
 * with the localised success text and records a tracking event. On failure it logs an error and
 * shows a long toast saying the file must be applied manually. Toast.makeText needs a thread with
 * a Looper, so this must run on one such as the main thread.
 */
package floatingwindow;

import android.view.View;
import android.widget.Toast;

import analytics.EventTracker;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import oneplayer.local.web.video.player.downloader.vault.R;

// 字幕下载结果 Runnable - 显示字幕应用结果提示
public final class SubtitleResultRunnable implements Runnable {
    private final SubtitleSearchResultSheetView subtitleView;
    private final boolean success;
    private final String message;

    public SubtitleResultRunnable(SubtitleSearchResultSheetView view, boolean success, String message) {
        this.subtitleView = view;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.success) {
            String successMsg = this.subtitleView.getContext().getString(R.string.subtitle_download_success);
            // The message goes only into the log; the toast shows just the localised string.
            SubtitleSearchResultSheetView.LOG.info(successMsg + " and applied: " + this.message);

            Toast.makeText(this.subtitleView.getContext(), successMsg, Toast.LENGTH_SHORT).show();

            EventTracker.getInstance().trackEvent("download_online_subtitle_success", null);
        } else {
            // 下载成功但应用失败
            String errorMsg = this.subtitleView.getContext().getString(R.string.subtitle_downloaded_but_failed_to_apply_manually);
            SubtitleSearchResultSheetView.LOG.error(errorMsg + ": " + this.message, null);

            Toast.makeText(this.subtitleView.getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }
}
