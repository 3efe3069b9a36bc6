/*
 * Resolves the playlist to play, hands it to the player fragment, records play history in the
 * play_history table, and routes menu actions to abstract hooks that subclasses implement.
 * setFragmentCallback tries several sources in turn and finishes the activity when none of them
 * yields media. finish and onResume share the "is_showing_floating_window" preference: onResume
 * clears it, and finish reads it, together with the license state and any background controller,
 * to decide whether an interstitial runs before closing. A delete confirmation from
 * DeleteVideoDialog ends up in onCloseRequested.
 */
package com.selsarel.main.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import floatingwindow.FloatingWindowArgs;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.velvotra.director.InterstitialAdController;
import player.audio.AudioPlayerHolder;
import app.view.callback.ContextProviderView;
import app.view.callback.PurchaseCache;
import app.database.PlayHistoryDao;
import app.database.VaultFileDao;
import app.player.fullscreen.MediaEventListener;
import app.license.LicenseManager;
import app.media3.MediaUtils;
import app.download.list.MediaCursor;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import player.dialog.DeleteVideoDialog;
import app.util2.PendingObjectStore;
import app.download.callback.VaultFileShareHelper;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;

import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.model.VaultFileInfo;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base video player activity: resolves the playlist to play, keeps the play history
 * and handles the player's menu actions.
 */
public abstract class BaseVideoPlayerActivity<P extends PurchaseCache> extends ThVideoViewActivity<P> implements ContextProviderView, MediaEventListener, DeleteVideoDialog.Listener {
    /**
     * The playlist being played. It starts as an empty list, so the first emptiness check in
     * setFragmentCallback passes straight on to the pending store.
     */
    public List<UriData> uriDataList;
    {
        uriDataList = new ArrayList<>();
    }

    public BaseVideoPlayerActivity() {
    }

    @Override
    public List<TitleBar.TitleButtonInfo> getToolbarActions() {
        // Returns a new empty list, so the title bar gets no extra buttons.
        List<TitleBar.TitleButtonInfo> mAction = new ArrayList<>();
        return mAction;
    }

    // player menu actions
    public abstract void onFloatingWindowRequested();

    public abstract void onPipRequested();

    public abstract void onShareRequested();

    @Override
    public final void onDeleteConfirmed() {
        this.onCloseRequested();
    }

    public abstract void onCloseRequested();

    /** Resolves the playlist from the pending store, the intent or the background controller and starts playback. */
    @Override
    public final void setFragmentCallback(@NonNull FloatingWindowArgs args) {
        // Sources are tried in order, and each later step runs only while the list is still null
        // or empty: the pending object store, the intent's "url_data_list", a single "url_data",
        // and then the intent's data URI.
        if (uriDataList == null || uriDataList.isEmpty()) {
            PendingObjectStore store = PendingObjectStore.getInstance();
            uriDataList = (List<UriData>) store.take("url_data_list");
        }
        if (uriDataList == null || uriDataList.isEmpty()) {
            uriDataList = getIntent().getParcelableArrayListExtra("url_data_list");
        }
        if (uriDataList == null || uriDataList.isEmpty()) {
            UriData urlData = getIntent().getParcelableExtra("url_data");
            if (urlData != null) {
                uriDataList = new ArrayList<>(Collections.singletonList(urlData));
            }
        }
        if ((uriDataList == null || uriDataList.isEmpty()) && getIntent().getData() != null) {
            uriDataList = new ArrayList<>();
            uriDataList.add(new UriData(getIntent().getData()));
        }
        // Only when "open_as_background" is set: the controller's cursor is played as-is. Its list
        // is adopted only if the cursor is a UriVideoPlayAdapter. A null controller or an empty cursor
        // falls through to finish.
        if ((uriDataList == null || uriDataList.isEmpty()) && getIntent().getBooleanExtra("open_as_background", false)) {
            // reuse the playlist of the controller that plays in the background
            VideoPlayerController controller = ControllerHolder.getInstance().controller;
            // The cursor is non-null only when the controller is, so using controller.currentIndex
            // further down is safe from a null controller.
            VideoPlayAdapter cursor = null;
            if (controller != null) {
                cursor = controller.playlistAdapter;
            }

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor instanceof UriVideoPlayAdapter) {
                    List<UriData> existUriDataList = ((UriVideoPlayAdapter) cursor).getData();
                    if (existUriDataList != null) {
                        uriDataList = existUriDataList;
                    }
                }

                // A negative index in args means that no start position was requested, so playback
                // resumes at the background controller's current index.
                int startPosition = args.index;
                if (startPosition < 0) {
                    startPosition = controller.currentIndex;
                }

                // For the vault subclass, the extras are copied into a new Bundle before
                // "is_in_vault" is added, so the caller's Bundle is not changed.
                Bundle extras = args.extras;
                if (this instanceof VaultVideoPlayerActivity) {
                    Bundle bundle = extras == null ? new Bundle(): new Bundle(extras);
                    bundle.putBoolean("is_in_vault", true);
                    args.extras = bundle;
                }

                playVideoInFragment(cursor, args.extras, startPosition);
                return;
            }
        }

        // Finishing here goes through the overridden finish below, which may show an interstitial
        // before the activity closes.
        if (uriDataList == null || uriDataList.isEmpty()) {
            finish();
            return;
        }

        // When args gives no index, the intent's "key_position" is used, and 0 when that extra is
        // absent.
        int startPosition = args.index;
        if (startPosition < 0) {
            if (getIntent() != null) {
                startPosition = getIntent().getIntExtra("key_position", 0);
            }
        }
        Bundle extras = args.extras;
        if (this instanceof VaultVideoPlayerActivity) {
            Bundle bundle = extras == null ? new Bundle(): new Bundle(extras);
            bundle.putBoolean("is_in_vault", true);
            args.extras = bundle;
        }
        // Every list-based source ends up wrapped in a UriVideoPlayAdapter, unlike the background
        // branch, which plays the controller's cursor directly.
        UriVideoPlayAdapter playlistData = new UriVideoPlayAdapter(uriDataList);
        playVideoInFragment(playlistData, args.extras, startPosition);
    }

    @Override
    public void onVideoIndexChanged(int videoIndex) {
        super.onVideoIndexChanged(videoIndex);

        // Takes the bundle at the new index and marks its download task as played. getLong
        // yields 0 when "download_task_id" is absent.
        MediaCursor currentCursor = getPlayerState();
        if (currentCursor != null) {
            BaseBundle oldBundle = currentCursor.getExtraBundle(videoIndex);
            if (oldBundle != null) {
                long downloadId = oldBundle.getLong("download_task_id");
                // The same download id is passed to both presenter calls, so a bundle without a
                // task id sends 0 to each.
                presenterHolder.getPresenter().loadVideo(downloadId);
                presenterHolder.getPresenter().savePlayPosition(downloadId);
            }
        }
    }

    /**
     * If a row with this path already exists, only its last_visit_time is updated. Otherwise a new
     * row is inserted. A null url writes nothing.
     */
    public final void savePlayHistory(int videoType, long videoSize, String videoUrl) {
        if (videoUrl == null) {
            return;
        }
        PlayHistoryDao playHistoryDao = new PlayHistoryDao(this);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = playHistoryDao.database.getReadableDatabase();
            cursor = database.query("play_history", null,
                    "path = ? ", new String[]{videoUrl},
                    null, null, null);
            // The read cursor is closed and nulled before writing, so the finally block does not
            // close it a second time.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                cursor = null;

                SQLiteDatabase writeDatabase = playHistoryDao.database.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("last_visit_time", System.currentTimeMillis());
                writeDatabase.update("play_history", contentValues,
                        "path = ? ", new String[]{videoUrl});
                return;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PlayHistoryInfo info = new PlayHistoryInfo();
        // type 1: the file is in the vault
        if (videoType == 1) {
            VaultFileShareHelper.getInstance();
            VaultFileInfo vaultFileInfo = new VaultFileDao(this).getByPath(videoUrl);
            if (vaultFileInfo == null) {
                return;
            }
            info.title = vaultFileInfo.name;
        } else {
            info.title = new File(videoUrl).getName();
        }
        info.url = videoUrl;
        // Column mapping as written: path gets the url, name the title, media_store_id the
        // videoSize argument, duration the MediaUtils.getVideoDuration value, last_visit_time the
        // current time, and is_in_vault the videoType.
        info.visitTime = videoSize;
        info.duration = System.currentTimeMillis();
        info.visitCount = videoType;
        info.position = MediaUtils.getVideoDuration(videoUrl);

        SQLiteDatabase writableDatabase = playHistoryDao.database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", info.url);
        values.put("name", info.title);
        values.put("media_store_id", info.visitTime);
        values.put("duration", info.position);
        values.put("last_visit_time", info.duration);
        values.put("is_in_vault", info.visitCount);
        writableDatabase.insert("play_history", null, values);
    }

    /**
     * Never returns null. The empty fallback list is not stored, so items added to it are lost.
     */
    public final List<UriData> getUriDataList() {
        if (this.uriDataList != null) {
            return this.uriDataList;
        }
        return new ArrayList<>();
    }

    @Override
    public void finish() {
        // When the player is playing in the background, it posts the playback event and closes at
        // once without an ad.
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null && controller.isBackground) {
            controller.isBackground = true;
            VideoPlayerController.postPlaybackEvent();
            super.finish();
        } else {
            boolean isShowingFloatingWindow;
            // If the preference file is unavailable, the floating window is taken as not showing.
            SharedPreferences config = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            if (config != null) {
                isShowingFloatingWindow = config.getBoolean("is_showing_floating_window", false);
            } else {
                isShowingFloatingWindow = false;
            }
            // Only unlicensed users who are not in floating-window mode see the interstitial. The
            // real close is deferred to onFlowFinished.
            if (!isShowingFloatingWindow && !LicenseManager.getInstance().isDefaultLicensed()) {
                InterstitialAdController.getInstance().showInterstitial(this, "I_CloseFile", new InterstitialAdController.Callback() {
                    @Override
                    public final void onFlowFinished() {
                        // Calls the superclass finish directly, so this override's ad logic does
                        // not run again and start a loop.
                        BaseVideoPlayerActivity.super.finish();
                    }
                });
                // The video fragment is resumed at once, while the interstitial flow is still
                // running.
                resumeVideoFragment();
            } else {
                super.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The audio player is released before the video activity is set up. Any failure is
        // swallowed so that it cannot stop creation.
        try {
            AudioPlayerHolder.getInstance().release(this);
        } catch (Throwable throwable) {
            // ignore issue
        }

        super.onCreate(savedInstanceState);

        // use the video player's popup menu background in the title bar
        if (isFinishing()) {
            return;
        }
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
            Drawable drawable = this.getDrawable(R.drawable.shape_bg_titlebar_popup_menu_video_player);
            titleBarConfigure.setPopupMenuBackgroundDrawable(drawable);
            titleBarConfigure.apply();
        }
    }

    /**
     * Clears the floating window flag when the player comes back to the foreground.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Resets the flag that finish reads, so returning to the foreground counts as not being in
        // floating-window mode.
        SharedPreferences config = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        if (config != null) {
            editor = config.edit();
        }
        if (editor != null) {
            editor.putBoolean("is_showing_floating_window", false);
            editor.apply();
        }
    }

    // action listener
    @Override
    public final void onMediaEvent(ToolActionType videoAction, @Nullable MediaItemData videoItem) {
        // Only actions with a negative code are handled. A null action and all other codes are
        // ignored without resuming the fragment.
        if (videoAction == null || videoAction.getCode() >= 0) {
            return;
        }
        resumeVideoFragment();
        switch (videoAction) {
            case RENAME:
                onPipRequested();
                return;
            case DETAIL:
                onFloatingWindowRequested();
                return;
            case SHARE:
                onShareRequested();
                return;
            case DELETE:
                // Shows the delete confirmation; its result arrives through onDeleteConfirmed.
                FragmentManager fragmentManager = getSupportFragmentManager();
                DeleteVideoDialog deleteVideoDialog = new DeleteVideoDialog();
                deleteVideoDialog.show(fragmentManager, "DeleteVideoConfirmBottomSheet");
                return;
            case OPEN_WITH:
                ThVideoViewFragment videoViewFragment = (ThVideoViewActivity.VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
                // Opening in another player is refused with a toast while the fragment is playing
                // remotely.
                boolean isCasting = videoViewFragment != null && videoViewFragment.isRemotePlaying();
                if (isCasting) {
                    Toast.makeText(this, R.string.not_supported_in_casting_mode, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (videoItem == null) {
                    return;
                }
                Uri uri = videoItem.getUri();
                if (uri != null) {
                    // The fragment is looked up again by the same tag; if it is gone, the action
                    // is dropped without a message.
                    ThVideoViewActivity.VideoFragment activity = (ThVideoViewActivity.VideoFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_FRAGMENT");
                    if (activity == null) {
                        return;
                    }
                    // The fragment picks the mime type, shares file uris, starts the chooser and
                    // marks third-party playback only once it has started.
                    activity.openWith3rdPartyPlayer(uri);
                    return;
                }
                return;
            default:
                break;
        }
    }

}
