/*
 * Static helpers for acting on downloaded files: sharing a list of URIs through the system
 * chooser, showing the sync-to-album and delete dialogs, renaming a task's file, and merging the
 * audio of one media file with the video of another into an MP4. The dialog helpers only add a
 * fragment and, for delete, register a FragmentResultListener under the request key that dialog
 * answers with. rename reads the task from DownloadTaskController, renames on disk first, and
 * writes the new name and path back only after that succeeds. combineTwoVideos drives selectTrack
 * and copySamples over two MediaExtractors and one MediaMuxer.
 */
package com.selsarel.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.fragment.SyncToSystemAlbumConfirmDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DeleteDownloadTaskDialogFragment;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.track.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * @description: 封装文件通用操作入口
 */
public class FileOperationHelper {

    private static final ThLog gDebug = ThLog.fromClass(FileOperationHelper.class);

    /**
     * Does nothing on a null context or a null or empty list; otherwise offers all URIs at once
     * with a wildcard type and a fixed chooser title.
     */
    public static void share(Context context, ArrayList<Uri> arrayList) {
        if (context == null || arrayList == null || arrayList.size() == 0) return;
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        context.startActivity(Intent.createChooser(intent, "Share to"));
    }

    public static void showSyncToSystemAlbumDialog(FragmentManager fragmentManager, long[] taskIds) {
        if (fragmentManager == null) return;
        // The click event is sent before taskIds is checked, so a click with an empty array is
        // still tracked; taskIds itself must not be null.
        EasyTracker.getInstance().sendEvent("click_sync_to_system_album", null);

        if (taskIds.length <= 0) {
            gDebug.e("taskIds.length <= 0. Cancel showSyncToSystemAlbumConfirmDialog");
            return;
        }

        SyncToSystemAlbumConfirmDialogFragment syncToSystemAlbumConfirmDialogFragment = SyncToSystemAlbumConfirmDialogFragment.newInstance(taskIds);
        fragmentManager.beginTransaction()
                .add(syncToSystemAlbumConfirmDialogFragment, "SyncToSystemAlbumTipDialogFragment")
                .commit();
    }

    /**
     * The dialog goes into the fragment's child manager, and the listener is registered on that
     * same manager with the fragment as lifecycle owner, so the result is delivered only while the
     * fragment is alive.
     */
    public static void showDeleteDialog(Fragment fragment, FragmentResultListener listener) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        DeleteDownloadTaskDialogFragment deleteDownloadTaskDialogFragment = DeleteDownloadTaskDialogFragment.newInstance(fragment.getContext());
        fragment.getChildFragmentManager().beginTransaction()
                .add(deleteDownloadTaskDialogFragment, "DeleteDownloadingTaskDialogFragment")
                .commit();
        fragment.getChildFragmentManager()
                .setFragmentResultListener("request_key_delete_download_task", fragment, listener);
    }

    /**
     * Same as the fragment overload but on the activity's support manager, and the dialog is built
     * from the application context.
     */
    public static void showDeleteDialog(FragmentActivity activity, FragmentResultListener listener) {
        if (activity == null) {
            return;
        }
        DeleteDownloadTaskDialogFragment deleteDownloadTaskDialogFragment = DeleteDownloadTaskDialogFragment.newInstance(activity.getApplicationContext());
        activity.getSupportFragmentManager().beginTransaction()
                .add(deleteDownloadTaskDialogFragment, "DeleteDownloadingTaskDialogFragment")
                .commit();
        activity.getSupportFragmentManager()
                .setFragmentResultListener("request_key_delete_download_task", activity, listener);
    }

    /**
     * Variant that passes custom content and negative-button text to the dialog.
     */
    public static void showDeleteDialog(FragmentActivity activity, String deleteContent, String negative, FragmentResultListener listener) {
        if (activity == null) {
            return;
        }
        DeleteDownloadTaskDialogFragment deleteDownloadTaskDialogFragment = DeleteDownloadTaskDialogFragment.newInstance(activity.getApplicationContext(), deleteContent, negative);
        activity.getSupportFragmentManager().beginTransaction()
                .add(deleteDownloadTaskDialogFragment, "DeleteDownloadingTaskDialogFragment")
                .commit();
        activity.getSupportFragmentManager()
                .setFragmentResultListener("request_key_delete_download_task", activity, listener);
    }

    public static void rename(Context context, final long taskId, String newName, IFileOperationCallback callback) {
        if (context == null) {
            return;
        }
        DownloadTaskController downloadTaskController = DownloadTaskController.getInstance(context);
        // A task id that getTask does not find is reported as a failed rename.
        DownloadTaskData task = downloadTaskController.getTask(taskId);
        if (task == null) {
            if (callback != null) {
                callback.onRenameFail();
            }
            return;
        }
        File src = new File(task.getLocalPath());
        // The stored suffix is always appended, so the caller passes a bare name: newName "clip"
        // with suffix "mp4" becomes "clip.mp4" in the same folder as the old file.
        newName = newName + "." + task.getSuffix();
        File to = new File(src.getParentFile() + File.separator + newName);
        // An existing target counts as failure rather than being overwritten, and the database is
        // updated only after renameTo returns true, so a failed disk rename leaves the stored name
        // and path unchanged.
        if (!to.getAbsoluteFile().exists() && src.renameTo(to)) {
            downloadTaskController.updateName(taskId, newName);
            downloadTaskController.updateLocalPath(taskId, to.getAbsolutePath());
            if (callback != null) {
                callback.onRenameSuccess();
            }
        } else if (callback != null) {
            callback.onRenameFail();
        }
    }

    /**
     * Every method has an empty default, so a caller overrides only the events it cares about.
     */
    public interface IFileOperationCallback {

        default void onSyncToSystemAlbumPositiveClick() {
        }

        default void onSyncToSystemAlbumNegativeClick() {
        }

        default void onRenameFail() {
        }

        default void onRenameSuccess() {
        }
    }

    /**
     * Writes the first audio track of audioPath and the first video track of videoPath into
     * outputFile, keeping samples from startTimeUs up to the video track's duration, with
     * timestamps shifted to start at zero. Returns true only if copying finished and the muxer was
     * released without error.
     */
    public static boolean combineTwoVideos(String audioPath, String videoPath, File outputFile, long startTimeUs) {

        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean released = true;
        try {
            muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IllegalStateException | IOException | IllegalArgumentException e) {
            ThinkCrashlytics.getInstance().logException(e);
            gDebug.e(e);
            // The finally block below is not reached from here, so the extractors are released
            // directly before returning.
            audioExtractor.release();
            videoExtractor.release();
            return false;
        }

        try {
            audioExtractor.setDataSource(audioPath);
            videoExtractor.setDataSource(videoPath);
            int videoIndex = selectTrack(videoExtractor, "video/");
            int audioIndex = selectTrack(audioExtractor, "audio/");
            // A missing track of either kind goes to the catch below and makes the result false.
            if (audioIndex == -1 || videoIndex == -1) {
                throw new IllegalArgumentException("file not found!");
            }
            MediaFormat videoFormat = videoExtractor.getTrackFormat(videoIndex);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audioIndex);
            // Both tracks must be added before start(); the muxer accepts no new tracks once
            // started.
            int audioTrack = muxer.addTrack(audioFormat);
            int videoTrack = muxer.addTrack(videoFormat);
            // The video duration is the end bound for both tracks, so audio longer than the video
            // is cut at the same time.
            long duration = videoFormat.getLong(MediaFormat.KEY_DURATION);
            muxer.start();

            copySamples(audioExtractor, muxer, audioIndex, audioTrack, startTimeUs, duration);
            copySamples(videoExtractor, muxer, videoIndex, videoTrack, startTimeUs, duration);
        } catch (IllegalStateException | IOException | IllegalArgumentException e) {
            ThinkCrashlytics.getInstance().logException(e);
            gDebug.e(e);
            // Returning here still runs the finally block, so the muxer and both extractors are
            // released on failure too.
            return false;
        } finally {
            // release() may throw when finishing the file fails; that is logged and fails the
            // combine, and the extractors are still released.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    gDebug.e(e);
                    released = false;
                }
            }
            audioExtractor.release();
            videoExtractor.release();
        }
        return released;
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 if none
     * does; for a file whose tracks are audio/mp4a-latm then video/avc, the prefix "video/" gives
     * 1.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }


    @SuppressLint("WrongConstant")
    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int sourceTrack, int outputTrack,
                                    long startTimeUs, long endTimeUs) {
        // One 1 MiB buffer is reused for every sample, so each sample read must fit in it.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.selectTrack(sourceTrack);

        while (true) {
            // A negative size means the selected track has no more samples.
            int sampleSize = extractor.readSampleData(buffer, 0);
            if (sampleSize < 0) {
                break;
            }
            long presentationTimeUs = extractor.getSampleTime();

            // Samples are read in time order, so the first one past endTimeUs ends the copy; ones
            // before startTimeUs are skipped but still advanced past.
            if (presentationTimeUs > endTimeUs) break;

            if (presentationTimeUs >= startTimeUs) {
                info.size = sampleSize;
                info.flags = extractor.getSampleFlags();
                // With startTimeUs 2000000, a sample at 2500000 is written at 500000, so the
                // output starts at zero.
                info.presentationTimeUs = presentationTimeUs - startTimeUs;
                muxer.writeSampleData(outputTrack, buffer, info);
            }

            extractor.advance();
        }

        // Unselecting leaves the extractor with no track selected once this track is done.
        extractor.unselectTrack(sourceTrack);
    }

}
