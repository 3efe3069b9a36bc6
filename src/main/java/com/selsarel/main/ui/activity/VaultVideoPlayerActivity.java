/*
 * Plays a list of vault videos, tracks each session's source and start time, and forwards menu
 * actions for the current entry to the bound presenter. Menu actions read the current UriData and
 * pass its path or the whole entry to the presenter. The presenter's results come back through
 * onRenameSuccess, onRenameNameConflict and onItemDeleted, which change the in-memory list, the
 * title or the playing item. Dialogs report back through fragment result listeners tied to this
 * activity. Every way out goes through the overridden finish, which can mark the lock as locked.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selsarel.common.business.LockController;
import analytics.EventTracker;
import contract.VaultVideoPlayerPresenterContract;
import contract.VaultVideoPlayerView;
import app.dialog.RenameFileDialog;
import floatingwindow.FloatingWindowView;
import app.ui2.FileDetailsDialogFragment;
import app.ui.listeners.PlayVaultVideoRunnable;
import app.ui.listeners.UrlDataLoadingTask;
import app.ui.listeners.VaultActivityResultCallback;
import app.ui.listeners.VaultPlayerResultListener;
import app.ui.listeners.VaultPlayerResultListener2;
import app.ui.listeners.VaultRenameResultListener;
import app.media3.MediaQuery;
import com.selsarel.main.model.LockCancelEvent;
import com.welvelix.common.ThreadPoolExecutors;
import app.presenter.PresenterBinding;
import app.util2.FileUtils;
import app.util2.PendingObjectStore;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.VaultVideoPlayerPresenter;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Player for vault videos. It logs play_video on create, reports the play duration on destroy, and
 * closes when a LockCancelEvent arrives.
 */
@PresenterBinding(VaultVideoPlayerPresenter.class)
public class VaultVideoPlayerActivity extends BaseVideoPlayerActivity<VaultVideoPlayerPresenterContract> implements VaultVideoPlayerView {
    public static final int DEFAULT_MODE = 0;

    /**
     * Never null after onCreate. It is sent both with the play_video event and with the duration
     * report.
     */
    public String eventSource;
    public String shareTitle;
    /**
     * Launches the share chooser; its results go to VaultActivityResultCallback.
     */
    public ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Wall-clock start in milliseconds. Created at 10 000 and destroyed at 70 000 gives a reported
     * duration of 60 000.
     */
    public long startTime;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventSource = getIntent().getStringExtra("event_source");
        if (eventSource == null) {
            eventSource = "";
        }
        startTime = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("source", eventSource);
        map.put("sample", "no");
        EventTracker.getInstance().trackEvent("play_video", map);

        // Registered in onCreate because result launchers must exist before the activity is
        // started.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VaultActivityResultCallback(this));

        // Pairs with the unregister in onDestroy. Without it EventBus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Elapsed time runs from creation to destruction, so it includes any time the activity
        // spent paused.
        MediaQuery.reportPlayComplete(System.currentTimeMillis() - startTime, eventSource);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final FloatingWindowView createPlaybackHelper(Context context) {
        // The current list goes into the shared PendingObjectStore under "url_data_list" before
        // the loading task is built.
        PendingObjectStore.getInstance().put(getUriDataList(), "url_data_list");
        return new UrlDataLoadingTask(this);
    }

    /**
     * MAIN delivery means finish runs on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockCancelled(LockCancelEvent event) {
        finish();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onVideoIndexChanged(int index) {
        super.onVideoIndexChanged(index);

        // After the base class handles the index change, the vault-specific play step runs on the
        // normal-priority pool, off the UI thread.
        PlayVaultVideoRunnable playRunnable = new PlayVaultVideoRunnable(this, index);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(playRunnable);
    }

    @Override
    public final void shareFiles(String shareTitle, ArrayList<Uri> uris) {
        // Kept on the activity so the title stays available after the chooser is launched.
        this.shareTitle = shareTitle;
        Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        Intent chooser = Intent.createChooser(shareIntent, "Share to");
        intentLauncher.launch(chooser, null);
    }

    @Override
    public final void showFileDetails(BottomMenuDataModel bottomMenuDataModel) {
        showDialogFragment(FileDetailsDialogFragment.newInstance(bottomMenuDataModel), "LocalFileDetailsDialogFragment");
        // Listens for the key formed from the dialog tag plus "_dismissed", bound to this
        // activity's lifecycle.
        getSupportFragmentManager().setFragmentResultListener("LocalFileDetailsDialogFragment_dismissed", this, new VaultPlayerResultListener2(this));
    }

    @Override
    public final void onRenameSuccess(String newName) {
        int videoIndex = getCurrentVideoIndex();
        UriData uriData = getUriDataList().get(videoIndex);
        // Updates the in-memory entry so later menu actions and titles use the new name.
        uriData.name = newName;

        // The title is updated only when the new name is non-empty and a title bar exists.
        if (!TextUtils.isEmpty(newName) && getTitleBar() != null) {
            getTitleBar().updateTitleText(TitleBar.TitleMode.View, newName);
        }

        Toast.makeText(VaultVideoPlayerActivity.this, R.string.rename_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRenameNameConflict() {
        // If the rename dialog is still showing it is closed, as in the local player.
        RenameFileDialog renameFileDialog = (RenameFileDialog) getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
        if (renameFileDialog != null) {
            renameFileDialog.dismissSafely(this);
        }
        Toast.makeText(VaultVideoPlayerActivity.this, R.string.name_exist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCloseRequested() {
        // Passes the file path of the current entry to the presenter's playVideo.
        UriData uriData = getUriDataList().get(getCurrentVideoIndex());
        presenterHolder.getPresenter().playVideo(uriData.uri.getPath());
    }

    @Override
    public final void onShareRequested() {
        // Passes the current entry's file path to the presenter's checkPassword.
        presenterHolder.getPresenter().checkPassword(getUriDataList().get(getCurrentVideoIndex()).uri.getPath());
    }

    @Override
    public final void onFloatingWindowRequested() {
        UriData uriData = getUriDataList().get(getCurrentVideoIndex());
        // Hands the whole current UriData to the presenter's removeVideo.
        presenterHolder.getPresenter().removeVideo(uriData);
    }

    @Override
    public final void onPipRequested() {
        UriData uriData = getUriDataList().get(getCurrentVideoIndex());
        // The path is captured now, so the rename result still refers to this file even if the
        // current index changes while the dialog is open.
        String originalFilePath = uriData.uri.getPath();
        // The dialog is prefilled with the name minus its extension.
        RenameFileDialog renameFileDialog = RenameFileDialog.createWithFileName(FileUtils.removeExtension(uriData.name));
        showDialogFragment(renameFileDialog, "RenameFileDialogFragment");
        getSupportFragmentManager().setFragmentResultListener("RenameFileDialogFragment_dismissed", this, new VaultPlayerResultListener(this));
        // Two listeners are set, one for dismissal and one for "request_key", which carries the
        // rename request for the captured path.
        getSupportFragmentManager().setFragmentResultListener("request_key", this, new VaultRenameResultListener(this, originalFilePath));
    }

    @Override
    public final void onItemDeleted(int index) {
        // Removes the entry at the current index. If the index is unchanged, [A, B, C] at index 1
        // becomes [A, C], and index 1 then plays C.
        getUriDataList().remove(getCurrentVideoIndex());

        List<UriData> uriData = getUriDataList();
        if (!uriData.isEmpty()) {
            int videoIndex = getCurrentVideoIndex();
            // When the video fragment is not found, nothing is replayed, but the list has still
            // shrunk.
            ThVideoViewFragment videoViewFragment = (ThVideoViewActivity.VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
            if (videoViewFragment != null) {
                videoViewFragment.playVideo(videoIndex);
            }
        } else {
            // An empty list closes the player through the overridden finish below.
            finish();
        }
        Toast.makeText(VaultVideoPlayerActivity.this, R.string.delete_completed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void finish() {
        // "mark_lock_after_finish" defaults to false. When true, the lock is marked before closing
        // on every finish path, including a LockCancelEvent and an emptied list.
        if (getIntent().getBooleanExtra("mark_lock_after_finish", false)) {
            LockController.getInstance().markLocked(this);
        }
        super.finish();
    }

}
