/*
 * Static helpers that turn a file or download task into a launched screen or an Intent: checking
 * for and launching other apps, opening files by MIME type, installing APKs and playing downloaded
 * videos. Files with a positive download task id go to the app's own photo viewer, video players
 * or music screen; others go to the in-app video view or a generic ACTION_VIEW intent. Each
 * openFile/getOpenIntent pair has an overload that derives skipSlideTipShow from the video-guide
 * setting before delegating. The task-id openFile reads the task and the media store on a worker
 * thread and starts the player on the main thread.
 */
package com.selsarel.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.music.components.activities.MusicPlayActivity;
import com.selsarel.common.business.LockController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.MediaFile;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppJumpUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger("AppJumpUtils");

    /**
     * Empty or null package names return false without asking AndroidUtils.
     */
    @SuppressLint("MissingPermission")
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return AndroidUtils.isAppInstalled(context, packageName);
    }

    /**
     * If the package has no launch intent, this logs and returns. Otherwise setFlags replaces the
     * launch intent's flags with only FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start
     * it.
     */
    public static void JumpToMainActivity(Context context, String packageName) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            gDebug.e("Failed to getLaunchIntentForPackage by package name:" + packageName);
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The slide tip is skipped only for a video when the guide no longer needs showing; an image,
     * for example, always passes false.
     */
    public static void openFile(Activity activity, @NonNull File file, String mimeType, long downloadTaskId, long albumId, boolean onlyUnread, boolean isLocked, int requestCode) {
        final boolean shouldSkipSlideTipShow = MimeTypeUtils.isVideo(mimeType) && !ConfigHost.isNeedShowVideoGuide(activity);
        openFile(activity, file, mimeType, downloadTaskId, albumId, onlyUnread, isLocked, shouldSkipSlideTipShow, requestCode);

    }

    /**
     * A downloadTaskId of zero or less means the file has no download task, so it is opened by URI
     * and the method returns early. Positive ids route by MIME type to task-aware screens that
     * load by id. A failed URI or a missing handler is logged, never thrown.
     */
    public static void openFile(Activity activity, @NonNull File file, String mimeType, long downloadTaskId, long albumId, boolean onlyUnread, boolean isLocked, boolean skipSlideTipShow, int requestCode) {
        gDebug.d("openFile, file: " + file.getAbsolutePath() + ", mimeType: " + mimeType + ", taskId:" + downloadTaskId + ", albumId: " + albumId + ", onlyUnread: " + onlyUnread + ", locked: " + isLocked);
        if (downloadTaskId <= 0) {
            Uri uri = AndroidUtils.getFileUri(activity, file);
            if (uri == null) {
                gDebug.e("Failed to get uri from the file");
                return;
            }
            Intent intent;
            if (MimeTypeUtils.isVideo(mimeType)) {
                intent = new Intent(activity, ThVideoViewActivity.class);
                // The in-app player receives the URI wrapped in UriData under url_data, with
                // secure set.
                intent.putExtra("url_data", new UriData(uri));
                intent.putExtra("secure", true);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                // The read grant lets whichever app handles ACTION_VIEW read the URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.e(e);
            }
            return;
        }

        if (MimeTypeUtils.isImage(mimeType)) {
            DownloadTaskPhotoViewActivity.open(activity, downloadTaskId, albumId, onlyUnread, requestCode, isLocked);
        } else if (MimeTypeUtils.isVideo(mimeType)) {
            // Downloaded videos go to the task video player, which gets ids and flags as extras
            // rather than the file. It is started for a result under requestCode.
            Intent intent = new Intent(activity, DownloadTaskVideoPlayerActivity.class);
            intent.putExtra("only_unread", onlyUnread);
            intent.putExtra("task_id", downloadTaskId);
            intent.putExtra("album_id", albumId);
            intent.putExtra("is_locked", isLocked);
            intent.putExtra("skip_slide_tip_show", skipSlideTipShow);
            activity.startActivityForResult(intent, requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any other type whose path ends in .apk, compared case-insensitively, is sent to the
            // installer.
            if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                installApk(activity, file);
            } else {
                Uri uri = AndroidUtils.getFileUri(activity, file);
                if (uri == null) {
                    gDebug.e("Failed to get uri from the file");
                    return;
                }

                intent.setDataAndType(uri, mimeType);
                // FLAG_ACTIVITY_NEW_TASK opens the viewer in its own task, unlike the non-task
                // branch, which only grants read access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    gDebug.e(e);
                }
            }
        }
    }

    /**
     * Same skip rule as openFile: true only for a video while the video guide is not needed.
     */
    public static Intent getOpenIntent(Context context, @NonNull File file, String mimeType, long downloadTaskId, long albumId, boolean onlyUnread, boolean isLocked, int requestCode) {
        final boolean shouldSkipSlideTipShow = MimeTypeUtils.isVideo(mimeType) && !ConfigHost.isNeedShowVideoGuide(context);
        return getOpenIntent(context, file, mimeType, downloadTaskId, albumId, onlyUnread, isLocked, shouldSkipSlideTipShow, requestCode);

    }

    /**
     * Builds rather than starts the intent and returns null when a file URI cannot be made.
     * requestCode is only forwarded to the photo viewer's intent. Unlike openFile, task videos go
     * through VideoPlayerHelper and audio files get their own branch.
     */
    public static Intent getOpenIntent(Context context, @NonNull File file, String mimeType, long downloadTaskId, long albumId, boolean onlyUnread, boolean isLocked, boolean skipSlideTipShow, int requestCode) {
        gDebug.d("openFile, file: " + file.getAbsolutePath() + ", mimeType: " + mimeType + ", taskId:" + downloadTaskId + ", albumId: " + albumId + ", onlyUnread: " + onlyUnread + ", locked: " + isLocked);
        if (downloadTaskId > 0) {
            if (MimeTypeUtils.isImage(mimeType)) {
                return DownloadTaskPhotoViewActivity.getOpenIntent(context, downloadTaskId, albumId, onlyUnread, requestCode, isLocked);
            } else if (MimeTypeUtils.isVideo(mimeType)) {
                List<UriData> uriDataList = new ArrayList<>();
                // Task videos use a plain file URI, not AndroidUtils' URI, and tag the entry's
                // extras with the task id and is_in_vault false.
                UriData uriData = new UriData(Uri.fromFile(file), file.getName());
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_in_vault", false);
                bundle.putLong("download_task_id", downloadTaskId);
                uriData.extras = bundle;
                uriDataList.add(uriData);
                // Source type: 2 for vault, 1 for local
                return VideoPlayerHelper.getIntent(context, uriDataList, isLocked ? 2 : 1);

            } else if (MimeTypeUtils.isAudio(mimeType)) {
                // Audio opens the music screen by absolute path, marked as coming from downloads.
                Intent intent = new Intent(context, MusicPlayActivity.class);
                intent.putExtra("from_where", "downloading");
                intent.putExtra("path", file.getAbsolutePath());
                return intent;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (file.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                    Uri uri = AndroidUtils.getFileUri(context, file);
                    // APK files get the package-archive MIME type whatever mimeType says, with
                    // new-task and read-grant flags set together.
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    return intent;
                } else {
                    Uri uri = AndroidUtils.getFileUri(context, file);
                    if (uri == null) {
                        gDebug.e("Failed to get uri from the file");
                        return null;
                    }
                    intent.setDataAndType(uri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            }
        } else {
            // Outside a task the URI is built first, so a failed URI returns null for every MIME
            // type.
            Uri uri = AndroidUtils.getFileUri(context, file);
            if (uri == null) {
                gDebug.e("Failed to get uri from the file");
                return null;
            }
            if (MimeTypeUtils.isVideo(mimeType)) {
                List<UriData> uriDataList = new ArrayList<>();
                UriData uriData = new UriData(uri, file.getName());
                Bundle bundle = new Bundle();
                // No download_task_id is added, since the file belongs to no task.
                bundle.putBoolean("is_in_vault", false);
                uriData.extras = bundle;
                uriDataList.add(uriData);
                return VideoPlayerHelper.getIntent(context, uriDataList, isLocked ? 2 : 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return intent;
            }
        }
    }

    /**
     * Hands the APK to the system installer by its file URI. setFlags already includes
     * FLAG_ACTIVITY_NEW_TASK, so the intent carries it whether or not context is an Activity. A
     * missing installer is logged.
     */
    public static void installApk(Context context, @NonNull File file) {
        gDebug.d("installApk, file: " + file.getAbsolutePath());
        Uri uri = AndroidUtils.getFileUri(context, file);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
        }
    }

    /**
     * Opens a download task's video by id. The task lookup and, for unlocked tasks, the media
     * store query run on a high-priority background thread, and the activity start runs on the
     * main UI thread. A missing task ends silently.
     */
    public static void openFile(Activity activity, long taskId) {
        final DownloadTaskController downloadTaskController = DownloadTaskController.getInstance(activity);
        new ThThread(() -> {
            final DownloadTaskData task = downloadTaskController.getTask(taskId);
            if (task == null) {
                return;
            }
            long mediaStoreId = 0;
            // Locked tasks skip the media store and keep id 0. Unlocked tasks look up a media
            // store entry at their local path, and get 0 when none is found.
            if (!task.hasLocked()) {
                final MediaFile mediaFile = MediaStoreHelper.getVideoInfo(activity.getApplicationContext(), task.getLocalPath());
                mediaStoreId = mediaFile == null ? 0 : mediaFile.id;
            }

            // Copied into an effectively final local so the main-thread lambda can capture it.
            final long finalMediaStoreId = mediaStoreId;
            AppContext.runOnMainUiThread(() -> {
                if (task.hasLocked()) {
                    // Locked tasks play in the vault player. mark_lock_after_finish is true when
                    // LockController reports the app is not unlocked.
                    Intent vaultVideoIntent = new Intent(activity, VaultVideoPlayerActivity.class);
                    vaultVideoIntent.putExtra("url_data", new UriData(Uri.fromFile(new File(task.getLocalPath()))));
                    vaultVideoIntent.putExtra("mark_lock_after_finish", !LockController.getInstance().isUnlocked(activity));
                    vaultVideoIntent.putExtra("event_source", "vault_video");
                    activity.startActivity(vaultVideoIntent);
                } else {
                    // An unlocked task with no media store entry is logged and not opened. The id
                    // is only checked here, never passed to the player.
                    if (finalMediaStoreId == 0) {
                        gDebug.e("Media store id is 0, failed to open file, taskId:" + taskId);
                        return;
                    }

                    Intent localIntent = new Intent(activity, LocalVideoPlayerActivity.class);
                    // The local player gets a file URI named after the task, with an empty extras
                    // bundle.
                    final UriData uriData = new UriData(Uri.fromFile(new File(task.getLocalPath())), task.getName());
                    final Bundle extraData = new Bundle();
                    uriData.extras = extraData;
                    localIntent.putExtra("url_data", uriData);
                    localIntent.putExtra("event_source", "local_video");
                    activity.startActivity(localIntent);

                }
            });

        }).start(ThThread.Priority.High);
    }

}
