package com.welvelix.thvideoplayer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.selsarel.ads.AdScenes;
import com.velvotra.director.InterstitialAdController;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.CallbackClickListener;
import com.welvelix.thvideoplayer.model.FileInfo;
import com.welvelix.thvideoplayer.model.PlayMode;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.fragment.CastingListFragment;
import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;
import com.welvelix.thvideoplayer.ui.view.CastSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads2.ActivityHolder;
import app.clicks.AlbumCastClickListener;
import app.clicks.BrowserRefreshClickListener;
import app.clicks.BrowserStopClickListener;
import app.clicks.CastListClickListener;
import app.clicks.CastMuteClickListener;
import app.clicks.MiscCastClickListener;
import app.handler.CastWebCloseCallback;
import app.httpserver.CastMediaController;
import app.iptv.ui.CastDialogDismissListener;
import app.iptv.ui.CastSeekBarListener;
import app.iptv.ui.CastWebDismissClickListener;
import app.iptv.ui.CastWebVideoRunnable;
import app.iptv.ui.PlayProgressRunnable;
import app.iptv.ui.SetTimeTextRunnable;
import app.logging.Logger2;
import app.player.fullscreen.DialogClickListener;
import app.presenter.PresenterBinding;
import app.ui2.CastWebVideoMenuListener;
import app.util2.PendingObjectStore;
import castview.CastVideoView;
import castweb.CastWebVideoPresenter2;
import oneplayer.local.web.video.player.downloader.vault.R;
import tasks2.ActivityTask;
import tasks2.PreDrawTask;

/**
 * Casts the videos or audios of a list to the browser page the local web server serves: the
 * receiver page loads each file by its URL, and the buttons send play, pause, seek, skip, volume
 * and mute commands to it. The page reports the duration and position back; at the end of a file
 * the play mode (list, random, single) picks the next one.
 */
@PresenterBinding(CastWebVideoPresenter.class)
public class CastWebVideoActivity extends ThemedBaseActivity<CastWebVideoPresenter2>
        implements CastVideoView, CastingListFragment.CastFileCallback {

    public static final Logger2 LOG = new Logger2("CastWebVideoActivity");

    /**
     * Media types of the intent, as the receiver page takes them: 1 video, 2 audio.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    public final ArrayList<FileInfo> fileInfos = new ArrayList<>();

    /**
     * Maps play positions to indexes in fileInfos; holds each index once, in order in list mode
     * and shuffled in random mode.
     */
    public final ArrayList<Integer> playOrder = new ArrayList<>();

    /**
     * Position inside playOrder of the file being cast.
     */
    public int currentIndex;

    public int mediaType = TYPE_VIDEO;
    public PlayMode playMode = PlayMode.List;

    /**
     * Duration of the current file in milliseconds; the position reports are scaled by it.
     */
    public long duration;

    /**
     * True until the user has started playback by hand: while true, a blocked autoplay on the
     * receiver page shows the hint dialog.
     */
    public boolean autoPlayDialogAllowed = true;

    /**
     * True while an error or hint dialog is open, so a second report opens none.
     */
    public boolean dialogShowing;

    /**
     * True until the receiver page has loaded the current file; play and pause clicks then send
     * the file again instead of a command the page cannot take yet.
     */
    public boolean interceptControls = true;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TitleBar titleBar;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public CastSeekBar progressBar;
    public TextView currentTimeView;
    public TextView durationView;
    public ImageView modeImageView;

    /**
     * Opens the screen on the files of the adapter, starting at index; type is 1 for video, 2 for
     * audio. The adapter goes through the pending object store, not the intent.
     */
    public static void startCasting(Activity activity, VideoPlayAdapter adapter, int index, int type) {
        if (adapter == null || adapter.getCount() == 0 || adapter.isClosed()) {
            LOG.e("startCasting: no files to cast", null);
            return;
        }
        if (type != TYPE_VIDEO && type != TYPE_AUDIO) {
            LOG.e("startCasting: unsupported type " + type, null);
            return;
        }
        PendingObjectStore.getInstance().put(adapter, "cast_web_video_adapter");
        Intent intent = new Intent(activity, CastWebVideoActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoPlayAdapter adapter = PendingObjectStore.getInstance().take("cast_web_video_adapter");
        if (adapter == null || adapter.isClosed() || adapter.getCount() == 0) {
            LOG.e("onCreate: files unavailable", null);
            finish();
            return;
        }
        Intent intent = getIntent();
        mediaType = intent.getIntExtra("extra_type", TYPE_VIDEO);
        for (int i = 0; i < adapter.getCount(); i++) {
            Uri uri = adapter.getUri(i);
            String name = adapter.getName(i);
            String scheme = uri.getScheme();
            FileInfo info = scheme != null && scheme.startsWith("http")
                    ? FileInfo.newOnlineUrl(uri.toString(), name)
                    : FileInfo.newFile(new File(uri.getPath()), uri.getPath());
            if (name != null) {
                info.setName(name);
            }
            fileInfos.add(info);
            playOrder.add(i);
        }
        currentIndex = Math.max(0, Math.min(intent.getIntExtra("extra_index", 0), fileInfos.size() - 1));

        setContentView(R.layout.activity_casting_video);
        titleBar = findViewById(R.id.v_title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_casting_video_title),
                new TitleBar.NameResHolder(R.string.cast_stop), new CastWebVideoMenuListener(this)));
        MiscCastClickListener helpListener = new MiscCastClickListener(this, 3);
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_round_question),
                new TitleBar.NameResHolder(R.string.cast), (view, info, index) -> helpListener.onClick(view)));
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, fileInfos.get(playOrder.get(currentIndex)).getName())
                .setViewButtons(buttons)
                .showBackButton(new AlbumCastClickListener(this, 2))
                .apply();

        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        progressBar = findViewById(R.id.fw_progress);
        currentTimeView = findViewById(R.id.tv_current_time);
        durationView = findViewById(R.id.tv_duration);
        modeImageView = findViewById(R.id.iv_mode);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new CastSeekBarListener(this));

        playButton.setOnClickListener(new BrowserRefreshClickListener(this, 2));
        pauseButton.setOnClickListener(new BrowserStopClickListener(this, 2));
        findViewById(R.id.btn_previous).setOnClickListener(new DialogClickListener(this, 2));
        findViewById(R.id.btn_next).setOnClickListener(v -> playNext());
        findViewById(R.id.rl_stop_container).setOnClickListener(new CallbackClickListener(this, 3));
        findViewById(R.id.rl_list_container).setOnClickListener(new CastListClickListener(this, 1));
        findViewById(R.id.rl_mode_container).setOnClickListener(v -> switchMode());
        findViewById(R.id.rl_mute_container).setOnClickListener(new CastMuteClickListener(this, 1));
        findViewById(R.id.rl_increase_container).setOnClickListener(v -> getPresenter().volumeUp());
        findViewById(R.id.rl_reduce_container).setOnClickListener(v -> getPresenter().volumeDown());
        findViewById(R.id.rl_rewind_container).setOnClickListener(v -> getPresenter().skipBackward());
        findViewById(R.id.rl_forward_container).setOnClickListener(v -> getPresenter().skipForward());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleClose();
            }
        });

        getPresenter().registerListener();
        playByPosition(currentIndex);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the file at play position to the receiver page and shows its name and duration.
     */
    public final void playByPosition(int position) {
        if (position < 0 || position >= playOrder.size()) {
            LOG.e("playByPosition: invalid position " + position, null);
            return;
        }
        currentIndex = position;
        FileInfo info = fileInfos.get(playOrder.get(position));
        duration = info.getDuration();
        durationView.setText(CastMediaController.formatTime(duration / 1000.0f));
        currentTimeView.setText(CastMediaController.formatTime(0));
        progressBar.setProgress(0);
        titleBar.getConfigure().setTitleText(TitleBar.TitleMode.View, info.getName()).apply();
        refreshListSelection();
        sendCurrent();
    }

    /**
     * Loads the current file on the receiver page and asks for its duration.
     */
    public final void sendCurrent() {
        interceptControls = true;
        FileInfo info = fileInfos.get(playOrder.get(currentIndex));
        getPresenter().playMedia(mediaType, info.getPlayUri());
        getPresenter().getDuration();
    }

    public final void playNext() {
        if (playOrder.size() <= 1 || playMode == PlayMode.Single) {
            replayCurrent();
            return;
        }
        playByPosition((currentIndex + 1) % playOrder.size());
    }

    public final void playPrevious() {
        if (playOrder.size() <= 1 || playMode == PlayMode.Single) {
            replayCurrent();
            return;
        }
        playByPosition((currentIndex - 1 + playOrder.size()) % playOrder.size());
    }

    public final void replayCurrent() {
        progressBar.setProgress(0);
        currentTimeView.setText(CastMediaController.formatTime(0));
        getPresenter().sendCommand20();
    }

    /**
     * The receiver page has not loaded the file yet: sends it again.
     */
    public final void onControlIntercepted() {
        LOG.d("control before the page loaded the file, sending it again");
        sendCurrent();
    }

    /**
     * The title bar menu's stop item: stops the receiver and closes.
     */
    public final void onPopupItemClicked() {
        handleClose();
    }

    public final void onCastBackClicked() {
        handleClose();
    }

    /**
     * The title bar's help button: how to open the receiver page on the device.
     */
    public final void onCastDeviceButtonClicked() {
        startActivity(new Intent(this, CastHelpActivity.class));
    }

    /**
     * Repeats the current file from its start on the receiver.
     */
    public final void onCastButtonClicked() {
        replayCurrent();
    }

    /**
     * Stops the receiver, then closes the screen after the end-of-cast interstitial flow.
     */
    public final void handleClose() {
        getPresenter().stopTimer();
        getPresenter().stopCasting();
        mainHandler.removeCallbacksAndMessages(null);
        ActivityHolder holder = ActivityHolder.get();
        holder.activity = this;
        InterstitialAdController.getInstance().show(this, AdScenes.I_CAST_WEB_VIDEO_END, new CastWebCloseCallback(holder));
    }

    /**
     * Steps the play mode List -> Random -> Single -> List, keeping the current file.
     */
    @Override
    public PlayMode switchMode() {
        int playing = playOrder.get(currentIndex);
        int icon;
        if (playMode == PlayMode.List) {
            playMode = PlayMode.Random;
            Collections.shuffle(playOrder);
            icon = R.drawable.ic_vector_cast_mode_shuffle;
        } else if (playMode == PlayMode.Random) {
            playMode = PlayMode.Single;
            Collections.sort(playOrder);
            icon = R.drawable.ic_vector_cast_mode_single;
        } else {
            playMode = PlayMode.List;
            Collections.sort(playOrder);
            icon = R.drawable.ic_vector_cast_mode_list;
        }
        currentIndex = playOrder.indexOf(playing);
        modeImageView.setImageResource(icon);
        return playMode;
    }

    @Override
    public List<FileInfo> getFileList() {
        return fileInfos;
    }

    @Override
    public int getRawIndex() {
        return playOrder.get(currentIndex);
    }

    @Override
    public PlayMode getPlayMode() {
        return playMode;
    }

    @Override
    public void playMedia(FileInfo playInfo, int index) {
        playByPosition(playOrder.indexOf(index));
    }

    /**
     * Marks the current file in the open list, if any.
     */
    public final void refreshListSelection() {
        CastingListFragment list = (CastingListFragment) getSupportFragmentManager().findFragmentByTag(CastingListFragment.KEY_SHOW_FRAGMENT);
        if (list != null && list.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(list).attach(list).commitAllowingStateLoss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onMediaLoaded() {
        interceptControls = false;
    }

    @Override
    public void onMediaDestroyed() {
        LOG.e("receiver page could not load the file", null);
        interceptControls = true;
        showErrorDialog();
    }

    @Override
    public void onMediaEnded() {
        mainHandler.post(new PreDrawTask(this, 2));
    }

    @Override
    public void onError(int code, int extra, String message) {
        LOG.e("playback failed on the receiver: code=" + code + ", extra=" + extra + ", message=" + message, null);
        if (code == 1005) {
            // Autoplay blocked by the receiver's browser: the user starts it by hand.
            if (autoPlayDialogAllowed && !dialogShowing) {
                dialogShowing = true;
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.title_dialog_cast_auto_play_failed)
                        .setPositiveButton(android.R.string.ok, new CastDialogDismissListener(this))
                        .show();
            }
            return;
        }
        showErrorDialog();
    }

    public final void showErrorDialog() {
        if (dialogShowing || isFinishing()) {
            return;
        }
        dialogShowing = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.title_dialog_cast_auto_play_failed)
                .setPositiveButton(android.R.string.ok, new CastWebDismissClickListener())
                .setOnDismissListener(dialog -> dialogShowing = false)
                .show();
    }

    @Override
    public void onAutoPlaySuccess() {
        interceptControls = false;
        autoPlayDialogAllowed = false;
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (playing) {
            interceptControls = false;
        }
        new CastWebVideoRunnable(this, playing).run();
    }

    @Override
    public void onProgressUpdate(float duration) {
        this.duration = (long) (duration * 1000.0f);
        new SetTimeTextRunnable(this, duration).run();
    }

    @Override
    public void onPositionUpdate(float position) {
        new PlayProgressRunnable(this, position).run();
    }

    @Override
    public void playNextMedia() {
        playNext();
    }

    @Override
    public void playPreviousMedia() {
        mainHandler.post(new ActivityTask(this, 2));
    }
}
