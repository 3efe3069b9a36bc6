/*
 * Called when the interstitial flow finishes; opens a downloaded file in a fitting viewer, then
 * closes the empty handler activity with no transition. That activity supplies the lifecycle check
 * and downloadTaskId, while fragmentActivity reads prefs and launches everything. A taskId above 0
 * sends images and videos to the download-task viewers, APKs to the package installer and other
 * types to ACTION_VIEW. Any other taskId goes by URI: video plays in ThVideoViewActivity and other
 * types use ACTION_VIEW.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.velvotra.director.InterstitialAdController;
import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import app.media3.AppResolver;
import app.util2.AppUtils;
import app.util2.MimeTypes;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DownloadResultNotificationHandleEmptyActivity;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.io.File;

public final class OpenDownloadedFileCallback
        implements InterstitialAdController.Callback
{
    public final DownloadResultNotificationHandleEmptyActivity activity;
    public final DownloadTaskData task;
    public final FragmentActivity fragmentActivity;

    public OpenDownloadedFileCallback(
            DownloadResultNotificationHandleEmptyActivity activity,
            DownloadTaskData task,
            FragmentActivity fragmentActivity)
    {
        this.activity = activity;
        this.task = task;
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public final void onFlowFinished()
    {
        DownloadResultNotificationHandleEmptyActivity activity = this.activity;
        // If the handler is already finishing, nothing is opened and finish is not called again.
        if (activity.isFinishing()) {
            return;
        }
        File file = new File(task.localPath);
        String mimeType = task.mimeType;
        // The id comes from the handler activity, not from the task; it picks the branch at the
        // taskId check below.
        long taskId = activity.downloadTaskId;
        long albumId = task.albumId;
        boolean isLocked = task.locked;

        boolean skipSlideTipShow = false;
        Logger2 logger = AppResolver.logger;
        boolean isVideo = MimeTypes.isVideo(mimeType);
        if (isVideo) {
            FragmentActivity fragmentActivity = this.fragmentActivity;
            // The tip is skipped unless the guide pref is set. For example, an absent pref reads
            // as false, so skipSlideTipShow is true. For non-video files it stays false and is
            // never used.
            boolean needShowGuide = AnalyticsTracker.PREFS.getBoolean(fragmentActivity, "need_show_video_guide", false);
            skipSlideTipShow = !needShowGuide;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("openFile, file: ");
        stringBuilder.append(file.getAbsolutePath());
        stringBuilder.append(", mimeType: ");
        stringBuilder.append(mimeType);
        stringBuilder.append(", taskId:");
        stringBuilder.append(taskId);
        stringBuilder.append(", albumId: ");
        stringBuilder.append(albumId);
        // Logged as a literal false, matching the only_unread extra sent to both task viewers.
        stringBuilder.append(", onlyUnread: " + false);
        stringBuilder.append(", locked: ");
        stringBuilder.append(isLocked);
        logger.debug(stringBuilder.toString());

        if (taskId > 0) {
            boolean isImage = MimeTypes.isImage(mimeType);
            if (isImage) {
                Logger2 photoLogger = DownloadTaskPhotoViewActivity.LOG;
                Intent intent = new Intent(this.fragmentActivity, DownloadTaskPhotoViewActivity.class);
                intent.putExtra("task_id", taskId);
                intent.putExtra("album_id", albumId);
                intent.putExtra("only_unread", false);
                intent.putExtra("is_locked", isLocked);
                // Started for a result with request code 0, so any result goes back to
                // fragmentActivity.
                this.fragmentActivity.startActivityForResult(intent, 0);
            } else if (MimeTypes.isVideo(mimeType)) {
                Intent intent = new Intent(this.fragmentActivity, DownloadTaskVideoPlayerActivity.class);
                intent.putExtra("only_unread", false);
                intent.putExtra("task_id", taskId);
                intent.putExtra("album_id", albumId);
                intent.putExtra("is_locked", isLocked);
                intent.putExtra("skip_slide_tip_show", skipSlideTipShow);
                this.fragmentActivity.startActivityForResult(intent, 0);
            }
            else {
                // Built up front but used only by the non-APK path; the APK path builds its own
                // intent.
                Intent broadcast = new Intent("android.intent.action.VIEW");
                // The path is lowercased first, so ".APK" matches too.
                if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                    logger.debug("installApk, file: " + file.getAbsolutePath());
                    Uri uri = AppUtils.getFileUri(this.fragmentActivity, file);
                    Intent viewApkIntent = new Intent("android.intent.action.VIEW");
                    // The APK MIME type is set explicitly, whatever task.mimeType says. The
                    // NEW_TASK flag and the read grant let the installer open the content URI.
                    viewApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    viewApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        this.fragmentActivity.startActivity(viewApkIntent);
                    } catch (ActivityNotFoundException activity2) {
                        logger.error(null, activity2);
                    }
                } else {
                    Uri uri = AppUtils.getFileUri(this.fragmentActivity, file);
                    if (uri == null) {
                        // With no URI nothing is opened, but the activity is still finished.
                        logger.error("Failed to get uri from the file", null);
                    } else {
                        broadcast.setDataAndType(uri, mimeType);
                        broadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            this.fragmentActivity.startActivity(broadcast);
                        } catch (ActivityNotFoundException activity2) {
                            logger.error(null, activity2);
                        }
                    }
                }
            }
        } else {
            Uri uri = AppUtils.getFileUri(this.fragmentActivity, file);
            if (uri == null) {
                logger.error("Failed to get uri from the file", null);
            } else {
                Intent intent;
                if (MimeTypes.isVideo(mimeType)) {
                    // Video is played in-app from the URI wrapped in UriData, with secure set to
                    // true; other types go to an external viewer with only the read grant, and no
                    // NEW_TASK flag.
                    intent = new Intent(this.fragmentActivity, ThVideoViewActivity.class);
                    intent.putExtra("url_data", new UriData(uri));
                    intent.putExtra("secure", true);
                } else {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                try {
                    this.fragmentActivity.startActivity(intent);
                } catch (ActivityNotFoundException activity2) {
                    logger.error(null, activity2);
                }
            }
        }
        // Reached on every path except the early return, including failed launches.
        // overridePendingTransition(0, 0) removes the close animation.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
