/*
 * Drives a full-screen player view over the app-wide AudioPlayer singleton. It shows the current
 * track's title, artist, cover, blurred background, seek bar and times, and sends button presses
 * to the player. onCreate picks one of three entry paths. Share and view intents have their URIs
 * resolved by the presenter into tracks. A downloaded file path builds a one-track playlist.
 * Otherwise, extras describe a track that is already playing. The player callback feeds progress,
 * pause and resume, and track switches back into the display fields, and refreshView redraws
 * everything from those fields. Speed, timer and queue sheets report back through fragment
 * results, and the overridden finish lets an interstitial ad controller run before the activity
 * really closes.
 */
package com.music.components.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.velvotra.director.InterstitialAdController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.music.R;
import com.music.common.MUConfigHost;
import com.music.contracts.MusicPlayContract;
import com.music.controllers.AudioPlayer;
import com.music.controllers.TimerManager;
import com.music.fragments.bottomsheet.PlaySpeedBottomSheetFragment;
import com.music.fragments.bottomsheet.PlayingQueueBottomSheetFragment;
import com.music.fragments.bottomsheet.TimerBottomSheetFragment;
import com.music.models.AudioThumbnailParams;
import com.music.models.MUTrack;
import com.music.presenters.MusicPlayPresenter;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import app.presenter.PresenterBinding;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The annotation names MusicPlayPresenter as the class behind getPresenter(), which handles the
 * playlist, favourite, check and shared-URI loading calls made here.
 */
@PresenterBinding(MusicPlayPresenter.class)
public class MusicPlayActivity extends ThemedBaseActivity<MusicPlayContract.P> implements MusicPlayContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger(MusicPlayActivity.class.getSimpleName());
    /**
     * This class sets it true in onResume and false in onDestroy, not on pause, so it stays true
     * while a resumed-then-paused instance still exists.
     */
    public static boolean sIsActive = false;

    /**
     * Extra keys read by onCreate's default branch; duration and start time are milliseconds, the
     * same unit the seek bar uses.
     */
    public static final String INTENT_KEY_PATH = "path";
    public static final String INTENT_KEY_THUMBNAIL = "thumbnail";
    public static final String INTENT_KEY_NAME = "name";
    public static final String INTENT_KEY_INFO = "info";
    public static final String INTENT_KEY_DURATION = "duration";
    public static final String INTENT_KEY_START_TIME = "start_time";
    public static final String INTENT_KEY_IS_PAUSED = "is_paused";
    public static final String INTENT_KEY_FROM_WHERE = "from_where";

    /**
     * When INTENT_KEY_FROM_WHERE holds this value, only the path extra is used and title, artist
     * and duration are read from the file itself.
     */
    public static final String FROM_DOWNLOADING = "downloading";
    /**
     * finish puts this extra, set to true, on an intent with action ON_RETURN_FROM_SHARED_AUDIO
     * when the screen was opened by a share or view intent.
     */
    public static final String INTENT_KEY_RETURN_FROM_SHARED_AUDIO = "return_from_shared_audio";
    public static final String ON_RETURN_FROM_SHARED_AUDIO = "OnReturnFromSharedAudio";

    /**
     * Request keys for fragment results; the play-speed sheet uses the literal
     * "play_speed_fragment" instead of a constant.
     */
    public static final String RESULT_KEY_TIMER_FRAGMENT = "timer_fragment";
    public static final String RESULT_KEY_PLAYING_QUEUE_FRAGMENT = "playing_queue_fragment";

    private ConstraintLayout mClWidgetsRoot;
    private ImageView mIvBlurView;
    private ImageView mIvCollapse;
    private ImageView mIvBackward;
    private ImageView mIvForward;
    private ImageView mIvPause;
    private ImageView mIvPlay;
    private ImageView mIvFav;
    private ImageView mIvTimer;
    private ImageView mIvShare;
    private ImageView mIvThumbnail;
    private ImageView mIvPrev;
    private ImageView mIvNext;
    private ImageView mIvPlayMode;
    private ImageView mIvPlayingQueue;

    private TextView mTvName;
    private TextView mTvInfo;

    /**
     * Display state for the current track, filled by the entry path or a track switch and then
     * drawn by refreshView; lengths and positions are milliseconds.
     */
    private String mPath;
    private String mThumbnail;
    private String mName;
    private String mInfo;
    private int mDurationMillis;
    private int mStartTimeMillis;
    /**
     * The user's own play/pause choice; onStopTrackingTouch reads it so a seek drag does not
     * resume a track the user had paused.
     */
    private boolean mIsPaused;
    private boolean mIsFav;
    private int mBottomMargin = 0;

    private SeekBar mSeekBar;
    private TextView mTvCurrTime;
    private TextView mTvTotalTime;
    private TextView mTvPlaySpeed;

    /**
     * True while the seek bar thumb is held; onProgressUpdate skips updates then so player ticks
     * do not move the thumb under the finger.
     */
    private boolean mIsUserDragging = false;

    /**
     * Set when the timer sheet returns 0 minutes (end of track); onPlayEnd consumes it once.
     */
    private boolean mExitAfterPlayEnd = false;

    /**
     * Guards the unregister in onDestroy, because onCreate can return before registering, and
     * unregistering a receiver that was never registered throws.
     */
    private boolean mRegisteredReceiver = false;

    /**
     * True when opened by a share or view intent in onCreate; finish then starts the
     * ON_RETURN_FROM_SHARED_AUDIO action in a cleared task.
     */
    private boolean mIsSharedAudio = false;

    /**
     * Kept so refreshView can clear the previous cover load before starting a new one, otherwise a
     * slow earlier load could paint an old cover over a newer track.
     */
    private CustomTarget<Drawable> mThumbnailTarget;

    /**
     * Handles the "update_fav" broadcast registered in onCreate, copying its is_fav extra (false
     * when absent) into mIsFav and the heart icon.
     */
    private final BroadcastReceiver mUpdateFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsFav = intent.getBooleanExtra("is_fav", false);
            if (mIvFav != null) {
                mIvFav.setImageResource(mIsFav ? R.drawable.mu_icon_music_play_favorite_h : R.drawable.mu_icon_music_play_favorite);
            }
        }
    };

    /**
     * Added to the player in onCreate and removed in onDestroy; it turns player events into field
     * and view updates on this screen.
     */
    private final AudioPlayer.AudioPlayerCallback mAudioPlayerCallback = new AudioPlayer.AudioPlayerCallback() {
        @Override
        public void onPlayStart(MUTrack track, int currPos, int duration) {
            // A timer duration of 0 means exit at end of track, so the trigger time becomes the
            // track's end: a 180000 ms track at position 30000 gives now plus 150000 ms.
            TimerManager timerManager = TimerManager.getInstance(MusicPlayActivity.this);
            if (timerManager.getDuration() == 0) {
                AudioPlayer audioPlayer = AudioPlayer.getInstance(MusicPlayActivity.this);
                long triggerAtMillis = System.currentTimeMillis() + (audioPlayer.getCurrTrack().getDuration() - audioPlayer.getCurrentPosition());
                timerManager.setTriggerAtMillis(triggerAtMillis);
            }
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(currPos);

            // Every started track is added to the recently-played playlist by its localized name;
            // onAddedToPlaylist reacts only to the favourites name, so no toast follows.
            getPresenter().addToPlaylist(Collections.singletonList(track.getPath()), getString(R.string.mu_recently_played), false);
        }

        @Override
        public void onProgressUpdate(int currPos, int duration) {
            // Ticks are dropped while paused or while the user drags, so the thumb stays where the
            // user put it.
            if (AudioPlayer.getInstance(MusicPlayActivity.this).isPaused() ||
                    mIsUserDragging) {
                return;
            }
            mSeekBar.setProgress(currPos);
            // Labels show whole seconds: 95430 ms becomes 95 before formatting.
            mTvCurrTime.setText(StringUtils.formatDuration(currPos / 1000, true));
        }

        @Override
        public void onPlayEnd() {
            // Acts only when the timer asked to exit at end of track; the flag is cleared first so
            // later track ends do not stop playback again.
            if (mExitAfterPlayEnd) {
                mExitAfterPlayEnd = false;
                TimerManager timerManager = TimerManager.getInstance(MusicPlayActivity.this);
                // -1 for both trigger and duration is the timer-off state, which refreshView draws
                // with the timer-off icon.
                timerManager.setTriggerAtMillis(-1);
                timerManager.setDuration(-1);

                AudioPlayer.getInstance(MusicPlayActivity.this).stop();
            }
        }

        @Override
        public void onResume(int currPos, int duration) {
            // Play and pause buttons are shown one at a time; a resume shows pause and a pause
            // shows play.
            mIvPause.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.GONE);
        }

        @Override
        public void onPause(int currPos, int duration) {
            mIvPause.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSeek(int currPos) {
            mSeekBar.setProgress(currPos);
            mTvCurrTime.setText(StringUtils.formatDuration(currPos / 1000, true));
            // Keeps the notification's play bar in step with the new position.
            MusicUtils.updateNotificationPlayBar(MusicPlayActivity.this);
        }

        @Override
        public void onAudioSwitch(MUTrack track) {
            // Same reset as onTrackChanged: the new track starts at 0 and unpaused, and an artist
            // equal to the player's unknown marker is shown as the localized unknown text.
            mThumbnail = track.getCoverImage();
            mName = track.getTitle();
            mInfo = MusicUtils.getUnknownRawString().equals(track.getArtist()) ? getString(R.string.unknown) : track.getArtist();
            mDurationMillis = track.getDuration();
            mStartTimeMillis = 0;
            mIsPaused = false;
            mPath = track.getPath();
            refreshView();

            // The queue sheet is looked up by the tag used when it was shown and notified only
            // when it is added and visible.
            FragmentManager fragmentManager = getSupportFragmentManager();
            PlayingQueueBottomSheetFragment fragment = (PlayingQueueBottomSheetFragment) fragmentManager.findFragmentByTag("PlayingQueueBottomSheetFragment");
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.onTrackChanged();
            }
        }

        @Override
        public void onStop() {
            // With no queue sheet the screen closes on stop; with a sheet whose flag is false, the
            // flag is set to true and the screen stays, so the next stop closes it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            PlayingQueueBottomSheetFragment fragment = (PlayingQueueBottomSheetFragment) fragmentManager.findFragmentByTag("PlayingQueueBottomSheetFragment");

            if (fragment != null) {
                if (fragment.shouldFinishMusicPlayActivity()) {
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    fragment.setShouldFinishMusicPlayActivity(true);
                }
            } else {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    @Nullable
    @Override
    public View getContentView2() {
        // Returns the same widgets root that initWidgets stores in mClWidgetsRoot.
        return findViewById(R.id.cl_widgets_root);
    }

    @Override
    public int getDecorFlags() {
        return 15;
    }

    @Override
    public Context getContext() {
        // The view contract asks for a Context; the activity itself serves.
        return this;
    }

    /**
     * The shared-audio and download paths can finish and return early, before the favourite
     * receiver and gesture detector are set up; the default path never does.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidUtils.setStatusBarTextColor(getWindow(), false);
        AndroidUtils.setNavigationBarTransparent(getWindow(), false);
        setContentView(R.layout.activity_music_play);
        Intent intent = getIntent();
        // Without an intent the screen leaves before any player callback or receiver is added.
        if (intent == null) {
            finish();
            return;
        }

        // The callback is added before any entry path starts playback, so events from that
        // playback can reach this screen.
        AudioPlayer.getInstance(this).addCallback(mAudioPlayerCallback);
        initWidgets();
        initViewActions();

        // Listeners are tied to this activity's lifecycle, so sheet results are delivered once it
        // is at least started.
        initFragmentResultListener();

        // All three actions go to handleSharedAudio; tracks arrive later in onSharedAudiosLoaded,
        // so the view is not refreshed here.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) ||
                Intent.ACTION_SEND.equals(intent.getAction()) ||
                Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            if (!handleSharedAudio(intent)) {
                finish();
                return;
            }
            mIsSharedAudio = true;
        } else if (FROM_DOWNLOADING.equals(intent.getStringExtra(INTENT_KEY_FROM_WHERE))) {
            // A missing path or a file that no longer exists closes the screen at once.
            mPath = intent.getStringExtra(INTENT_KEY_PATH);
            if (mPath == null) {
                finish();
                return;
            }
            File file = new File(mPath);
            if (!file.exists()) {
                finish();
                return;
            }

            // The metadata title is preferred, with the file name, extension included, as the
            // fallback.
            mName = MusicUtils.getNameFromFile(mPath);
            if (mName == null) {
                mName = file.getName();
            }
            // The duration is narrowed to int milliseconds, which still holds tracks of about 24
            // days.
            mDurationMillis = (int) MusicUtils.getDurationFromFile(mPath);
            mStartTimeMillis = 0;
            String artist = MusicUtils.getArtistFromFile(this, mPath);
            mInfo = artist == null ? getString(R.string.unknown) : artist;
            mIsPaused = false;

            // A one-track playlist built from the fields just read gets the saved play mode, and
            // index 0 starts.
            AudioPlayer audioPlayer = AudioPlayer.getInstance(this);
            audioPlayer.setPlaylist(Collections.singletonList(constructMUTrack()));
            audioPlayer.setPlayMode(MUConfigHost.getPlayMode(this));
            audioPlayer.setupShuffleList(0, null, 0);
            audioPlayer.play(0);

            refreshView();

            EasyTracker.getInstance().sendEvent("play_music", new EasyTracker.EventParamBuilder().add("source", "download_tab").build());
        } else {
            // No playback starts here: the caller passes the state of what is already playing, and
            // this branch only draws it.
            mThumbnail = intent.getStringExtra(INTENT_KEY_THUMBNAIL);
            mName = intent.getStringExtra(INTENT_KEY_NAME);
            mInfo = intent.getStringExtra(INTENT_KEY_INFO);
            mDurationMillis = intent.getIntExtra(INTENT_KEY_DURATION, 0);
            mStartTimeMillis = intent.getIntExtra(INTENT_KEY_START_TIME, 0);
            mIsPaused = intent.getBooleanExtra(INTENT_KEY_IS_PAUSED, false);
            mPath = intent.getStringExtra(INTENT_KEY_PATH);
            refreshView();
        }

        // On API 33 and up the receiver is registered as not exported, so other apps' broadcasts
        // do not reach it; older versions take no flag.
        IntentFilter intentFilter = new IntentFilter("update_fav");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUpdateFavReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUpdateFavReceiver, intentFilter);
        }
        mRegisteredReceiver = true;

        setupGestureDetector();
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is shown to the detector first, and its result is ignored so views still
        // receive the same event.
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private void setupGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling anywhere closes the screen, as the collapse button does.
                if (isFlingDown(e1, e2, velocityY)) {
                    finish();
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    // A fast, long enough downward swipe collapses the player
    private boolean isFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
        // e1 may be null, as the @Nullable on onFling allows; such a gesture never counts.
        if (e2 == null || e1 == null)
            return false;
        final float threshold = 200;
        // Speed and travel must both exceed 200 (pixels per second and pixels): a 300-pixel drop
        // at 150 px/s fails, and so does a 150-pixel drop at 1000 px/s.
        return velocityY > threshold && e2.getY() - e1.getY() > threshold;
    }

    /**
     * Builds the download path's track from the fields, so it must run after they are filled;
     * other MUTrack fields keep their defaults.
     */
    private MUTrack constructMUTrack() {
        MUTrack muTrack = new MUTrack();
        muTrack.setPath(mPath);
        muTrack.setDuration(mDurationMillis);
        muTrack.setTitle(mName);
        muTrack.setArtist(mInfo);
        return muTrack;
    }

    private boolean handleSharedAudio(Intent intent) {
        EasyTracker.getInstance().sendEvent("play_music", new EasyTracker.EventParamBuilder().add("source", "share").build());
        String type = intent.getType();
        if (type == null || !type.startsWith("audio/")) {
            return false;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        List<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Uri dataUri = intent.getData();
        if (uri == null && (uriList == null || uriList.isEmpty()) && dataUri == null) {
            return false;
        }

        // A single EXTRA_STREAM wins, then a non-empty EXTRA_STREAM list, then the intent data;
        // with only data set, the list becomes that one URI.
        if (uri != null) {
            uriList = Collections.singletonList(uri);
        } else if (uriList == null || uriList.isEmpty()){
            uriList = Collections.singletonList(dataUri);
        }

        getPresenter().loadTrackListByUriList(uriList);

        return true;
    }

    /**
     * Must run before initViewActions and refreshView, which use these fields.
     */
    private void initWidgets() {
        mClWidgetsRoot = findViewById(R.id.cl_widgets_root);
        mIvBlurView = findViewById(R.id.iv_blur_view);
        RelativeLayout layTitle = findViewById(R.id.rl_title_area);
        mIvCollapse = findViewById(R.id.iv_collapse);
        mIvBackward = findViewById(R.id.iv_backward_10);
        mIvForward = findViewById(R.id.iv_forward_10);
        mIvPause = findViewById(R.id.iv_pause);
        mIvPlay = findViewById(R.id.iv_play);
        mIvFav = findViewById(R.id.iv_fav);
        mIvTimer = findViewById(R.id.iv_timer);
        mIvShare = findViewById(R.id.iv_share);
        mIvThumbnail = findViewById(R.id.iv_thumbnail);
        mIvPrev = findViewById(R.id.iv_prev);
        mIvNext = findViewById(R.id.iv_next);
        mIvPlayMode = findViewById(R.id.iv_play_mode);
        mIvPlayingQueue = findViewById(R.id.iv_playing_queue);
        mTvName = findViewById(R.id.tv_name);
        mTvInfo = findViewById(R.id.tv_info);

        mTvCurrTime = findViewById(R.id.tv_current_time);
        mTvTotalTime = findViewById(R.id.tv_total_time);
        mTvPlaySpeed = findViewById(R.id.tv_play_speed);
        mSeekBar = findViewById(R.id.seek_bar);

    }

    /**
     * Wires each control to the player singleton or to a bottom sheet; sheets report back through
     * the listeners in initFragmentResultListener.
     */
    private void initViewActions() {
        mIvShare.setOnClickListener(v -> {
            // Share does nothing until a path is known, for example while shared URIs are still
            // loading.
            if (mPath != null) {
                AndroidUtils.shareFile(this, new File(mPath));
            }
        });
        mIvPlay.setOnClickListener(v -> {
            // The flag and buttons change at once, without waiting for the player's onResume or
            // onPause callback.
            mIsPaused = false;
            hidePlayBtn();
            AudioPlayer.getInstance(this).resume(false);

            MusicUtils.animateButton(mIvPause);
        });


        mIvPause.setOnClickListener(v -> {
            mIsPaused = true;
            showPlayBtn();
            AudioPlayer.getInstance(this).pause(false);

            MusicUtils.animateButton(mIvPlay);
        });
        mIvPrev.setOnClickListener(v -> {
            AudioPlayer.getInstance(this).playPrev();

            MusicUtils.animateButton(mIvPrev);
        });
        mIvNext.setOnClickListener(v -> {
            AudioPlayer.getInstance(this).playNext(true);

            MusicUtils.animateButton(mIvNext);
        });
        // Cycles the saved mode 1, 2, 3, back to 1, which refreshView draws as repeat all, repeat
        // one and shuffle; each step saves the mode, applies it to the player and swaps the icon.
        // A saved value outside 1 to 3 matches no case and nothing changes.
        mIvPlayMode.setOnClickListener(v -> {
            int playMode = MUConfigHost.getPlayMode(this);
            switch (playMode) {
                case 1 -> {
                    MUConfigHost.setPlayMode(this, 2);
                    AudioPlayer.getInstance(this).setPlayMode(2);
                    Toast.makeText(this, getString(R.string.repeat_one), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_one);
                }
                case 2 -> {
                    MUConfigHost.setPlayMode(this, 3);
                    AudioPlayer.getInstance(this).setPlayMode(3);
                    // Only the step into shuffle rebuilds the shuffle order.
                    AudioPlayer.getInstance(this).setupShuffleList(-1, null, 0);
                    Toast.makeText(this, getString(R.string.shuffle_play), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_shuffle);
                }
                case 3 -> {
                    MUConfigHost.setPlayMode(this, 1);
                    AudioPlayer.getInstance(this).setPlayMode(1);
                    Toast.makeText(this, getString(R.string.repeat_all), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_all);
                }
            }
        });

        // This tag is the one the player callbacks use to find the queue sheet.
        mIvPlayingQueue.setOnClickListener(v -> {
            PlayingQueueBottomSheetFragment fragment = PlayingQueueBottomSheetFragment.newInstance();
            fragment.showSafely(this, "PlayingQueueBottomSheetFragment");
        });

        // Ten-second jumps back or forward; skip clamps them to the track.
        mIvBackward.setOnClickListener(v -> {
            skip(-10000);
        });
        mIvForward.setOnClickListener(v -> {
            skip(10000);
        });

        mIvTimer.setOnClickListener(v -> {
            TimerBottomSheetFragment fragment = TimerBottomSheetFragment.newInstance();
            fragment.showSafely(this, "TimerBottomSheetFragment");
        });

        // The flag flips before the presenter answers; the icon changes only in onAddedToPlaylist
        // or onRemovedFromFav.
        mIvFav.setOnClickListener(v -> {
            mIsFav = !mIsFav;
            if (mIsFav) {
                getPresenter().addToPlaylist(Collections.singletonList(mPath), getString(R.string.mu_my_favorites), true);
                EasyTracker.getInstance().sendEvent("add_to_favorite", new EasyTracker.EventParamBuilder().add("source", "full_screen_playback").build());
            } else {
                getPresenter().removeFromFav(mPath);
            }
        });

        mIvCollapse.setOnClickListener(v -> finish());

        // Shows the speed the player already uses, so reopening the screen keeps the right label.
        setPlaySpeedText(AudioPlayer.getInstance(this).getPlaySpeed());

        mTvPlaySpeed.setOnClickListener(v -> {
            PlaySpeedBottomSheetFragment fragment = PlaySpeedBottomSheetFragment.newInstance(AudioPlayer.getInstance(this).getPlaySpeed());
            fragment.showSafely(this, "PlaySpeedBottomSheetFragment");
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also reach here with fromUser false and are
                // ignored, so player ticks never trigger a seek.
                if (fromUser) {
                    AudioPlayer.getInstance(MusicPlayActivity.this).seekTo(progress);
                    mTvCurrTime.setText(StringUtils.formatDuration(progress / 1000, true));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused for the whole drag, while each move seeks.
                AudioPlayer.getInstance(MusicPlayActivity.this).pause(false);
                mIsUserDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes only if the user had not paused; a drag on a paused track leaves it
                // paused at the new spot.
                if (!mIsPaused) {
                    AudioPlayer.getInstance(MusicPlayActivity.this).resume(false);
                }
                mIsUserDragging = false;
            }
        });
    }

    /**
     * Redraws everything from the fields, so callers set the fields first; it also restarts both
     * cover loads and asks the presenter for the favourite state.
     */
    private void refreshView() {
        if (mIsPaused) {
            showPlayBtn();
        } else {
            hidePlayBtn();
        }
        mTvName.setText(mName);
        mTvInfo.setText(mInfo);

        // A timer duration below 0 means off; 0 (end of track) and positive minutes both show the
        // on icon.
        if (TimerManager.getInstance(this).getDuration() < 0) {
            mIvTimer.setImageResource(R.drawable.mu_icon_music_play_timer_off);
        } else {
            mIvTimer.setImageResource(R.drawable.mu_icon_music_play_timer_on);
        }

        if (mThumbnailTarget != null) {
            Glide.with(getApplicationContext()).clear(mThumbnailTarget);
        }
        // The cover is loaded by track path. Both listener methods return false so Glide still
        // runs its normal handling: on failure the default icon is set with no elevation, and on
        // success the cover gets 12 dp of elevation.
        mThumbnailTarget = Glide.with(getApplicationContext())
                .load(new AudioThumbnailParams(mPath))
                .listener(new RequestListener<>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        mIvThumbnail.setImageResource(R.drawable.mu_icon_track_default);
                        mIvThumbnail.setElevation(0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.drawable.mu_icon_track_default)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mIvThumbnail.setImageDrawable(resource);
                        mIvThumbnail.setElevation(DensityUtils.dpToPx(12.0F));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        // The background is the same cover blurred; if that load fails, the default icon is loaded
        // at low priority with the same blur so the background is not left empty.
        Glide.with(getApplicationContext())
                .load(new AudioThumbnailParams(mPath))
                .transform(new BlurTransformation(25, 10))
                .error(
                        Glide.with(getApplicationContext())
                                .load(R.drawable.mu_icon_track_default)
                                .priority(Priority.LOW)
                                .dontAnimate()
                        .transform(new BlurTransformation(25, 10))
                )
                .into(mIvBlurView);

        // Max and progress come from the fields, so track changes and the timer result set
        // mStartTimeMillis before calling this.
        mSeekBar.setMax(mDurationMillis);
        mSeekBar.setProgress(mStartTimeMillis);
        mTvTotalTime.setText(StringUtils.formatDuration(mDurationMillis / 1000, true));
        mTvCurrTime.setText(StringUtils.formatDuration(mStartTimeMillis / 1000, true));

        int playMode = MUConfigHost.getPlayMode(this);
        switch (playMode) {
            case 1 -> mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_all);
            case 2 -> mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_one);
            case 3 -> mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_shuffle);
        }

        // Without a path no lookup is made; the answer comes back through onCheckFavCompleted.
        if (mPath != null) {
            getPresenter().checkFav(mPath);
        }
    }

    private void setPlaySpeedText(float speed) {
        String speedText;
        // Whole speeds drop the fraction: 2.0 gives "2X", 1.5 gives "1.5X" and 0.75 gives "0.75X".
        if (speed % 1 == 0) {
            speedText = ((int) speed) + "X";
        } else {
            speedText = speed + "X";
        }

        mTvPlaySpeed.setText(speedText);
    }

    private void initFragmentResultListener() {
        getSupportFragmentManager().setFragmentResultListener("play_speed_fragment", this, (requestKey, result) -> {
            if (requestKey.equals("play_speed_fragment")) {
                // A missing selected_speed reads as 0.0.
                float speed = result.getFloat("selected_speed");
                gDebug.d("==============> MusicPlayActivity > initFragmentResultListener > speed " + speed + " is selected");
                setPlaySpeedText(speed);

                // The speed is saved, applied to the player and pushed to the notification, so all
                // three agree.
                MUConfigHost.setPlaySpeed(this, speed);
                AudioPlayer.getInstance(this).setPlaySpeed(speed);

                MusicUtils.updateNotificationPlayBar(this);
            }
        });

        getSupportFragmentManager().setFragmentResultListener(RESULT_KEY_TIMER_FRAGMENT, this, (requestKey, result) -> {
            if (requestKey.equals(RESULT_KEY_TIMER_FRAGMENT)) {
                // minutes is -1 (off), 0 (end of track) or a positive count; a missing key reads
                // as 0.
                int minutes = result.getInt("minutes");
                // Any earlier countdown is cancelled and the end-of-track flag cleared before the
                // new choice is applied.
                TimerManager.getInstance(this).setDuration(minutes);
                TimerManager.getInstance(this).cancelTimer();
                mExitAfterPlayEnd = false;

                if (minutes == -1) {
                    Toast.makeText(this, R.string.timer_is_turned_off, Toast.LENGTH_SHORT).show();
                } else if (minutes == 0) {
                    mExitAfterPlayEnd = true;
                    Toast.makeText(this, R.string.exit_at_end_of_track, Toast.LENGTH_SHORT).show();
                } else {
                    Context appContext = getApplicationContext();
                    // 30 minutes gives 30 * 60 * 1000L = 1800000 ms; the long literal keeps the
                    // product from overflowing int. The callback uses the application context, so
                    // it does not hold this activity, and resets the timer to off before stopping.
                    TimerManager.getInstance(this).setTimer(minutes * 60 * 1000L, () -> {
                        TimerManager timerManager = TimerManager.getInstance(appContext);
                        timerManager.setTriggerAtMillis(-1);
                        timerManager.setDuration(-1);

                        AudioPlayer.getInstance(appContext).stop();
                    });
                    Toast.makeText(this, getString(R.string.exit_after_minutes, minutes), Toast.LENGTH_SHORT).show();
                }

                // The seek bar is redrawn at the player's real position instead of an old start
                // time, and refreshView updates the timer icon.
                mStartTimeMillis = AudioPlayer.getInstance(this).getCurrentPosition();
                refreshView();
            }
        });

        getSupportFragmentManager().setFragmentResultListener(RESULT_KEY_PLAYING_QUEUE_FRAGMENT, this, (requestKey, result) -> {
            if (requestKey.equals(RESULT_KEY_PLAYING_QUEUE_FRAGMENT)) {
                // The queue sheet can change the play mode, so the icon is reread from the saved
                // mode.
                int playMode = MUConfigHost.getPlayMode(this);
                mIvPlayMode.setImageResource(MusicUtils.getPlayModeIconResId(playMode));

                String eventType = result.getString("event_type");
                // Only the event_refresh_ui event redraws the track; a missing event type just
                // updates the icon.
                if (eventType != null && eventType.equals("event_refresh_ui")) {
                    onTrackChanged(AudioPlayer.getInstance(MusicPlayActivity.this).getCurrTrack());
                }

            }
        });
    }

    /**
     * Resets the fields for the given track (position 0, unpaused, unknown artist localized) and
     * redraws; muTrack must not be null.
     */
    public void onTrackChanged(MUTrack muTrack) {
        mName = muTrack.getTitle();
        mInfo = MusicUtils.getUnknownRawString().equals(muTrack.getArtist()) ? getString(R.string.unknown) : muTrack.getArtist();
        mThumbnail = muTrack.getCoverImage();
        mDurationMillis = muTrack.getDuration();
        mStartTimeMillis = 0;
        mIsPaused = false;
        mPath = muTrack.getPath();

        refreshView();
    }

    /**
     * Seeks relative to the player's position, clamped to 0 through mDurationMillis: at 5000 ms,
     * -10000 gives 0, and at 175000 of a 180000 ms track, +10000 gives 180000. The label and seek
     * bar are set before the seek so they change at once.
     */
    private void skip(int millis) {
        int curr = AudioPlayer.getInstance(this).getCurrentPosition();
        curr += millis;
        if (curr < 0) {
            curr = 0;
        }
        if (curr > mDurationMillis) {
            curr = mDurationMillis;
        }
        mTvCurrTime.setText(StringUtils.formatDuration(curr / 1000, true));
        mSeekBar.setProgress(curr);
        AudioPlayer.getInstance(this).seekTo(curr);
    }

    /**
     * Paused state: only the play button shows; hidePlayBtn is the reverse.
     */
    private void showPlayBtn() {
        mIvPlay.setVisibility(View.VISIBLE);
        mIvPause.setVisibility(View.GONE);
    }

    private void hidePlayBtn() {
        mIvPlay.setVisibility(View.GONE);
        mIvPause.setVisibility(View.VISIBLE);
    }


    /**
     * The real finish waits for the ad controller's callback after its ad closes or fails to show;
     * until then the activity stays open.
     */
    @Override
    public void finish() {
        InterstitialAdController.getInstance().enterSceneAndShow(this,
                "I_ExitMusicPlay",
                new InterstitialAdController.ShowAdCallback() {
                    @Override
                    public void onAdClosedOrFailedToShow() {
                        // The flag is reset after starting the cleared task, so the relaunch
                        // happens once.
                        if (mIsSharedAudio) {
                            Intent mainIntent = new Intent(ON_RETURN_FROM_SHARED_AUDIO);
                            mainIntent.putExtra(INTENT_KEY_RETURN_FROM_SHARED_AUDIO, true);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            mIsSharedAudio = false;
                        }
                        MusicPlayActivity.super.finish();
                        // Slide-down exit paired with the no-op enter animation.
                        overridePendingTransition(R.anim.no_anim, R.anim.slide_down);
                    }
                });
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        // A later share intent goes straight to handleSharedAudio without changing mIsSharedAudio;
        // a rejected one is only logged and the current track stays.
        super.onNewIntent(intent);

        if (!handleSharedAudio(intent)) {
            gDebug.e("wrong parameters in shared audio");
        }
    }

    /**
     * The presenter's answer to loadTrackListByUriList. With no tracks the user is told and the
     * screen closes; otherwise every track goes into the playlist, and the first one starts and is
     * shown.
     */
    @Override
    public void onSharedAudiosLoaded(List<MUTrack> muTracks) {
        if (muTracks == null || muTracks.isEmpty()) {
            Toast.makeText(this, R.string.audio_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        MUTrack muTrack = muTracks.get(0);

        mPath = muTrack.getPath();
        // The thumbnail string is cleared; refreshView loads the cover from the path.
        mThumbnail = null;
        mName = muTrack.getTitle();
        String artist = muTrack.getArtist();
        mInfo = MusicUtils.getUnknownRawString().equals(artist) ? getString(R.string.unknown) : artist;
        mDurationMillis = muTrack.getDuration();
        mStartTimeMillis = 0;
        mIsPaused = false;

        AudioPlayer audioPlayer = AudioPlayer.getInstance(this);
        audioPlayer.setPlaylist(muTracks);
        audioPlayer.setPlayMode(MUConfigHost.getPlayMode(this));
        audioPlayer.setupShuffleList(0, null, 0);
        audioPlayer.play(0);

        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        sIsActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsActive = false;
        // Unregisters only when onCreate got as far as registering.
        if (mRegisteredReceiver) {
            unregisterReceiver(mUpdateFavReceiver);
            mRegisteredReceiver = false;
        }
        // Removing the callback stops the player from calling into this destroyed screen.
        AudioPlayer.getInstance(this).removeCallback(mAudioPlayerCallback);
    }

    @Override
    public void onAddedToPlaylist(String playlistName) {
        // Matched by localized name, so only the favourites playlist shows the toast and filled
        // heart.
        if (playlistName.equals(getString(R.string.mu_my_favorites))) {
            Toast.makeText(this, R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
            mIvFav.setImageResource(R.drawable.mu_icon_music_play_favorite_h);
        }
    }

    @Override
    public void onRemovedFromFav() {
        Toast.makeText(this, R.string.mu_removed_from_favorites, Toast.LENGTH_SHORT).show();
        mIvFav.setImageResource(R.drawable.mu_icon_music_play_favorite);
    }

    @Override
    public void onCheckFavCompleted(boolean isFav) {
        // Keeps the flag in step with the stored state so the next heart tap toggles from the
        // right value.
        mIsFav = isFav;
        if (isFav) {
            mIvFav.setImageResource(R.drawable.mu_icon_music_play_favorite_h);
        } else {
            mIvFav.setImageResource(R.drawable.mu_icon_music_play_favorite);
        }
    }
}
