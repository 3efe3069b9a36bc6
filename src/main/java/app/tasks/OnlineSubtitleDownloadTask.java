package app.tasks;

import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.thcommon_newsui.ui.activity.DeferredActionRunnable;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleDownloadInfo;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import java.io.IOException;

import app.injection.UiRunnable;
import app.logging.Logger2;
import floatingwindow.SubtitleResultRunnable;
import subtitle2.SubtitleInfo;

/**
 * Downloads the subtitle chosen in the online search result sheet on a worker thread: asks
 * OpenSubtitles for its link, saves it next to the video (or in the public subtitle folder) and
 * applies it to the player on the main thread. Each failure is reported on the sheet, which
 * enables its confirm button again.
 */
public final class OnlineSubtitleDownloadTask implements Runnable {
    public static final Logger2 LOG = new Logger2("OnlineSubtitleDownloadTask");

    public final SubtitleSearchResultSheetView sheet;
    public final SubtitleInfo subtitle;

    public OnlineSubtitleDownloadTask(SubtitleSearchResultSheetView sheet, SubtitleInfo subtitle) {
        this.sheet = sheet;
        this.subtitle = subtitle;
    }

    @Override
    public final void run() {
        try {
            OpenSubtitleDownloadInfo info = sheet.openSubtitleController.requestDownload(subtitle.fileId);
            if (info == null || TextUtils.isEmpty(info.getDownloadUrl())) {
                AppContext.runOnUiThread(new DeferredActionRunnable(sheet, 2));
                return;
            }
            String fileName = TextUtils.isEmpty(info.getFileName()) ? subtitle.fileName : info.getFileName();
            String savePath = sheet.resolveSubtitlePath(TextUtils.isEmpty(fileName) ? String.valueOf(subtitle.fileId) : fileName);
            if (savePath == null) {
                throw new IOException("no writable subtitle folder");
            }
            if (!SubtitleDownloader.downloadSubtitle(info.getDownloadUrl(), savePath)) {
                throw new IOException("download failed");
            }
            AppContext.runOnUiThread(() -> {
                SubtitleController controller = sheet.subtitleController;
                // applySubtitle only loads with a renderer and a current video; otherwise the file
                // stays downloaded and the sheet says to apply it by hand.
                boolean applied = controller != null && controller.renderer != null && !TextUtils.isEmpty(controller.videoPath);
                if (applied) {
                    controller.applySubtitle(savePath, null, null);
                }
                new SubtitleResultRunnable(sheet, applied, savePath).run();
            });
        } catch (Exception e) {
            LOG.error("Failed to download subtitle " + subtitle, e);
            AppContext.runOnUiThread(new UiRunnable(3, sheet, e));
        }
    }
}
