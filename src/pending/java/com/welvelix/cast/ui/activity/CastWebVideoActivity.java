/*
 * Screen that drives a cast playback session to a web player page. It builds a playlist from a
 * FileAdapter or a cached file list, or takes over an existing CastSession, and wires playback,
 * volume and mode controls to its presenter. fileInfos holds the files, playOrder holds indexes
 * into fileInfos in sorted or shuffled order, and currentIndex is a position in playOrder, so the
 * playing file is fileInfos.get(playOrder.get(currentIndex)). Index, order, mode and media type
 * are mirrored into the CastSession singleton so another view can resume the session. Media URIs
 * wait in pendingUri until the web page reports ready, and view updates from presenter callbacks
 * are posted to mainHandler.
 */
package com.welvelix.cast.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import adcallback.InterstitialCallbackAdapter;

import ads2.AdsManager;

import adstate.AdsState;

import analytics.EventTracker;

import castactions.ShowCastListClickListener;

import castcontract.CastWebVideoPresenterContract;
import castcontract.CastWebVideoView;

import castdata.CastFileInfo;
import castdata.CastMediaType;
import castdata.CastPlaybackLog;
import com.welvelix.thvideoplayer.model.PlayMode;
import castdata.PlaybackErrorReporter;

import com.welvelix.thvideoplayer.ui.fragment.CastingListFragment;

import castlistadapter.CastingListAdapter;

import castlisteners.TitleCastButtonListener;
import castlisteners.TitleHelpButtonListener;

import castsession.CastSession;
import castsession.TimeText;

import castui.CastEndAdCallback;
import castui.CastProgressSeekListener;
import castui.ForwardClickListener;
import feedback.ui.listeners.MuteClickListener;
import app.norlalio.PauseClickListener;
import app.norlalio.PlayClickListener;
import castui.PlaybackErrorDialogTask;
import castui.RewindClickListener;
import castui.VolumeDownClickListener;
import castui.VolumeUpClickListener;

import castutil.ObjectCache;
import castutil.TimeFormatter;

import com.applovin.impl.te_2;
import com.applovin.impl.zb_2;
import com.welvelix.cast.ui.presenter.CastWebVideoPresenter;
import com.welvelix.thvideoplayer.ui.view.CastSeekBar;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import commonutil.AppLogger;
import commonutil.BackgroundExecutor;
import commonutil.FileAdapter;
import commonutil.MainThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.presenter.PresenterBinding;

@PresenterBinding(CastWebVideoPresenter.class)
public class CastWebVideoActivity extends ThemedBaseActivity<CastWebVideoPresenterContract>
        implements CastWebVideoView, CastingListFragment.Host {

    public static final AppLogger LOG = new AppLogger("CastWebVideoActivity");

    public TitleBar titleBar;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public CastSeekBar progressSeekBar;
    public TextView currentTimeView;
    public TextView durationView;
    public ImageView modeImageView;

    /**
     * Files available to cast. Normally filled from the CastSession's files; when no usable
     * adapter exists, it is replaced by the cached list object itself.
     */
    public List<CastFileInfo> fileInfos = new ArrayList<>();
    public int currentIndex = 0;  // 播放顺序列表中的位置
    
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;
    
    /**
     * One of the TYPE_ constants. It is set in onCreate from the "Video" or "Audio" type name; any
     * other name leaves TYPE_UNKNOWN, which playMedia still sends to the presenter.
     */
    public int mediaType = TYPE_UNKNOWN;

    /**
     * updateProgress multiplies this by the 0..1 progress ratio to show elapsed time;
     * onDurationChanged and every media switch overwrite it.
     */
    public long currentPosition; // 当前媒体时长（毫秒）

    /**
     * View updates from presenter callbacks are posted through this main-looper handler;
     * exitCasting removes every pending post so none runs after teardown.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlayMode playMode = PlayMode.List;
    /**
     * Order of file indexes over fileInfos. It is sorted in List and Single mode and shuffled in
     * Random mode, and it is copied into CastSession.playOrder whenever it changes.
     */
    public final ArrayList<Integer> playOrder = new ArrayList<>();
    /**
     * Set true by onMediaAutoPlayFailed and false by onAutoPlaySuccess; showAutoPlayFailedDialog
     * shows its dialog only while this is true.
     */
    public boolean autoPlayPending = true;  // 自动播放是否待确认

    /**
     * While true, onMediaAutoPlayFailed still logs and reports the error but shows no dialog.
     */
    public boolean dialogShowing = false;
    
    // Web 页面是否已加载完成
    public boolean webPageReady = false;
    // 待播放的 URI（页面加载完成前等待）
    public String pendingUri = null;

    /**
     * 启动投屏视频（通过 Intent）
     *
     * @param activity 上下文
     * @param adapter 适配器
     * @param index 视频索引
     * @param type 媒体类型
     */
    public static void startCasting(Activity activity, FileAdapter adapter, int index, int type) {
        // An empty adapter or media type 0 ends the call before anything is cached or started.
        if (adapter.getCount() == 0) {
            LOG.debug("start CastingVideo failed: adapter is null or empty", null);
            return;
        }
        
        if (type == 0) {
            LOG.debug("start CastingVideo failed: type is null", null);
            return;
        }

        String typeStr = CastMediaType.toTypeName(type);
        LOG.info("start CastingVideo: index=" + index + ", type=" + typeStr + ", adapterCount=" + adapter.getCount());

        // 保存 adapter 到全局缓存
        ObjectCache.getInstance().put(adapter, "casting_activity_adapter");

        // The adapter travels through ObjectCache under "casting_activity_adapter" rather than in
        // the intent, and onCreate reads it back by that key. The intent carries only the playlist
        // index and the type name. Any exception from starting the activity is logged and
        // swallowed.
        try {
            // 通过 Intent 启动
            Intent intent = new Intent(activity, CastWebVideoActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("type", typeStr);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            LOG.debug("startCastingVideoActivity: failed", e);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏使用浅色图标
        Window window = getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        
        setContentView(R.layout.activity_casting_video);

        // 初始化标题栏
        TitleBar.TitleButtonInfo titleButtonItem = new TitleBar.TitleButtonInfo();
        titleButtonItem.icon = new TitleBar.IconResource(R.drawable.ic_vector_casting_video_title);
        titleButtonItem.onClickListener = new TitleCastButtonListener(this);

        TitleBar.TitleButtonInfo helpButtonItem = new TitleBar.TitleButtonInfo();
        helpButtonItem.icon = new TitleBar.IconResource(R.drawable.ic_vector_round_question);
        helpButtonItem.onClickListener = new TitleHelpButtonListener(this);

        titleBar = findViewById(R.id.v_title_bar);

        TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitleRes(R.string.cast);

        titleBarConfigure.setTitleTypeface(Typeface.DEFAULT_BOLD);
        titleBar.rightButtons.add(titleButtonItem);
        titleBar.rightButtons.add(helpButtonItem);
        titleBar.titleColor = -1;
        titleBar.backgroundColor = getColor(R.color.cast_video_background);
        titleBar.elevation = 0.0F;
        titleBar.iconColor = -1;
        
        // The title bar back arrow, the stop control and the system back button all end in
        // exitCasting.
        titleBarConfigure
                .setBackButton(R.drawable.th_ic_vector_arrow_back,
                        (v)-> exitCasting());

        titleBarConfigure.apply();

        ImageButton btnPrevious = findViewById(R.id.btn_previous);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        ImageButton btnNext = findViewById(R.id.btn_next);

        progressSeekBar = findViewById(R.id.fw_progress);

        View stopContainer = findViewById(R.id.rl_stop_container);
        View listContainer = findViewById(R.id.rl_list_container);
        View modeContainer = findViewById(R.id.rl_mode_container);
        modeImageView = findViewById(R.id.iv_mode);
        View muteContainer = findViewById(R.id.rl_mute_container);
        View increaseContainer = findViewById(R.id.rl_increase_container);
        View reduceContainer = findViewById(R.id.rl_reduce_container);
        currentTimeView = findViewById(R.id.tv_current_time);
        durationView = findViewById(R.id.tv_duration);
        View rewindContainer = findViewById(R.id.rl_rewind_container);
        View forwardContainer = findViewById(R.id.rl_forward_container);

        // Progress is a 0..100 percentage; updateProgress multiplies its 0..1 ratio by 100 to
        // match.
        progressSeekBar.setMax(100);

        btnPrevious.setOnClickListener(v -> playPrevious());

        playButton.setOnClickListener(new PlayClickListener(this, 0));

        pauseButton.setOnClickListener(new PauseClickListener(this, 0));

        btnNext.setOnClickListener(v -> playNext());

        stopContainer.setOnClickListener(v -> exitCasting());

        listContainer.setOnClickListener(new ShowCastListClickListener(this, 1));

        modeContainer.setOnClickListener(v -> cyclePlayMode());

        muteContainer.setOnClickListener(new MuteClickListener(this, 0));

        increaseContainer.setOnClickListener(new VolumeUpClickListener(this));

        reduceContainer.setOnClickListener(new VolumeDownClickListener(this, 0));

        rewindContainer.setOnClickListener(new RewindClickListener(this, 0));

        forwardContainer.setOnClickListener(new ForwardClickListener(this));

        // 从 Intent 获取数据
        Intent intent = getIntent();
        currentIndex = 0;

        // Labelled block: each failure path finishes the screen and breaks out. The back-press
        // callback after the block is registered either way.
        initData:
        {
            if (intent == null) {
                LOG.debug("initData: intent is null", null);
                CastSession.Holder.INSTANCE.clear();
                finish();
                break initData;
            }

            // 检查是否是接管会话
            boolean isTakeover = intent.getBooleanExtra("takeover", false);

            String typeStr;
            FileAdapter adapter;
            // A takeover restores index, play order, media type, adapter, files and mode from the
            // CastSession singleton, so a shuffled order survives. The mode icon is set here
            // because cyclePlayMode is not called on this path.
            if (isTakeover) {
                // 从 CastSession 接管状态
                CastSession session = CastSession.Holder.INSTANCE;
                currentIndex = session.currentIndex;
                playOrder.addAll(session.playOrder);
                typeStr = CastMediaType.toTypeName(session.mediaType);
                adapter = session.adapter;
                List<CastFileInfo> sessionFiles = session.getFiles();
                fileInfos.addAll(sessionFiles);
                playMode = session.playMode;

                LOG.info("initData: takeover session, index=" + currentIndex + ", files=" + fileInfos.size());

                int modeIconRes;
                switch (playMode) {
                    case Random:
                        modeIconRes = R.drawable.ic_vector_cast_mode_shuffle;
                        break;
                    case Single:
                        modeIconRes = R.drawable.ic_vector_cast_mode_single;
                        break;
                    case List:
                    default:
                        modeIconRes = R.drawable.ic_vector_cast_mode_list;
                        break;
                }
                modeImageView.setImageResource(modeIconRes);
            } else {
                // 正常启动新会话
                currentIndex = intent.getIntExtra("index", 0);
                typeStr = intent.getStringExtra("type");

                if (typeStr == null) {
                    LOG.debug("initData: type is null", null);
                    CastSession.Holder.INSTANCE.clear();
                    finish();
                    break initData;
                }

                // 从全局缓存获取 adapter
                adapter = (FileAdapter) ObjectCache.getInstance().get("casting_activity_adapter");

                // A missing or closed adapter falls back to a file list cached under
                // "casting_activity_video". fileInfos then refers to that cached list itself.
                if (adapter == null || adapter.isClosed()) {
                    // 尝试从 cache 获取
                    List<CastFileInfo> cachedFileInfos = (List<CastFileInfo>) ObjectCache.getInstance().get("casting_activity_video");
                    fileInfos = cachedFileInfos;
                    if (cachedFileInfos == null || cachedFileInfos.isEmpty()) {
                        LOG.debug("initData: no files available", null);
                        CastSession.Holder.INSTANCE.clear();
                        finish();
                        break initData;
                    }
                } else {
                    // 使用 adapter 到 CastSession
                    CastSession session = CastSession.Holder.INSTANCE;
                    session.adapter = adapter;
                    List<CastFileInfo> sessionFiles = session.getFiles();
                    fileInfos.addAll(sessionFiles);

                    LOG.info("initData: new session, index=" + currentIndex + ", type=" + typeStr + ", files=" + fileInfos.size());
                }
            }

            // 解析类型字符串
            if (typeStr.equals("Video")) {
                // Only the exact names "Video" and "Audio" set a type; "video" in lower case, for
                // example, leaves mediaType at TYPE_UNKNOWN.
                mediaType = TYPE_VIDEO;
            } else if (typeStr.equals("Audio")) {
                mediaType = TYPE_AUDIO;
            }

            int fileCount = fileInfos.size();

            // An empty list ends the session here, before playOrder is built or any index is used.
            if (fileCount == 0) {
                LOG.debug("initData: no files to cast", null);
                CastSession.Holder.INSTANCE.clear();
                finish();
                break initData;
            }

            // 初始化 playOrder（如果 playOrder 为空）
            if (playOrder == null || playOrder.isEmpty()) {
                // A fresh session gets the identity order, so three files give [0, 1, 2]; a
                // takeover keeps the order it copied.
                for (int i = 0; i < fileCount; i++) {
                    playOrder.add(i);
                }
            }
            // 确保 CastSession 的 playOrder 和 playOrder 同步
            CastSession session = CastSession.Holder.INSTANCE;
            // The session's order is replaced, not merged, so both lists hold the same elements in
            // the same order.
            session.playOrder.clear();
            session.playOrder.addAll(playOrder);

            if (adapter == null) {
                LOG.debug("initData: adapter is null", null);
                finish();
                break initData;
            }

            // 设置适配器
            session.adapter = adapter;
            // Index and media type are written to the session only after the file list and order
            // have passed the checks above.
            session.currentIndex = currentIndex;
            session.mediaType = mediaType;

            BackgroundExecutor.ioExecutor.execute(new zb_2(this, 1));

            // The presenter is initialised before the seek listener is attached and before the
            // first playMedia call. The file shown and played below is
            // fileInfos.get(playOrder.get(currentIndex)), so the intent's index must lie within
            // playOrder.
            presenterDelegate.getPresenter().initialize();

            progressSeekBar.setOnSeekBarChangeListener(new CastProgressSeekListener(this));

            // 设置当前视频
            CastFileInfo fileInfo = fileInfos.get(playOrder.get(currentIndex));

            // 设置标题栏视频名
            String fileName = fileInfo.getName();

            titleBarConfigure = titleBar.getConfigure();
            titleBarConfigure.setTitle(fileName);
            titleBarConfigure.apply();

            // 打点
            EventTracker eventTracker = EventTracker.getInstance();
            // The "from" parameter separates takeovers ("bottom view") from launches out of file
            // picking ("file pick").
            HashMap<String, Object> paramsForFirebase = new HashMap<>();
            paramsForFirebase.put("from", isTakeover ? "bottom view" : "file pick");
            eventTracker.trackEvent("act_start_web_video_cast", paramsForFirebase);

            if (!isTakeover) {
                // 从文件选择进入，使用传入的索引
                long duration = fileInfo.duration;
                // Duration is in milliseconds and is shown in whole seconds, so 95400 ms becomes
                // TimeFormatter.format(95). Zero or negative durations show "00:00".
                if (duration > 0) {
                    this.currentPosition = duration;
                    durationView.setText(TimeFormatter.format(duration / 1000));
                } else {
                    durationView.setText("00:00");
                }
                // If the web page is not ready yet, playMedia only stores the URI, and
                // onWebPageReady sends it later.
                playMedia(fileInfo.getUri());
            } else {
                // 从 bottom view 接管，根据当前状态更新界面
                int playbackState = session.playbackState.ordinal();
                // Only ordinals 0 and 1 change the UI: 0 shows the pause button, 1 shows the play
                // button, and other states leave the buttons as laid out. A takeover does not
                // resend the media.
                switch (playbackState) {
                    case 0:
                        startPlayback(true);
                        break;
                    case 1:
                        startPlayback(false);
                        break;
                }
            }
        }
        
        // 注册返回按钮监听
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                exitCasting();
            }
        });
    }

    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 确保导航栏颜色设置
        Window window = getWindow();
        int backgroundColor = getColor(R.color.cast_video_background);
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightNavigationBars(false);
        window.setNavigationBarColor(backgroundColor);
        // setNavigationBarDividerColor exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= 28) {
            window.setNavigationBarDividerColor(backgroundColor);
        }
    }

    @Override
    public final List<CastFileInfo> getFileList() {
        return fileInfos;
    }

    @Override
    public final int getCurrentIndex() {
        // Returns the file index, not the playOrder position: with playOrder [2, 0, 1] and
        // currentIndex 0 this gives 2. refreshListSelection uses it to highlight the list row.
        return playOrder.get(currentIndex);
    }

    @Override
    public final PlayMode getPlayMode() {
        return playMode;
    }

    public final void playMediaByIndex(int index) {
        // index is a playOrder position. It is checked against fileInfos.size(), which equals
        // playOrder.size() when playOrder was built from the file count. Out-of-range values are
        // logged and ignored.
        if (fileInfos == null || playOrder == null || index < 0 || index >= fileInfos.size()) {
            LOG.debug("playMediaByIndex: invalid index " + index, null);
            return;
        }

        LOG.debug("playMediaByIndex: playing index " + index, null);
        currentIndex = index;
        CastFileInfo fileInfo = fileInfos.get(playOrder.get(index));

        // 获取当前视频时长
        long duration = fileInfo.duration;
        // The duration in ms lets updateProgress turn ratios into elapsed time; the label shows
        // truncated seconds.
        this.currentPosition = duration;
        durationView.setText(TimeFormatter.format(duration / 1000));

        playMedia(fileInfo.getUri());
        
        // 更新标题栏
        String fileName = fileInfo.getName();
        TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(fileName);
        titleBarConfigure.apply();
        // Runs after currentIndex is updated, so the list highlight moves to the new file.
        refreshListSelection();
    }

    @Override
    public final void updateProgress(float currentTime) {
        // The post keeps view changes on the main thread and is dropped once the activity is
        // finishing. For example, currentTime 0.25 with a 200000 ms duration sets the bar to 25
        // and the elapsed text to format(50).
        mainHandler.post(() -> {
            if (isFinishing()) return;
            
            // currentTime 是播放进度比例 [0.0, 1.0]
            int progress = (int) (currentTime * 100);
            progressSeekBar.setProgress(progress);
            currentTimeView.setText(TimeFormatter.format((long) (currentPosition * currentTime / 1000)));
        });
    }

    @Override
    public final void onMediaEnded() {
        LOG.verbose("媒体播放结束");
        // 在主线程更新 UI
        // 单文件或单曲循环模式：重新播放当前文件
        if (playMode == PlayMode.Single || fileInfos.size() == 1) {
            // Single mode or a one-file list: the replay, the progress rewind and the switch back
            // to the play button all run on the main thread.
            mainHandler.post(() -> {
                replayCurrent();
                updateProgress(0);
                // 重置暂停按钮为播放按钮
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            });
        }
        // 列表或随机模式：播放下一个
        else {
            // List and Random modes advance with playNext, also on the main thread.
            mainHandler.post(() -> {
                playNext();
            });
        }
    }

    public final void exitCasting() {
        // Playback is stopped and reset on the presenter before pending posts are removed and the
        // session is cleared, so queued UI updates do not run afterwards.
        presenterDelegate.getPresenter().stop();

        presenterDelegate.getPresenter().resetPlayback();

        // 清除 Handler 回调
        mainHandler.removeCallbacksAndMessages(null);

        // 清空 CastSession
        CastSession.Holder.INSTANCE.clear();
        
        // With an interstitial loaded, the method shows it with a CastEndAdCallback wrapped in
        // InterstitialCallbackAdapter and returns without calling finish() itself. Otherwise the
        // screen finishes at once.
        if (AdsState.INSTANCE.loadedAd != null) {
            CastEndAdCallback callback = new CastEndAdCallback(this);
            // 展示投屏结束插屏广告
            AdsManager.getInstance().showInterstitialAd(this, "I_CastWebVideoEnd", new InterstitialCallbackAdapter(callback));
            return;
        }
        finish();
    }

    @Override
    public final void onCloseRequested() {
        exitCasting();
    }

    @Override
    public final void onMediaChanged(CastFileInfo fileInfo, int newIndex) {
        // newIndex is taken as a playOrder position and mirrored into the session. The media is
        // sent last, after the duration, title and list highlight are updated.
        this.currentIndex = newIndex;
        CastSession.Holder.INSTANCE.currentIndex = newIndex;
        
        long duration = fileInfo.duration;
        this.currentPosition = duration;
        durationView.setText(TimeFormatter.format(duration / 1000));
        
        // 更新标题栏
        String fileName = fileInfo.getName();
        TitleBar.Configure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(fileName);
        titleBarConfigure.apply();

        refreshListSelection();
        
        playMedia(fileInfo.getUri());
    }

    @Override
    public final void onAutoPlaySuccess() {
        autoPlayPending = false;
    }

    public final void playNext() {
        LOG.debug("playNext: currentIndex=" + currentIndex + ", fileInfos.size=" + 
              (fileInfos != null ? fileInfos.size() : 0) + 
              ", playMode=" + playMode, null);
        
        // Does nothing without files or an order; a single file is replayed whatever the mode.
        if (fileInfos == null || fileInfos.isEmpty() || playOrder == null || playOrder.isEmpty()) {
            LOG.debug("playNext: fileInfos or shuffledList is null or empty", null);
            return;
        }
        
        // 单个文件时，直接重新播放当前文件
        if (fileInfos.size() == 1) {
            LOG.debug("playNext: single file, replaying current", null);
            replayCurrent();
            return;
        }
        
        switch (playMode) {
            case List:
            default:
                // Steps to the next playOrder position and wraps, so position 2 of 3 files gives
                // 0. Because playOrder is sorted in this mode, that is also the next file. Any
                // mode not listed behaves like List.
                playMediaByIndex((currentIndex + 1) % fileInfos.size());
                break;

            case Single:
                LOG.debug("playNext: Single mode, replaying current", null);
                replayCurrent();
                break;

            case Random:
                // Random mode walks the shuffled playOrder itself. The next file is the one
                // shuffled after the current one, and a full pass plays each file once before
                // wrapping.
                playMediaByIndex((currentIndex + 1) % playOrder.size());
                break;
        }
    }

    public final void playPrevious() {
        LOG.debug("playPrevious: currentIndex=" + currentIndex + ", fileInfos.size=" + 
              (fileInfos != null ? fileInfos.size() : 0) + 
              ", playMode=" + playMode, null);
        
        if (fileInfos == null || fileInfos.isEmpty() || playOrder == null || playOrder.isEmpty()) {
            LOG.debug("playPrevious: fileInfos or shuffledList is null or empty", null);
            return;
        }
        
        // 单个文件时，直接重新播放当前文件
        if (fileInfos.size() == 1) {
            LOG.debug("playPrevious: single file, replaying current", null);
            replayCurrent();
            return;
        }
        
        switch (playMode) {
            case List:
            default:
                // Adding the size before the modulo keeps the result non-negative: position 0 of 3
                // files gives (0 - 1 + 3) % 3 = 2.
                playMediaByIndex((currentIndex - 1 + fileInfos.size()) % fileInfos.size());
                break;
            case Single:
                LOG.debug("playPrevious: Single mode, replaying current", null);
                replayCurrent();
                break;
            case Random:
                playMediaByIndex((currentIndex - 1 + playOrder.size()) % playOrder.size());
                break;
        }
    }

    @Override
    public final void requestNextMedia() {
        LOG.debug("playNextMedia called", null);

        // Posted to the main thread. It applies the same rule as onMediaEnded but leaves the play
        // and pause buttons unchanged.
        mainHandler.post(() -> {
            // 单文件或单曲循环模式：重启当前播放
            if (fileInfos.size() == 1 || playMode == PlayMode.Single) {
                replayCurrent();
                updateProgress(0);
            }
            // 列表或随机模式：播放下一个
            else {
                playNext();
            }
        });
    }

    @Override
    public final void requestPreviousMedia() {
        LOG.info("playPreviousMedia called");
        
        mainHandler.post(() -> {
            playPrevious();
        });
    }

    @Override
    public final PlayMode cyclePlayMode() {
        int modeIconRes;
        // Cycles List to Random, Random to Single, and Single back to List. Entering Random
        // reshuffles once, while Single and List restore sorted order. Each step keeps the current
        // file, mirrors the mode into the session, and returns the new mode.
        switch (playMode) {
            case List:
                playMode = PlayMode.Random;
                // 切换到随机顺序，保持当前播放项
                applyPlayOrder(true);
                CastSession.Holder.INSTANCE.playMode = playMode;
                modeIconRes = R.drawable.ic_vector_cast_mode_shuffle;
                break;

            case Random:
                playMode = PlayMode.Single;
                // 切换到单曲循环，保持当前播放项
                applyPlayOrder(false);
                CastSession.Holder.INSTANCE.playMode = playMode;
                modeIconRes = R.drawable.ic_vector_cast_mode_single;
                break;

            case Single:
                playMode = PlayMode.List;
                // 切换到列表顺序，保持当前播放项
                applyPlayOrder(false);
                CastSession.Holder.INSTANCE.playMode = playMode;
                modeIconRes = R.drawable.ic_vector_cast_mode_list;
                break;

            default:
                modeIconRes = R.drawable.ic_vector_cast_mode_list;
        }
        modeImageView.setImageResource(modeIconRes);
        return playMode;
    }

    /**
     * 应用播放顺序（列表/随机）
     * @param shuffle 是否随机
     */
    public final void applyPlayOrder(boolean shuffle) {
        // 获取当前播放的真实索引
        int currentPlayingIndex = currentIndex >= 0 && currentIndex < playOrder.size()
                ? playOrder.get(currentIndex) : currentIndex;
        
        // The playing file index is resolved before reordering so it can be found again. For
        // example, playOrder [0, 1, 2] at position 1 plays file 1; after a shuffle to [2, 0, 1],
        // indexOf(1) makes currentIndex 2. An out-of-range currentIndex is treated as a file index
        // itself, and indexOf yields -1 if that file is absent.
        if (shuffle) {
            // 随机模式：打乱顺序，保持当前播放项
            Collections.shuffle(playOrder);
            // 更新 currentIndex 为当前播放项在新顺序中的位置
            currentIndex = playOrder.indexOf(currentPlayingIndex);
        } else {
            // 列表模式：恢复默认顺序
            Collections.sort(playOrder);
            // 更新 currentIndex
            currentIndex = playOrder.indexOf(currentPlayingIndex);
        }
        
        // 同步到 CastSession
        CastSession session = CastSession.Holder.INSTANCE;
        // The session receives the new order and position, so a takeover resumes with the same
        // shuffle and file.
        session.playOrder.clear();
        session.playOrder.addAll(playOrder);
        session.currentIndex = currentIndex;
    }

    public final void replayCurrent() {
        // Replays through the presenter without resending the URI, unlike playMedia.
        presenterDelegate.getPresenter().replay();
    }
    
    @Override
    public final void startPlayback(boolean isPlaying) {
        // Asks the presenter for the duration and discards any return value. It then posts the
        // button swap: true shows pause, false shows play.
        presenterDelegate.getPresenter().getDuration();

        mainHandler.post(() -> {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    public final void onDurationChanged(float duration) {
        // duration arrives in seconds. For example, 12.5 is stored as 12500 ms, while the label
        // shows the truncated 12 seconds.
        this.currentPosition = (long)(1000.0F * duration);

        mainHandler.post(() -> {
            if (isFinishing()) return;
            
            durationView.setText(TimeFormatter.format((long) duration));
        });

        String logMessage = "媒体时长: ".concat(TimeText.formatSeconds(duration));
        LOG.verbose(logMessage);
    }

    @Override
    public final Context getContext() {
        return this;
    }
    
    @Override
    public final void onMediaAutoPlayFailed(int errorCode, int failureType, String errorMessage) {
        LOG.debug("onMediaAutoPlayFailed: errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", browserErrorCode=" + failureType, null);
        // Re-arms the autoplay hint so showAutoPlayFailedDialog can show again.
        autoPlayPending = true;
        
        // 记录详细错误信息
        String originalPath = null;
        // Both lookups check bounds at each level, first the playOrder position and then the file
        // index, inside try/catch. A failed lookup only leaves the path or name null.
        try {
            // 尝试从 fileInfos 和 playOrder 获取当前播放的文件路径
            if (fileInfos != null && !fileInfos.isEmpty() && 
                playOrder != null && !playOrder.isEmpty() &&
                currentIndex >= 0 && currentIndex < playOrder.size()) {
                int realIndex = playOrder.get(currentIndex);
                if (realIndex >= 0 && realIndex < fileInfos.size()) {
                    CastFileInfo fileInfo = fileInfos.get(realIndex);
                    if (fileInfo != null) {
                        originalPath = fileInfo.path;
                    }
                }
            }
        } catch (Exception e) {
            LOG.debug("getCurrentFilePath error: " + e.getMessage(), null);
        }
        
        String fileName = null;
        try {
            // 尝试从 fileInfos 和 playOrder 获取当前播放的文件名
            if (fileInfos != null && !fileInfos.isEmpty() && 
                playOrder != null && !playOrder.isEmpty() &&
                currentIndex >= 0 && currentIndex < playOrder.size()) {
                int realIndex = playOrder.get(currentIndex);
                if (realIndex >= 0 && realIndex < fileInfos.size()) {
                    CastFileInfo fileInfo = fileInfos.get(realIndex);
                    if (fileInfo != null) {
                        fileName = fileInfo.getName();
                    }
                }
            }
        } catch (Exception e) {
            LOG.debug("getCurrentFileName error: " + e.getMessage(), null);
        }
        
        // Only http and https paths count as web URIs, and a null path does not. The flag is
        // passed on to the error dialog task.
        boolean isHttpUri = originalPath != null && 
            (originalPath.startsWith("http://") || originalPath.startsWith("https://"));
        
        AppLogger castLog = CastPlaybackLog.logger;
        castLog.debug("Cast playback error - errorCode=" + errorCode + ", path=" + originalPath, null);
        if (fileName != null && !fileName.isEmpty()) {
            castLog.debug("Cast playback error - fileName=" + fileName, null);
        }
        
        // 记录播放失败详情（可能为空）
        if (errorMessage != null && !errorMessage.isEmpty()) {
            castLog.debug("Cast playback error - browser error message: " + errorMessage, null);
        }
        if (failureType != 0) {
            castLog.debug("Cast playback error - browser error code: " + failureType, null);
        }
        
        // 分析错误类型
        String errorType = errorCode == 1000 ? "UNKNOWN_OR_FORMAT_NOT_SUPPORTED" :
                           errorCode == 1001 ? "MEDIA_ABORTED" :
                           errorCode == 1002 ? "NETWORK_ERROR" :
                           errorCode == 1003 ? "DECODE_ERROR" :
                           errorCode == 1005 ? "AUTOPLAY_BLOCKED" :
                           "UNKNOWN(" + errorCode + ")";
        // Codes 1000 to 1003 and 1005 get names for the log; any other code is logged with its
        // number, for example UNKNOWN(1004).
        castLog.debug("Cast playback error type: " + errorType, null);
        
        // 异步上报播放错误
        BackgroundExecutor.reportExecutor.execute(new PlaybackErrorReporter(errorCode, originalPath));
        
        // The error has already been handed to the report executor above, so every failure is
        // reported even when no dialog is shown.
        if (dialogShowing) {
            LOG.info("dialog is showing, do not show again");
            return;
        }

        // Code 1005 takes its own branch. Every other code goes to PlaybackErrorDialogTask with
        // the code and the http flag, and both branches run through MainThreadRunner.
        if (errorCode == 1005) {
            LOG.info("onMediaAutoPlayFailed: autoplay blocked, showing hint dialog");
            MainThreadRunner.run(new te_2(this, 2));
        } else {
            // 其他错误，显示通用提示
            LOG.info("onMediaAutoPlayFailed: showing error dialog for errorCode=" + errorCode);
            MainThreadRunner.run(new PlaybackErrorDialogTask(this, errorCode, isHttpUri));
        }
    }
    
    /**
     * 显示自动播放失败提示对话框
     * <p>
     * 用户点击确定后关闭对话框
     */
    public final void showAutoPlayFailedDialog() {
        // Shown only while autoplay is still pending. The dialog is not cancelable, and its OK
        // button just closes it.
        if (autoPlayPending) {
            Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.title_dialog_cast_auto_play_failed))
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                })
                .create();

            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    /**
     * Web 页面加载完成回调
     */
    @Override
    public final void onWebPageReady() {
        LOG.info("onWebPageReady: web page is ready, sending pending media if any");
        webPageReady = true;
        
        // 如果有待播放的 URI，现在发送
        if (pendingUri != null && !pendingUri.isEmpty()) {
            LOG.info("onWebPageReady: sending pending media: " + pendingUri);
            // The URI is taken and cleared before playMedia runs, so it is sent only once.
            String uri = pendingUri;
            pendingUri = null;
            playMedia(uri);
        }
    }
    
    /**
     * 发送媒体到投屏页面播放，页面未就绪时暂存
     */
    public final void playMedia(@Nullable String uri) {
        // Null or empty URIs are ignored and leave pendingUri unchanged.
        if (uri == null || uri.isEmpty()) {
            LOG.debug("doPlayMedia: uri is null or empty", null);
            return;
        }
        LOG.debug("doPlayMedia: uri=" + uri + ", type=" + (mediaType != 0 ? CastMediaType.toTypeName(mediaType) : "null") + ", isWebPageReady=" + webPageReady, null);
        
        // 检查 web 页面是否已加载完成
        if (!webPageReady) {
            // Before the page is ready, only the latest URI is kept: a second call overwrites the
            // first, and the first is then never sent.
            LOG.warn("doPlayMedia: web page not ready yet, saving URI for later: " + uri, null);
            pendingUri = uri;
            // 保存到 pendingUri，等待 onWebPageReady() 回调
            return;
        }
        
        // 重置进度条
        progressSeekBar.setProgress(0);

        // 发送媒体
        presenterDelegate.getPresenter().sendMedia(mediaType, uri);
        // After the seek bar is zeroed, the presenter receives sendMedia, then resetPlayback, then
        // play, in that order.
        presenterDelegate.getPresenter().resetPlayback();
        presenterDelegate.getPresenter().play();
        
        // 清空待播放 URI
        pendingUri = null;
    }

    @Override
    public final int getMusicMainHandlerId() {
        return 13;
    }

    @Override
    @Nullable
    public final View getCastingRootView() {
        // Null when the current layout has no view with that id.
        return findViewById(R.id.casting_root_view);
    }

    /**
     * 刷新列表中当前选中的文件视觉高亮状态
     */
    public final void refreshListSelection() {
        // Acts only while the list fragment is found, attached and has a context; otherwise
        // nothing is refreshed.
        CastingListFragment dialog = (CastingListFragment) getSupportFragmentManager().findFragmentByTag("CastingListFragment");
        if (dialog != null && dialog.isAdded() && dialog.getContext() != null) {
            // 直接通过代码触发列表重绘
            FragmentActivity activity = dialog.getActivity();
            // If the fragment has no host activity, or its activity is not a
            // CastingListFragment.Host, the list is dismissed instead of refreshed.
            if (activity == null) {
                dialog.dismissList();
                return;
            }

            if (activity instanceof CastingListFragment.Host) {
                // The highlight uses the file index from getCurrentIndex, not the playOrder
                // position.
                int newSelectedIndex = ((CastingListFragment.Host) activity).getCurrentIndex();
                CastingListAdapter dialogAdapter = dialog.adapter;
                if (dialogAdapter != null) {
                    // 同步 Adapter 内部的选中位置
                    int oldSelectedIndex = dialogAdapter.selectedIndex;
                    // Only the previous and the new rows are rebound rather than the whole list;
                    // when both indexes are equal, the same row is notified twice.
                    dialogAdapter.selectedIndex = newSelectedIndex;
                    // 强制刷新旧的和新的位置
                    dialogAdapter.notifyItemChanged(oldSelectedIndex);
                    dialogAdapter.notifyItemChanged(newSelectedIndex);
                }
            } else {
                dialog.dismissList();
            }
        }
    }
}
