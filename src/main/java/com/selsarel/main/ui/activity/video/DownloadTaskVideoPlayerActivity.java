/*
 * Video player screen for download tasks, built on ThVideoViewActivity and bound to
 * DownloadTaskVideoPlayPresenter through the annotation. The presenter drives it through
 * VideoPlayView callbacks: it hands over a task cursor to play, reports sync progress into a
 * VDProgressDialogFragment looked up by tag, and reports file transfer progress into a
 * TransferProgressDialog or, when that dialog is absent, a notification. Playback can reuse the
 * playlist of a background controller held by ControllerHolder. The "is_showing_floating_window"
 * flag in "th_video_player_config", cleared on each resume of fragments, decides together with the
 * license whether finish shows an interstitial first.
 */
package com.selsarel.main.ui.activity.video;

import android.view.WindowManager;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment;
import com.selsarel.main.ui.presenter.DownloadTaskVideoPlayPresenter;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.velvotra.director.InterstitialAdController;
import player.audio.AudioPlayerHolder;
import app.presenter.PresenterBinding;
import app.callbacks.PresenterActionHandler;
import app.prefs.SharedPreferencesHelper;
import app.view.callback.VideoPlayView;
import app.view.callback.VideoPlayPresenter;
import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;
import app.dialog.TransferProgressDialog;
import app.download.player.DownloadTaskPlayerPresenter;
import floatingwindow.FloatingWindowArgs;
import floatingwindow.FloatingWindowView;
import app.license.LicenseManager;
import app.logging.Logger2;
import app.download.db.TaskCursor;
import media.MediaLibraryUtils;
import com.selsarel.main.ui.nofication.NotificationHelper;
import app.download.list.MediaCursor;
import app.util2.FormatUtils;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@PresenterBinding(DownloadTaskVideoPlayPresenter.class)
public class DownloadTaskVideoPlayerActivity extends ThVideoViewActivity<VideoPlayPresenter> implements VideoPlayView {
    public static final Logger2 LOG;

    static {
        LOG = Logger2.forClass(DownloadTaskVideoPlayerActivity.class);
    }

    @Override
    public final FloatingWindowView createPlaybackHelper(Context context) {
        return new DownloadTaskPlayerPresenter(context);
    }

    @Override
    public final void setFragmentCallback(@NonNull FloatingWindowArgs args) {
        // Reuse the playlist of the player that keeps running in the background
        if (getIntent().getBooleanExtra("open_as_background", false)) {
            VideoPlayerController controller = ControllerHolder.getInstance().controller;
            MediaCursor adapter;
            if (controller != null) {
                // Only a MediaCursor playlist can be reused; if there is no controller or the
                // adapter is of another type, control falls through to the presenter.
                adapter = controller.playlistAdapter instanceof MediaCursor ? (MediaCursor) controller.playlistAdapter : null;
            } else {
                adapter = null;
            }
            if (adapter != null && adapter.getCount() > 0) {
                int index = args.index;
                // A negative index means no position was requested, so playback continues at the
                // controller's current item; for example, index -1 with currentIndex 3 plays item
                // 3.
                if (index < 0) {
                    index = controller.currentIndex;
                }
                playVideoInFragment(adapter, args.extras, index);
                return;
            }
        }
        // Reached when the activity was not opened as background or no non-empty playlist exists,
        // so the presenter handles the args.
        presenterHolder.getPresenter().showFloatingWindow(args);
    }

    @Override
    public final void onVideoIndexChanged(int index) {
        super.onVideoIndexChanged(index);
        MediaCursor mediaCursor = getPlayerState();
        // With no current playlist cursor the presenter is not called; otherwise the id at the new
        // index goes to cancelDownloadRecord and then to resolveWebUrl.
        if (mediaCursor != null) {
            long id = mediaCursor.getId(index);
            presenterHolder.getPresenter().cancelDownloadRecord(id);
            presenterHolder.getPresenter().resolveWebUrl(id);
        }
    }

    @Override
    public final List<TitleBar.TitleButtonInfo> getToolbarActions() {
        // A fresh empty list, so no title bar buttons are added.
        return new ArrayList<>();
    }

    @Override
    public final void showPlayProgress(long succeedSize, long totalSize) {
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        progressParam.comment1 = FormatUtils.formatFileSize(1, succeedSize) + "/ " + FormatUtils.formatFileSize(1, totalSize);
        // Only updates a dialog already shown under this tag by hideLoading; if none is present
        // the update is dropped. The comment line joins the two formatted sizes with "/ ".
        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (progressDialogFragment != null) {
            progressDialogFragment.bindProgressParam(progressParam);
        }
    }

    @Override
    public final void notifyItemMoved(int succeedCount, int failedCount) {
        VDProgressDialogFragment progressDialogFragment = (VDProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("SyncToSystemAlbumProgressDialogFragment");
        if (progressDialogFragment != null) {
            Resources resources = getResources();
            String statusMessage;
            // Any failure decides the message: for example, 5 succeeded and 1 failed shows the
            // failed plural with count 1, and the success count is not shown.
            if (failedCount > 0) {
                statusMessage = resources.getQuantityString(R.plurals.sync_failed_with_failed_file_count, failedCount, new Object[]{Integer.valueOf(failedCount)});
            } else {
                statusMessage = resources.getQuantityString(R.plurals.sync_succeed, succeedCount, new Object[]{Integer.valueOf(succeedCount)});
            }
            // The dialog becomes cancelable only once the result is shown.
            progressDialogFragment.progressLayout.setVisibility(View.GONE);
            progressDialogFragment.resultLayout.setVisibility(View.VISIBLE);
            progressDialogFragment.resultImageView.setImageResource(failedCount > 0 ? R.drawable.th_ic_vector_failed : R.drawable.ic_vector_sync_succeed);
            VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultTitleView, statusMessage);
            VDProgressDialogFragment.setTextOrHide(progressDialogFragment.resultCommentView, null);
            progressDialogFragment.setCancelable(true);
        }
    }

    @Override
    public final void hideLoading() {
        // Creates the indeterminate, non-cancelable sync dialog under the tag that
        // showPlayProgress and notifyItemMoved look up, so their updates only appear after this
        // has run.
        VDProgressDialogFragment.ProgressParam progressParam = new VDProgressDialogFragment.ProgressParam();
        progressParam.title = getString(R.string.sync_files);
        progressParam.cancelable = false;
        progressParam.indeterminate = true;
        VDProgressDialogFragment progressDialogFragment = VDProgressDialogFragment.newInstance(progressParam, "N_DialogExport");
        progressDialogFragment.showSafely(this, "SyncToSystemAlbumProgressDialogFragment");
        // The dialog's dismiss result is routed to a PresenterActionHandler for this activity.
        getSupportFragmentManager().setFragmentResultListener("vd_progress_dialog_on_dismiss", this, new PresenterActionHandler(this));
    }

    @Override
    public final void playVideo(TaskCursor cursor, Bundle extras, int index) {
        // Closes any cursor the new MediaCursor already holds before attaching the given task
        // cursor, so the adapter keeps only that one.
        MediaCursor adapter = new MediaCursor();
        TaskCursor oldCursor = adapter.cursor;
        if (oldCursor != null) {
            oldCursor.close();
        }
        adapter.cursor = cursor;
        playVideoInFragment(adapter, extras, index);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void finish() {
        // isBackground stays false when there is no controller, so the background handling below
        // is skipped.
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        boolean isBackground = false;
        if (controller != null && controller.isBackground) {
            isBackground = true;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // Show the close interstitial unless a floating window is open or the user is licensed
        if ((sharedPreferences != null ? !sharedPreferences.getBoolean("is_showing_floating_window", false) : true) && !LicenseManager.getInstance().isDefaultLicensed()) {
            // The background flag is set and a playback event posted before the interstitial, the
            // same steps as the path without an ad.
            if (isBackground) {
                controller.isBackground = true;
                VideoPlayerController.postPlaybackEvent();
            }
            // The real finish is deferred to onFlowFinished, so the activity stays open until the
            // ad flow ends.
            InterstitialAdController.getInstance().showInterstitial(this, "I_CloseFile", new InterstitialAdController.Callback() {
                @Override
                public final void onFlowFinished() {
                    DownloadTaskVideoPlayerActivity.super.finish();
                }
            });
            // When nothing plays in the background, resumeVideoFragment runs while the ad flow is
            // pending.
            if (!isBackground) {
                resumeVideoFragment();
                return;
            }
            return;
        }
        // Without the interstitial, finish happens at once after the same background handling.
        if (isBackground) {
            controller.isBackground = true;
            VideoPlayerController.postPlaybackEvent();
        }
        super.finish();
    }

    @Override
    public final void showSpeed(long totalCount) {
        LOG.debug("onTransferStart");
        // While paused no dialog is shown, so later progress calls find no dialog by tag and fall
        // back to notifications.
        if (!this.paused) {
            TransferProgressDialog transferProgressDialog = new TransferProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putLong("arguments_key_total_count", totalCount);
            transferProgressDialog.setArguments(bundle);
            transferProgressDialog.setCancelable(false);
            showDialogFragment(transferProgressDialog, "TransferFilesProgressDialogFragment");
        }
    }

    @Override
    public final void showStorageInfo(long progress, long totalProgress, long itemsTransferred, long itemsCount) {
        if (!this.paused) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TransferFilesProgressDialogFragment");
            if (fragment instanceof TransferProgressDialog) {
                ((TransferProgressDialog) fragment).updateProgress(progress, totalProgress, itemsTransferred, itemsCount);
                return;
            }
            // The percent is items done over total in long arithmetic; for example, 3 of 12 gives
            // 300 / 12 = 25.
            NotificationHelper.showProgressNotificationForBackgroundTransfer(this, (int) ((100L * itemsTransferred) / itemsCount), "");
        }
    }

    @Override
    public final void showTaskStatus(int succeedCount, int failedCount, int transferredTo, long itemsCount) {
        if (!this.paused) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TransferFilesProgressDialogFragment");
            if (fragment instanceof TransferProgressDialog) {
                // When succeeded plus failed is below itemsCount, success is shown with
                // succeedCount; otherwise any failure shows the failed result, and a full run
                // shows success with itemsCount. For example, 8 + 0 of 10 shows 8, and 9 + 1 of 10
                // shows 1 failed.
                if (succeedCount + failedCount < itemsCount) {
                    ((TransferProgressDialog) fragment).showSucceedResult(transferredTo, succeedCount);
                } else if (failedCount > 0) {
                    ((TransferProgressDialog) fragment).showFailedResult(failedCount);
                } else {
                    ((TransferProgressDialog) fragment).showSucceedResult(transferredTo, itemsCount);
                }
                return;
            }
            String transferredPath;
            File directory = Directories.getDirectory(transferredTo);
            // A missing directory, or one under the primary storage root, is reported by that
            // path; any other location is named with the SD card string.
            if (directory == null || directory.getAbsolutePath().startsWith("/storage/emulated/0")) {
                transferredPath = "/storage/emulated/0";
            } else {
                transferredPath = getString(R.string.sd_card);
            }
            Context context = this;
            // The notification is at 100 percent, using the transfer_succeed plural chosen by
            // itemsCount cast to int and filled with the count and the location.
            NotificationHelper.showProgressNotificationForBackgroundTransfer(context, 100, getResources().getQuantityString(R.plurals.transfer_succeed, (int) itemsCount, new Object[]{Long.valueOf(itemsCount), transferredPath}));
        }
    }

    /**
     * Opened from the file details sheet: the chosen location moves the file there, as the
     * downloaded list does; cancel, the current location or -1 does nothing.
     */
    public final void chooseDownloadLocation(DownloadTaskData data) {
        String path = data.getLocalPath();
        // Primary storage is 0, anything else 1; without a local path the location is unknown (-1).
        int downloadLocationType = path == null ? -1 : (path.startsWith("/storage/emulated/0") ? 0 : 1);
        ChooseDownloadLocationDialogFragment dialog = new ChooseDownloadLocationDialogFragment();
        Bundle params = new Bundle();
        params.putInt("download_location", downloadLocationType);
        params.putBoolean("choose_for_specified_file", true);
        dialog.setArguments(params);
        // A move is requested only for a real location different from the current one; for
        // example, a file at type 0 with 1 chosen calls moveFiles with old 0 and new 1.
        dialog.setOnDismissListener((location, isCancel) -> {
            if (isCancel || downloadLocationType == location || location == -1) {
                return;
            }
            presenterHolder.getPresenter().moveFiles(new long[]{data.getId()}, downloadLocationType, location);
        });
        showDialogFragment(dialog, "ChooseDownloadLocationDialogFragment");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Releases any audio player in AudioPlayerHolder first; any Throwable is swallowed, so the
        // video screen still opens.
        try {
            AudioPlayerHolder.getInstance().release(this);
        } catch (Throwable throwable) {
        }
        super.onCreate(savedInstanceState);
        SharedPreferencesHelper prefs = AnalyticsTracker.prefs;
        // Block screenshots unless they are allowed in the settings
        if (!prefs.getBoolean(this, "allow_screenshot", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or non-positive task_id stops setup early: the title bar stays unstyled
            // and the counters are not reset, but the activity is not finished.
            if (intent.getLongExtra("task_id", 0) <= 0) {
                LOG.debug("No task id set");
                return;
            }
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                TitleBar.Configure configure = titleBar.getConfigure();
                Drawable drawable = getDrawable(R.drawable.shape_bg_titlebar_popup_menu_video_player);
                configure.setPopupMenuBackgroundDrawable(drawable);
                configure.setBackgroundColor(getColor(R.color.transparent));
                configure.setTitleTextColor(getColor(com.ironsource.adqualitysdk.sdk.R.color.white));
                configure.setTitleButtonColor(getColor(com.ironsource.adqualitysdk.sdk.R.color.white));
                configure.apply();
            }
            // Opening a task resets the unchecked-download counter to 0 and sets
            // need_show_video_guide.
            prefs.putInt(this, 0, "download_complete_not_checked_count");
            prefs.putBoolean(this, "need_show_video_guide", true);
            return;
        }
        // Only a null intent finishes the activity right after creation.
        finish();
    }

    @Override
    public final void onResumeFragments() {
        SharedPreferences.Editor editor;
        super.onResumeFragments();
        // Clears the floating-window flag on each resume of fragments, so the next finish can show
        // the interstitial again; a null preferences object skips the write.
        SharedPreferences sharedPreferences = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            editor = null;
        } else {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putBoolean("is_showing_floating_window", false);
            editor.apply();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Notification id 1009 is cancelled each time the player comes to the foreground.
        MediaLibraryUtils.cancelNotification(1009, this);
    }
}
