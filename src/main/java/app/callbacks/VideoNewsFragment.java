/*
 * Base fragment for a vertical ViewPager2 video feed that plays the current page with one media3
 * ExoPlayer and preloads the rest of the list through a lazily created PlayerHolder wrapping a
 * DefaultPreloadManager. Video lists arrive through setVideoList. If the view does not exist yet,
 * the list is buffered in pendingVideos and replayed by onViewCreated; otherwise setVideos merges
 * or replaces the adapter items and then tries to play. Playback runs only while both resumed
 * (from onResume/onPause) and userVisible (from setVisibleToUser) are true. playerListener turns
 * player state changes into analytics events and drives a two-phase swipe-up hint scheduled on
 * hintHandler. onDestroyView tears down the player, the preloader, the handlers and the view
 * references.
 */
package app.callbacks;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager2.widget.ViewPager2;

import analytics.EventTracker;

import com.welvelix.thcommon_newsui.ui.activity.ScrollTaskRunnable;

import app.date.FuidProvider;

import app.explore.ui.VideoNewsAdapter;


import news.holder.VideoNewsState;

import app.player.PlayerHolder;

import app.logging.Logger2;

import tts.ElapsedBuckets;

import app.ui.binding.ViewPagerBinding;

import logging.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 视频流基类，提供基础的ViewPager2 + media3 播放逻辑
 */
public abstract class VideoNewsFragment extends Fragment {

    /**
     * Shared logger for player state traces and playback errors.
     */
    public static final Logger2 LOG = new Logger2(VideoNewsFragment.class.getSimpleName());

    /**
     * Assigned in onCreateView and cleared in onDestroyView; while null, view-touching methods
     * such as updateViewVisibility return early.
     */
    @Nullable
    public ViewPagerBinding binding;

    /**
     * Created in onViewCreated and cleared in onDestroyView; while it is null, setVideoList
     * buffers data instead of calling setVideos.
     */
    @Nullable
    public VideoNewsAdapter adapter;

    /**
     * Built lazily by playVideo from the preloader's builder. releasePlayerState stops it but
     * keeps it for reuse; only onDestroyView releases it and sets it to null.
     */
    @Nullable
    public androidx.media3.exoplayer.ExoPlayer player;

    /**
     * Created on first use by getPreloader and released once in onDestroyView, guarded by its
     * released flag.
     */
    @Nullable
    public PlayerHolder playerHolder;

    /**
     * Index into adapter items of the page treated as current; getCurrentVideo, playVideo and the
     * preload bitrate call read it, setVideos resets it to 0 on refresh, and removeVideo shifts
     * it.
     */
    public int currentPos;

    /**
     * True once preloadAll has loaded the whole list into the preload manager; refresh, removal,
     * hiding and cancelPreload clear it, so the next preloadAll rebuilds from scratch.
     */
    public boolean preloadResolutionApplied;
    /**
     * elapsedRealtime stamp taken by resetPlayStats; the first-frame and load-failure events
     * report the time since it as used_time.
     */
    public long loadStartTime;

    /**
     * Scene and auto-play values recorded by resetPlayStats, reported later as scene and auto_play
     * in the start, buffer and first-frame events.
     */
    @NonNull
    public String lastTriggerSource = "feed_auto";
    public boolean lastAutoPlay = true;

    /**
     * Limits the first-frame event to one per loaded video until resetPlayStats clears it.
     */
    public boolean firstFrameReported; //是否上报了首帧事件
    /**
     * Pairs ACT_VideoNewsBufferStart with ACT_VideoNewsBufferEnd: set on the first buffering
     * state, cleared on ready or end.
     */
    public boolean bufferingStarted;
    public boolean resumed; // 生命周期是否已到 onResume
    /**
     * Set by pausePlayback and by hideSwipeHint(true); in this class it is cleared only in
     * onDestroyView. While true, no swipe hint is scheduled or resumed.
     */
    public boolean isPause;

    /**
     * Start time of the current buffering period, used to bucket buffer_time when the player
     * becomes ready.
     */
    public long bufferingStartTime;

    /**
     * Holds the video URL, not the numeric id, of the item currently loaded into the player.
     * playVideo compares against it to choose between reloading and just resuming.
     */
    @Nullable
    public String currentVideoId;
    /**
     * Registered on the pager in onViewCreated and unregistered in onDestroyView before the
     * binding is dropped.
     */
    @Nullable
    public TabSwipeListener mPageChangeCallback;



    /**
     * Record a setVideoList call made before the adapter existed, so onViewCreated can replay it
     * with the same refresh flag.
     */
    public boolean hasPendingLoad;
    public boolean hasPendingRefresh;

    /**
     * isLoading is set by setLoadingVisible. isEmpty starts true, so a fresh view shows the empty
     * container until data arrives or loading begins.
     */
    public boolean isLoading;
    public boolean isEmpty = true;

    /**
     * Entry point for new data. Without an adapter, the buffered list is cleared before copying,
     * so an earlier unreplayed call is replaced and not merged: a refresh followed by an append
     * before the view exists keeps only the appended list with refresh false. isEmpty is taken
     * from the buffered list so visibility is right before the replay.
     */
    public final void setVideoList(@NonNull List<VideoNewsState> videos, boolean refresh) {
        if (adapter == null) {
            pendingVideos.clear();
            pendingVideos.addAll(videos);
            hasPendingLoad = true;
            hasPendingRefresh = refresh;
            isEmpty = videos.isEmpty();
            loadFinished = false;
            preloadResolutionApplied = false;
        } else {
            setVideos(videos, refresh);
        }
    }


    /**
     * Main-thread handler that carries progressTicker; onDestroyView clears all of its messages.
     */
    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Buffer for setVideoList calls made before onViewCreated; updateVideoState also patches
     * follow state here so the replayed items carry it.
     */
    @NonNull
    public final ArrayList<VideoNewsState> pendingVideos = new ArrayList<>();

    /**
     * Set by onLoadFinished and cleared by every setVideos or buffered setVideoList. While true
     * and not loading, updateViewVisibility hides the pager.
     */
    public boolean loadFinished;

    /**
     * The hint needs a live view and adapter, playback not paused, not loading, not empty, not
     * finished, resumed, visible, the first page current, and at least two items. Example: one
     * item at position 0 returns false, because there is nothing to swipe to.
     */
    public final boolean canShowSwipeHint() {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null && binding != null
                && !isPause && !isLoading && !isEmpty && !loadFinished
                && resumed && userVisible && currentPos == 0 && videoNewsAdapter.items.size() > 1) {
            // The stored preference is checked only before the first phase has been shown in this
            // view. Once swipeHintShown is true it is ignored, so the second phase can still run
            // after the first phase has written the preference.
            if (!swipeHintShown) {
                Context context = getContext();
                if (context != null && FuidProvider.PREFS.getBoolean(context,
                        "key_video_news_swipe_up_hint_fully_shown", false)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 更新视频数据
     *
     * @param list    视频状态列表
     * @param refresh 是否从顶部刷新
     */
    public final void setVideos(@NonNull List<VideoNewsState> list, boolean refresh) {
        // Without an adapter the call is dropped; setVideoList is the path that buffers.
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter == null) {
            return;
        }
        ArrayList<VideoNewsState> t10 = videoNewsAdapter.items;
        // A refresh resets play state, position, completion and impression tracking, then dedupes
        // the incoming list by id, keeping the first occurrence and skipping nulls. Example: ids
        // [5, 7, 5] become [5, 7].
        if (refresh) {
            this.releasePlayerState();
            this.currentPos = 0;
            this.lastCompletedPosition = -1;
            this.impressedVideoIds.clear();
            this.currentVideoId = null;
            this.preloadResolutionApplied = false;
            HashSet seen = new HashSet<>();
            ArrayList<VideoNewsState> arrayList = new ArrayList<>(list.size());
            for (VideoNewsState videoNewsState : list) {
                if (videoNewsState != null && seen.add(videoNewsState.info.getId())) {
                    arrayList.add(videoNewsState);
                }
            }
            // Holders release their players before the items are swapped, so no view keeps
            // rendering an item that is gone.
            videoNewsAdapter.releasePlayers();
            t10.clear();
            t10.addAll(arrayList);
            videoNewsAdapter.notifyDataSetChanged();
            // Play position 0 when there is data, -1 for an empty list.
            videoNewsAdapter.playingPosition = arrayList.isEmpty() ? -1 : 0;
            ViewPagerBinding it = this.binding;
            if (it != null) {
                ViewPager2 viewPager = it.pager;
                // scrollingToTop is raised only when the pager is not already on page 0, just
                // before the non-animated jump.
                if (viewPager.getCurrentItem() != 0) {
                    this.scrollingToTop = true;
                    viewPager.setCurrentItem(0, false);
                }
            }
            // preloadResolutionApplied was cleared above, so this rebuilds the preload list from
            // the new items if the fragment is visible.
            preloadAll();
        } else {

            // Appending: the set is seeded with the ids already shown, so only new, unique,
            // non-null items are added. Example: existing [1, 2] and incoming [2, 3, 3] append
            // just [3].
            HashSet hashSet = new HashSet<>();
            ArrayList<VideoNewsState> t12 = new ArrayList<>(t10);
            Iterator iteratorArrayList = t12.iterator();
            while (iteratorArrayList.hasNext()) {
                hashSet.add(((VideoNewsState) iteratorArrayList.next()).info.getId());
            }

            ArrayList<VideoNewsState> arrayList2 = new ArrayList<>(list.size());
            for (VideoNewsState videoNewsState : list) {
                if (videoNewsState != null && hashSet.add(videoNewsState.info.getId())) {
                    arrayList2.add(videoNewsState);
                }
            }
            if (!arrayList2.isEmpty()) {
                // Size before the append; the new items' preload indices start here so they match
                // their adapter positions.
                int prevSize = t10.size();
                int itemCount = t10.size();
                t10.addAll(arrayList2);
                videoNewsAdapter.notifyItemRangeInserted(itemCount, arrayList2.size());
                if (!arrayList2.isEmpty()) {
                    // When visible, either a full preload runs (none done yet) or only the new
                    // items are added to the preload manager. When not visible, the flag is
                    // cleared so the next preloadAll rebuilds everything.
                    if (this.adapter != null && userVisible) {
                        if (!preloadResolutionApplied) {
                            preloadAll();
                        } else {
                            PlayerHolder playerHolderPeVar = this.getPreloader();
                            int playingIndex = this.currentPos;
                            HashMap<Integer, MediaItem> hashMap = playerHolderPeVar.requestHeaders;
                            if (!playerHolderPeVar.released) {
                                playerHolderPeVar.options.active = true;
                                for (int offset = 0; offset < arrayList2.size(); offset++) {
                                    VideoNewsState pe2 = arrayList2.get(offset);
                                    int videoId = pe2.info.getId();
                                    // Ids already mapped to a MediaItem are not added twice to the
                                    // preload manager.
                                    if (!hashMap.containsKey(videoId)) {
                                        MediaItem item = PlayerHolder.createMediaItem(pe2);
                                        if (item != null) {
                                            hashMap.put(videoId, item);
                                            // The index is prevSize plus offset even when an
                                            // earlier new item produced no MediaItem, which keeps
                                            // the indices equal to adapter positions. Example:
                                            // with 10 existing items the second new item goes in
                                            // at 11.
                                            playerHolderPeVar.player.add(item, prevSize + offset);
                                        }
                                    }
                                }
                                // Lets the holder adjust bitrate around the playing index after
                                // the list grows.
                                playerHolderPeVar.setMaxBitrate(playingIndex);
                            }
                        }
                    } else {
                        this.preloadResolutionApplied = false;
                    }
                }
            }

        }
        // Shared tail for both paths: recompute emptiness, clear the finished state, refresh
        // visibility, log the current impression, try to play, and schedule the hint. playCurrent
        // does nothing unless resumed and visible.
        this.isEmpty = (t10.size() == 0);
        this.loadFinished = false;
        this.updateViewVisibility();
        this.trackImpression(this.currentPos);
        this.playCurrent();
        this.scheduleSwipeHint();
    }

    /**
     * Showing the loader calls pausePlayback, which suspends the swipe hint and sets isPause; it
     * does not pause the player.
     */
    public final void setLoadingVisible(boolean visible) {
        if (visible && !this.isEmpty) {
            this.pausePlayback();
        }
        this.isLoading = visible;
        this.updateViewVisibility();
    }

    /**
     * With content on screen, the hint is suspended and the player paused with the cover shown.
     * isEmpty is then recomputed from the adapter, and the pager hides unless loading is still
     * shown.
     */
    public final void onLoadFinished() {
        if (!this.isEmpty) {
            this.pausePlayback();
            this.pauseAndShowCover(true);
        }
        this.loadFinished = true;
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        this.isEmpty = videoNewsAdapter == null || videoNewsAdapter.items.size() == 0;
        this.updateViewVisibility();
    }

    /**
     * Replaces the item with the same id in place and rebinds stats only on an attached holder
     * found at that position; unknown ids are ignored and no adapter notification is sent.
     */
    public final void updateVideo(@NonNull VideoNewsState state) {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            int pos = videoNewsAdapter.indexOfItemId(state.info.getId());
            if (pos >= 0) {
                videoNewsAdapter.items.set(pos, state);
                VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter.findHolderAt(pos);
                if (videoHolder != null) {
                    videoHolder.bindStats(state);
                }
            }
        }
    }

    /**
     * 按作者 id 匹配，更新关注状态及对应的 UI
     */
    public final void updateVideoState(@NonNull String followedId, boolean isFollowed) {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            ArrayList<VideoNewsState> list = videoNewsAdapter.items;
            for (int index = 0; index < list.size(); index++) {
                VideoNewsState item = list.get(index);
                if (TextUtils.equals(followedId, item.info.getDomain())) {
                    item.watched = isFollowed;
                    VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter.findHolderAt(index);
                    if (videoHolder != null) {
                        videoHolder.bindFollowState(item);
                    }
                }
            }
        }
        Iterator iterator3 = this.pendingVideos.iterator();
        while (iterator3.hasNext()) {
            VideoNewsState state4 = (VideoNewsState) iterator3.next();
            if (TextUtils.equals(followedId, state4.info.getDomain())) {
                state4.watched = isFollowed;
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds views by hand. i is updated before each lookup so the exception names the first
        // missing ID. The retry view is checked for presence but not kept in the binding.
        View view = inflater.inflate(R.layout.fragment_video_news_for_you, container, false);

        int i = R.id.ll_video_empty;
        LinearLayout llVideoEmpty = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (llVideoEmpty != null) {
            i = R.id.pb_video_loading;
            ProgressBar pbVideoLoading = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (pbVideoLoading != null) {
                i = R.id.tv_video_empty;
                TextView tvVideoEmpty = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (tvVideoEmpty != null) {
                    i = R.id.tv_video_retry;
                    if ((TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i) != null) {
                        i = R.id.vp_video_feed;
                        ViewPager2 vp_video_feed = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                        if (vp_video_feed != null) {
                            FrameLayout root = (FrameLayout)view;
                            this.binding = new ViewPagerBinding(root, llVideoEmpty, pbVideoLoading, tvVideoEmpty, vp_video_feed);
                            return root;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPagerBinding it = this.binding;
        if (it != null) {
            ViewPager2 viewPager = it.pager;
            VideoNewsAdapter videoNewsAdapter2 = new VideoNewsAdapter(new PlayerCallbackAdapter(this));
            this.adapter = videoNewsAdapter2;
            int n10 = this.getEmptyText();
            it.title.setText(n10);
            viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            viewPager.setAdapter(videoNewsAdapter2);
            TabSwipeListener fd = new TabSwipeListener(this);
            this.mPageChangeCallback = fd;
            viewPager.registerOnPageChangeCallback(fd);
            it.container.setOnClickListener(new NewsListClickListener(this));
        }
        if (this.hasPendingLoad) {
            // The buffer is copied for the replay and cleared afterwards, together with the
            // pending flag, so it cannot be applied twice.
            ArrayList<VideoNewsState> video = new ArrayList<>(this.pendingVideos);
            this.setVideos(video, this.hasPendingRefresh);
            ArrayList<VideoNewsState> it1 = this.pendingVideos;
            it1.clear();
            this.hasPendingLoad = false;

        }
        this.updateViewVisibility();
    }

    /**
     * Auto-play path with scene feed_auto and auto_play true.
     */
    public final void playCurrent() {
        this.playVideo("feed_auto", true);
    }

    /**
     * Logs IMP_VideoNewsCard at most once per id between refreshes, since a refresh clears
     * impressedVideoIds; out-of-range positions and missing items are skipped.
     */
    public final void trackImpression(int pos) {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null && pos >= 0 && pos < videoNewsAdapter.items.size()) {
            VideoNewsState pe2 = videoNewsAdapter.getItem(pos);
            if (pe2 != null && this.impressedVideoIds.add(pe2.info.getId())) {
                synchronized (ElapsedBuckets.class) {
                }

                HashMap<String, Object> properties = new HashMap<>();
                properties.put("tab", this.getTabName());
                properties.put("id", pe2.info.getId());
                EventTracker.getInstance().trackEvent("IMP_VideoNewsCard", properties);

            }
        }
    }

    /**
     * Subclass hook tied to the parent listener and a page position.
     */
    public abstract void bindPage(@NonNull VideoNewsListener listener, int position);

    /**
     * Reported as tab in impression events.
     */
    @NonNull
    public abstract String getTabName();



    /**
     * String resource shown in the empty view's title.
     */
    public abstract int getEmptyText();

    /**
     * resumed must be set before preloadAll and playCurrent, because playVideo checks it; both
     * calls also need userVisible.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        this.preloadAll();
        this.playCurrent();
    }

    /**
     * Clears resumed, suspends the hint, pauses the player with its cover shown, and stops
     * preloading; cancelPreload clears the preload flag so onResume rebuilds it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.resumed = false;
        this.pausePlayback();
        this.pauseAndShowCover(true);
        this.cancelPreload();
    }

    /**
     * Stops the ticker and the holders and empties the player while keeping the instance. Clearing
     * currentVideoId forces the next playVideo to reload even the same URL.
     */
    public final void releasePlayerState() {
        this.mainHandler.removeCallbacks(this.progressTicker);
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            videoNewsAdapter.releasePlayers();
        }
        androidx.media3.exoplayer.ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.stop();
            this.player.clearMediaItems();
        }
        this.resetPlayStats("feed_auto", true);
        this.currentVideoId = null;
    }

    /**
     * Teardown order matters: the page callback goes first, the listener is removed before the
     * player is released, and the preloader is released once via its flag. Adapter and binding are
     * dropped, hint flags reset, and both handlers cleared before super.
     */
    @Override
    public final void onDestroyView() {
        ViewPagerBinding it = this.binding;
        if (it != null) {
            TabSwipeListener fd = this.mPageChangeCallback;
            if (fd != null) {
                it.pager.unregisterOnPageChangeCallback(fd);
            }
        }
        this.mPageChangeCallback = null;
        this.mainHandler.removeCallbacks(this.progressTicker);
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            videoNewsAdapter.releasePlayers();
        }
        androidx.media3.exoplayer.ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.removeListener(this.playerListener);
            this.player.release();
            this.player = null;
        }
        PlayerHolder playerHolderPeVar = this.playerHolder;
        if (playerHolderPeVar != null) {
            if (!playerHolderPeVar.released) {
                playerHolderPeVar.released = true;
                playerHolderPeVar.requestHeaders.clear();
                playerHolderPeVar.player.release();

            }
            this.playerHolder = null;
        }
        this.resetPlayStats("feed_auto", true);
        this.currentVideoId = null;
        this.adapter = null;
        this.binding = null;
        this.isPause = false;
        this.swipeHintPending = false;
        this.swipeHintShown = false;
        this.swipeHintFinished = false;
        this.swipeHintLocked = false;
        this.hintHandler.removeCallbacksAndMessages(null);
        this.mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Pauses the player and stops the ticker; the holder at playingPosition shows or hides its
     * cover per showCover.
     */
    public final void pauseAndShowCover(boolean showCover) {
        this.mainHandler.removeCallbacks(this.progressTicker);
        androidx.media3.exoplayer.ExoPlayer exoPlayer = this.player;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            VideoNewsAdapter.VideoNewsViewHolder videoNewsViewHolder = videoNewsAdapter.findHolderAt(videoNewsAdapter.playingPosition);
            if (videoNewsViewHolder != null) {
                videoNewsViewHolder.binding.ivVideoCover.setVisibility(showCover ? View.VISIBLE : View.GONE);
            }
            this.adapter.resetCurrentHint();
        }
    }

    /**
     * Example: isEmpty false, loadFinished true and isLoading false give showPager false, so the
     * empty container shows.
     */
    public final void updateViewVisibility() {
        int visibility;
        ViewPagerBinding it = this.binding;
        if (it == null) {
            return;
        }
        // The progress bar reflects isLoading alone, independent of data.
        it.progress.setVisibility(this.isLoading ? View.VISIBLE : View.GONE);
        // The pager is shown while there is data and loading has not finished, or while loading is
        // in progress. Otherwise the empty/retry container is shown.
        boolean showPager = !this.isEmpty && !this.loadFinished || this.isLoading;
        it.container.setVisibility(showPager ? View.GONE : View.VISIBLE);
        ViewPager2 viewPager = it.pager;
        visibility = showPager ? View.VISIBLE : View.GONE;
        viewPager.setVisibility(visibility);
    }

    /**
     * Starts a fresh measurement window for one video: load timer restarted, first-frame,
     * buffering and start guards cleared, scene recorded.
     */
    public final void resetPlayStats(@NonNull String scene, boolean autoPlay) {
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.bufferingStartTime = 0L;
        this.playStartedAt = 0L;
        this.lastTriggerSource = scene;
        this.lastAutoPlay = autoPlay;
        this.firstFrameReported = false;
        this.bufferingStarted = false;
        this.playStarted = false;
    }


    /**
     * Guard and timestamp for the one ACT_StartPlayVideoNews event per video; reset by
     * resetPlayStats and when playback ends.
     */
    public boolean playStarted;
    public long playStartedAt;

    @NonNull
    public final Runnable progressTicker = new Runnable() {
        @Override
        public final void run() {
            VideoNewsAdapter videoNewsAdapter = adapter;
            if (videoNewsAdapter != null) {
                videoNewsAdapter.setCurrentPlayer(player);
            }
            mainHandler.postDelayed(this, 300L);
        }
    };

    /**
     * Schedules the first hint phase 1.5 s after the player is in state 3 (ready). Removing the
     * pending runnable first restarts the delay instead of stacking posts; the ready callback
     * calls this again.
     */
    public final void scheduleSwipeHint() {
        Handler handler;
        if (isPause || swipeHintShown || !canShowSwipeHint()) return;
        androidx.media3.exoplayer.ExoPlayer exoPlayer = player;
        if (exoPlayer != null && exoPlayer.getPlaybackState() == 3) {
            handler = hintHandler;
            handler.removeCallbacks(showHintRunnable);
            handler.postDelayed(showHintRunnable, 1500L);
        }

    }

    /**
     * Sets isPause and cancels the pending show and resume runnables before force-hiding any
     * visible hint.
     */
    public final void pausePlayback() {
        isPause = true;
        hintHandler.removeCallbacks(showHintRunnable);
        hintHandler.removeCallbacks(resumeHintRunnable);
        hideSwipeHint(true);
    }

    /**
     * True forces a hide and sets isPause. False is the timed end of a shown hint: if one was
     * pending, the fully-shown preference is stored, and when the first phase has run and the
     * second is not finished, not locked and not paused, resumeHintRunnable is posted 3 s later.
     */
    public final void hideSwipeHint(boolean isVisible) {
        if (isVisible) {
            isPause = true;
        }
        hintHandler.removeCallbacks(hideHintRunnable);
        VideoNewsAdapter videoNewsAdapter = adapter;
        if (videoNewsAdapter != null) {
            // The attached-holder set is copied before iterating, so changes made while hiding
            // cannot disturb the loop.
            HashSet<VideoNewsAdapter.VideoNewsViewHolder> holderHashSet = new HashSet<>(videoNewsAdapter.attachedHolders);
            Iterator<VideoNewsAdapter.VideoNewsViewHolder> iterator = holderHashSet.iterator();
            while (iterator.hasNext()) {
                VideoNewsAdapter.VideoNewsViewHolder holder = iterator.next();
                holder.setSwipeHintVisible(false);
            }
        }
        boolean lastSwipeHintPending = this.swipeHintPending;
        this.swipeHintPending = false;
        if (!isVisible && lastSwipeHintPending) {
            Context context = getContext();
            if (context != null) {
                FuidProvider.PREFS.putBoolean(context, "key_video_news_swipe_up_hint_fully_shown", true);
            }
        }
        if (isVisible || !lastSwipeHintPending || !this.swipeHintShown || this.swipeHintFinished || this.swipeHintLocked || this.isPause) {
            return;
        }
        hintHandler.removeCallbacks(resumeHintRunnable);
        hintHandler.postDelayed(resumeHintRunnable, 3000L);
    }


    /**
     * True while a hint is on screen, from showSwipeHint until hideSwipeHint; it blocks a second
     * show overlapping the first.
     */
    public boolean swipeHintPending;

    /**
     * Two phases: false shows the first hint once per view, true shows the second only after the
     * first, at most once, and not when locked. Either phase shows the hint on the playing holder
     * and hides it 3 s later.
     */
    public final void showSwipeHint(boolean isHintFully) {
        if (!canShowSwipeHint()) {
            return;
        }
        if (!this.swipeHintPending) {
            if (isHintFully) {
                if (!this.swipeHintShown) {
                    return;
                }
                if (this.swipeHintFinished || this.swipeHintLocked) {
                    return;
                }
                this.swipeHintFinished = true;
            } else {
                if (this.swipeHintShown) {
                    return;
                }
                this.swipeHintShown = true;
            }
            this.swipeHintPending = true;
            VideoNewsAdapter videoNewsAdapter = this.adapter;
            if (videoNewsAdapter != null) {
                VideoNewsAdapter.VideoNewsViewHolder videoNewsViewHolder = videoNewsAdapter.findHolderAt(videoNewsAdapter.playingPosition);
                if (videoNewsViewHolder != null) {
                    videoNewsViewHolder.setSwipeHintVisible(true);
                }
            }
            this.hintHandler.removeCallbacks(this.hideHintRunnable);
            this.hintHandler.postDelayed(this.hideHintRunnable, 3000L);
        }
    }


    /**
     * Removal by id. Example: 5 items playing at 3, removing index 1 shifts play to 2; playing at
     * 4 and removing index 4 clamps play to 3.
     */
    public final void removeVideo(@NonNull VideoNewsState pe) {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter != null) {
            ArrayList<VideoNewsState> t10 = videoNewsAdapter.items;
            int index = videoNewsAdapter.indexOfItemId(pe.info.getId());
            if (index < 0) {
                index = -1;
            } else {
                // The players are released before the list shrinks while the removed item is the
                // playing one.
                if (index == videoNewsAdapter.playingPosition) {
                    videoNewsAdapter.releasePlayers();
                }
                t10.remove(index);
                int playingPos = videoNewsAdapter.playingPosition;
                if (playingPos > index) {
                    videoNewsAdapter.playingPosition = playingPos - 1;
                } else if (playingPos >= t10.size()) {
                    videoNewsAdapter.playingPosition = t10.isEmpty() ? -1 : t10.size() - 1;
                }
                videoNewsAdapter.notifyItemRemoved(index);
            }
            // Any successful removal stops the player and adjusts currentPos like playingPosition.
            // An emptied list shows the empty state and stops preloading; otherwise the preload is
            // rebuilt and the current item reloaded.
            if (index != -1) {
                this.releasePlayerState();
                int previousPos = this.currentPos;
                if (index < previousPos) {
                    this.currentPos = previousPos - 1;
                }
                if (this.currentPos >= t10.size()) {
                    this.currentPos = Math.max(0, t10.size() - 1);
                }
                this.isEmpty = (t10.size() == 0);
                this.updateViewVisibility();
                if (this.isEmpty) {
                    this.pauseAndShowCover(false);
                    this.cancelPreload();
                    this.preloadResolutionApplied = false;
                } else {
                    this.preloadResolutionApplied = false;
                    this.preloadAll();
                    this.currentVideoId = null;
                    this.playCurrent();
                }

            }
        }
    }



    /**
     * Subclass hook that receives the parent listener.
     */
    public abstract void attachListener(@NonNull VideoNewsListener listener);


    /**
     * Separate from mainHandler so hint timers can be cancelled without touching the progress
     * ticker.
     */
    public final Handler hintHandler = new Handler(Looper.getMainLooper());


    /**
     * Reset to -1 on refresh.
     */
    public int lastCompletedPosition = -1;
    public boolean scrollingToTop;
    /**
     * Posted by hideSwipeHint 3 s after the first phase ends.
     */
    @NonNull
    public final DispatchRunnable resumeHintRunnable = new DispatchRunnable(this, 0);
    /**
     * Posted by scheduleSwipeHint to show the first phase.
     */
    @NonNull
    public final Runnable showHintRunnable = () -> showSwipeHint(false);
    /**
     * Posted by showSwipeHint to end either phase after 3 s.
     */
    @NonNull
    public final Runnable hideHintRunnable = () -> hideSwipeHint(false);

    /**
     * Phase flags for the swipe hint: first phase shown, second phase finished, and a lock that
     * blocks the second phase.
     */
    public boolean swipeHintShown;
    public boolean swipeHintLocked;
    public boolean swipeHintFinished;

    /**
     * Ids already reported as impressions; cleared on refresh.
     */
    @NonNull
    public final HashSet<Integer> impressedVideoIds = new HashSet<>(); // 已经上报曝光的视频ID

    /**
     * Added to the player when playVideo builds it, removed in onDestroyView before release.
     */
    @NonNull
    public final androidx.media3.common.Player.Listener playerListener = new androidx.media3.common.Player.Listener() {


        // The first switch to playing for each loaded video records the start time, notifies the
        // parent listener and sends the start event.
        @Override
        public final void onIsPlayingChanged(boolean b) {

            if (b) {
                if (!VideoNewsFragment.this.playStarted) {
                    VideoNewsState item = getCurrentVideo();
                    if (item != null) {
                        VideoNewsFragment.this.playStarted = true;
                        VideoNewsFragment.this.playStartedAt = SystemClock.elapsedRealtime();
                        VideoNewsListener listener = getListener();
                        if (listener != null) {
                            listener.onPlayStarted();
                        }
                        synchronized (ElapsedBuckets.class) {
                        }

                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("id", item.info.getId());
                        properties.put("scene", VideoNewsFragment.this.lastTriggerSource);
                        properties.put("auto_play", VideoNewsFragment.this.lastAutoPlay ? 1 : 0);
                        EventTracker.getInstance().trackEvent("ACT_StartPlayVideoNews", properties);

                    }
                }
            }
        }

        // States follow media3 Player constants: 1 idle, 2 buffering, 3 ready, 4 ended.
        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            VideoNewsState item = getCurrentVideo();
            // The loading indicator on the playing holder is reset and its runnable reposted with
            // a 1 s delay, so each buffering entry restarts the delay.
            if (playbackState == 2) {
                LOG.debug("==> player state is buffering...");
                VideoNewsAdapter videoNewsAdapter = adapter;
                if (videoNewsAdapter != null) {
                    VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter.findHolderAt(videoNewsAdapter.playingPosition);
                    if (videoHolder != null) {
                        ImageView ivVideoPreparing = videoHolder.binding.ivVideoLoading;
                        ivVideoPreparing.removeCallbacks(videoHolder.hintRunnable);
                        Animator animator = videoHolder.rotateAnimator;
                        if (animator != null) {
                            animator.cancel();
                            videoHolder.rotateAnimator = null;
                        }
                        ivVideoPreparing.clearAnimation();
                        ivVideoPreparing.setRotation(0.0f);
                        ivVideoPreparing.setVisibility(View.GONE);
                        ivVideoPreparing.postDelayed(videoHolder.hintRunnable, 1000L);
                    }
                }
                if (item != null && !bufferingStarted) {
                    bufferingStarted = true;
                    bufferingStartTime = SystemClock.elapsedRealtime();
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("id", item.info.getId());
                    properties.put("scene", lastTriggerSource);
                    EventTracker.getInstance().trackEvent("ACT_VideoNewsBufferStart", properties);

                }
            } else if (playbackState == 3) {
                VideoNewsAdapter videoNewsAdapter = adapter;
                if (videoNewsAdapter != null) {
                    VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter.findHolderAt(videoNewsAdapter.playingPosition);
                    if (videoHolder != null) {
                        videoHolder.setPlayerVisible(false);
                    }
                    adapter.resetCurrentHint();
                }
                LOG.debug("==> player state ready");
                // The first ready state after a reset reports the first frame with the load-time
                // bucket.
                if (item != null && !firstFrameReported) {
                    firstFrameReported = true;
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("id", item.info.getId());
                    properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(VideoNewsFragment.this.loadStartTime));
                    properties.put("scene", lastTriggerSource);
                    EventTracker.getInstance().trackEvent("NET_SuccessLoadVideoFirstFrame", properties);
                }
                if (item != null && bufferingStarted) {
                    bufferingStarted = false;
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("id", item.info.getId());
                    // Example: 2400 ms of buffering falls in the 1-3s bucket.
                    long bufferDuration = Math.max(0L,
                            SystemClock.elapsedRealtime() - bufferingStartTime);
                    properties.put("buffer_time", bufferDuration < 1000L ? "0-1s"
                            : bufferDuration < 3000L ? "1-3s"
                            : bufferDuration < 5000L ? "3-5s" : "5s+");
                    EventTracker.getInstance().trackEvent("ACT_VideoNewsBufferEnd", properties);

                }
                VideoNewsFragment.this.scheduleSwipeHint();
            } else if (playbackState == 4) {
                VideoNewsAdapter videoNewsAdapter = adapter;
                if (videoNewsAdapter != null) {
                    videoNewsAdapter.resetCurrentHint();
                }
                // play_duration uses the player position: 45000 ms gives 30-60s. Completion
                // example: 30000 of 40000 ms is 75%, which gives 50-80%. A zero position or
                // duration keeps the lowest bucket.
                if (item != null) {
                    androidx.media3.exoplayer.ExoPlayer exoPlayer = player;
                    if (exoPlayer != null) {
                        long currentPosition = Math.max(0L, exoPlayer.getCurrentPosition());
                        long durationInMs = Math.max(0L, player.getDuration());
                        long positionInMs = playStartedAt <= 0L ? currentPosition :
                                Math.max(0L, SystemClock.elapsedRealtime() - playStartedAt);

                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("id", item.info.getId());
                        long playDuration = Math.max(0L, currentPosition);
                        properties.put("play_duration",
                                playDuration < 10000L ? "0-10s"
                                : playDuration < 30000L ? "10-30s"
                                : playDuration < 60000L ? "30-60s"
                                : playDuration < 180000L ? "1-3min" : "3min+");
                        String bucket = "25%以下";
                        if (currentPosition > 0L && durationInMs > 0L) {
                            float percent = currentPosition * 100.0F / durationInMs;
                            if (!(percent < 25.0F)) {
                                bucket = percent < 50.0F ? "25-50%" : percent < 80.0F ? "50-80%" : "80%+";
                            }
                        }
                        properties.put("completion_rate", bucket);
                        EventTracker.getInstance().trackEvent("ACT_FinishPlayVideoNews", properties);

                        synchronized (ElapsedBuckets.class) {
                            if (Math.max(0L, positionInMs) < 3000L && durationInMs > 0L) {
                                float percent = currentPosition * 100.0F / durationInMs;
                                int comparison = percent > 10.0F ? 1 : percent == 10.0F ? 0 : -1;
                            }
                        }
                    }
                }
                // Cleared so a replay can report a new start and buffering pair.
                playStarted = false;
                playStartedAt = 0L;
                bufferingStarted = false;
            } else if (playbackState == 1) {
                VideoNewsAdapter videoNewsAdapter = adapter;
                if (videoNewsAdapter != null) {
                    videoNewsAdapter.resetCurrentHint();
                }
                LOG.error("==> play state is idle", null);
            }

            // The ended task is posted through the pager's message queue, so it runs after this
            // callback returns.
            if (playbackState == 4) {
                VideoNewsFragment pe2 = VideoNewsFragment.this;

                ScrollTaskRunnable scrollRunnable = new ScrollTaskRunnable(pe2, 1);

                ViewPagerBinding it = pe2.binding;
                if (it != null) {
                    it.pager.post(new TaskRunnable(0, pe2, scrollRunnable));
                }
            }

        }

        // Every error resets the current hint and, when there is a current item, sends
        // NET_FailLoadVideoResource with a reason. 2002 maps to timeout and 2001 to network; 4003
        // to 4005 map to decode, 2003 to 2005 to source_error, and any other code to unknown.
        @Override
        public final void onPlayerError(@NonNull androidx.media3.common.PlaybackException playbackError) {
            LOG.error("==> play error:" + playbackError.errorCode + ",error message:" + playbackError.getMessage(), null);
            VideoNewsAdapter videoNewsAdapter = adapter;
            if (videoNewsAdapter != null) {
                videoNewsAdapter.resetCurrentHint();
            }
            VideoNewsState videoNewsState = getCurrentVideo();

            if (videoNewsState != null) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("id", videoNewsState.info.getId());
                properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(loadStartTime));
                int errorCode = playbackError.errorCode;
                String reason = "unknown";
                if (errorCode == 2001 || errorCode == 2002) {
                    reason = errorCode == 2002 ? "timeout" : "network";
                } else if (errorCode == 4003 || errorCode == 4004 || errorCode == 4005) {
                    reason = "decode";
                } else if (errorCode == 2004 || errorCode == 2005 || errorCode == 2003) {
                    reason = "source_error";
                }
                properties.put("reason", reason);
                EventTracker.getInstance().trackEvent("NET_FailLoadVideoResource", properties);
            }
            VideoNewsFragment pe2 = VideoNewsFragment.this;
            Context context = pe2.getContext();
            // The toast and the follow-up task need an attached fragment with a context.
            if (context == null || !pe2.isAdded()) {
                return;
            }
            Toast.makeText(context, pe2.getString(R.string.video_news_play_failed), Toast.LENGTH_LONG).show();
            TaskRunnable2 errorRunnable = new TaskRunnable2(0, pe2, playbackError);
            ViewPagerBinding it = pe2.binding;
            if (it != null) {
                it.pager.post(new TaskRunnable(0, pe2, errorRunnable));
            }

        }

    };

    /**
     * Returns null without an adapter; otherwise whatever the adapter gives for currentPos.
     */
    @Nullable
    public final VideoNewsState getCurrentVideo() {
        VideoNewsAdapter videoNewsAdapter = this.adapter;
        if (videoNewsAdapter == null) {
            return null;
        }
        return videoNewsAdapter.getItem(this.currentPos);
    }

    /**
     * Full rebuild: map and manager are cleared, every item with a MediaItem is added at its list
     * index, and the bitrate is set around the playing index. The flag is set even if the holder
     * was released, so no retry happens until it is cleared.
     */
    public final void preloadAll() {
        if (!preloadResolutionApplied && adapter != null && userVisible) {
            PlayerHolder playerHolderPeVar = getPreloader();
            VideoNewsAdapter videoNewsAdapter = adapter;
            ArrayList<VideoNewsState> list = new ArrayList<>(videoNewsAdapter.items);
            int playingIndex = currentPos;
            DefaultPreloadManager preloadManager = playerHolderPeVar.player;
            HashMap<Integer, MediaItem> hashMap = playerHolderPeVar.requestHeaders;
            if (!playerHolderPeVar.released) {
                playerHolderPeVar.options.active = true;
                hashMap.clear();
                preloadManager.reset();
                for (int index = 0; index < list.size(); index++) {
                    VideoNewsState pe2 = list.get(index);
                    MediaItem mediaItem = PlayerHolder.createMediaItem(pe2);
                    if (mediaItem != null) {
                        hashMap.put(pe2.info.getId(), mediaItem);
                        preloadManager.add(mediaItem, index);
                    }
                }
                playerHolderPeVar.setMaxBitrate(playingIndex);
            }
            this.preloadResolutionApplied = true;
        }

    }

    /**
     * Clears the preload flag and deactivates and invalidates the preload manager, keeping the
     * holder for later reuse.
     */
    public final void cancelPreload() {
        this.preloadResolutionApplied = false;
        PlayerHolder holder = this.playerHolder;

        if (holder == null || holder.released) {
            return;
        }
        holder.options.active = false;
        holder.player.invalidate();
    }

    /**
     * Lazy creation needs requireContext, which throws when the fragment is not attached.
     */
    @NonNull
    public final PlayerHolder getPreloader() {
        if (this.playerHolder == null) {
            PlayerHolder holder = new PlayerHolder(requireContext());
            this.playerHolder = holder;
        }
        return this.playerHolder;
    }

    /**
     * Only a parent fragment implementing the interface is used; otherwise null.
     */
    @Nullable
    public final VideoNewsListener getListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof VideoNewsListener) {
            return (VideoNewsListener) parentFragment;
        }

        return null;
    }

    /**
     * Runs only when resumed and visible. A missing item pauses without the cover; an empty URL
     * pauses with the cover shown. The same URL as currentVideoId skips reloading and just
     * resumes.
     */
    public final void playVideo(@NonNull String trigger, boolean b) {
        if (resumed && userVisible) {
            VideoNewsAdapter currentAdapter = adapter;
            if (currentAdapter == null) {
                return;
            }
            VideoNewsState item = currentAdapter.getItem(currentPos);
            if (item == null) {
                pauseAndShowCover(false);
                return;
            }
            String videoUrl = item.info.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                pauseAndShowCover(true);
                return;
            }
            // Built once, with repeat mode 0 (off), so the player reaches the ended state instead
            // of looping.
            if (this.player == null) {
                // 使用预加载管理器的配置构建播放器
                (this.player = getPreloader().builder.buildExoPlayer()).setRepeatMode(0);
                this.player.addListener(this.playerListener);
            }
            androidx.media3.exoplayer.ExoPlayer it = this.player;
            VideoNewsAdapter videoNewsAdapter = adapter;
            int playingPos = currentPos;
            ArrayList<VideoNewsState> t10 = videoNewsAdapter.items;
            // The player is attached to the holder at currentPos and detached from every other
            // attached holder.
            if (playingPos >= 0 && playingPos < t10.size()) {
                videoNewsAdapter.playingPosition = playingPos;
                videoNewsAdapter.currentPlayer = it;
                Iterator<VideoNewsAdapter.VideoNewsViewHolder> iterator = (new HashSet<>(videoNewsAdapter.attachedHolders)).iterator();
                while (iterator.hasNext()) {
                    VideoNewsAdapter.VideoNewsViewHolder videoHolder = iterator.next();
                    if (videoHolder.getBindingAdapterPosition() == playingPos) {
                        videoHolder.attachPlayer(it);
                    } else {
                        videoHolder.detachPlayer(false);
                    }
                }
                t10.get(playingPos);
            } else {
                videoNewsAdapter.releasePlayers();
                videoNewsAdapter.playingPosition = -1;
            }
            // A different URL restarts stats, shows the player view, resets the loading indicator
            // and logs the load start.
            if (!videoUrl.equals(this.currentVideoId)) {
                this.resetPlayStats(trigger, b);
                this.currentVideoId = videoUrl;
                LogHelper.appendAndLog(new StringBuilder("==> current video url:"), this.currentVideoId, LOG);
                VideoNewsAdapter videoNewsAdapter2 = this.adapter;
                VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter2.findHolderAt(videoNewsAdapter2.playingPosition);
                if (videoHolder != null) {
                    videoHolder.setPlayerVisible(true);
                }

                videoHolder = adapter.findHolderAt(adapter.playingPosition);
                MediaSource mediaSource = null;
                if (videoHolder != null) {

                    ImageView ivVideoPreparing = videoHolder.binding.ivVideoLoading;
                    ivVideoPreparing.removeCallbacks(videoHolder.hintRunnable);
                    Animator animator = videoHolder.rotateAnimator;
                    if (animator != null) {
                        animator.cancel();
                        videoHolder.rotateAnimator = null;
                    }
                    ivVideoPreparing.clearAnimation();
                    ivVideoPreparing.setRotation(0.0f);
                    ivVideoPreparing.setVisibility(View.GONE);
                    ivVideoPreparing.postDelayed(videoHolder.hintRunnable, 1000L);
                }

                HashMap<String, Object> properties = new HashMap<>();

                properties.put("id", item.info.getId());
                properties.put("scene", trigger);

                EventTracker.getInstance().trackEvent("NET_StartLoadVideoResource", properties);


                // 优先使用已预加载的 MediaSource
                PlayerHolder holder = getPreloader();
                // The preloaded MediaSource is taken when the manager has one. Otherwise the
                // cached or newly built MediaItem is used, and as a last resort a MediaItem from
                // the raw URL.
                if (!holder.released) {
                    MediaItem mediaItem = holder.requestHeaders.get(item.info.getId());
                    if (mediaItem == null) {
                        mediaItem = PlayerHolder.createMediaItem(item);
                    }
                    if (mediaItem != null) {
                        // Null when the preload manager holds no source for this item.
                        mediaSource = holder.player.getMediaSource(mediaItem);
                    }
                }

                if (mediaSource != null) {
                    it.setMediaSource(mediaSource);
                } else {
                    MediaItem mediaItem = holder.requestHeaders.get(item.info.getId());
                    if (mediaItem == null) {
                        mediaItem = PlayerHolder.createMediaItem(item);
                    }
                    if (mediaItem != null) {
                        it.setMediaItem(mediaItem);
                    } else {
                        it.setMediaItem(MediaItem.fromUri(videoUrl));
                    }
                }

                it.prepare();

            }

            // Runs for both new and resumed videos: play, retune the bitrate around currentPos,
            // hide the cover and restart the ticker.
            it.setPlayWhenReady(true);
            it.play();
            PlayerHolder holder = this.getPreloader();
            holder.setMaxBitrate(this.currentPos);
            VideoNewsAdapter videoNewsAdapter3 = this.adapter;
            VideoNewsAdapter.VideoNewsViewHolder videoHolder = videoNewsAdapter3.findHolderAt(videoNewsAdapter3.playingPosition);
            if (videoHolder != null) {
                videoHolder.binding.ivVideoCover.setVisibility(View.GONE);
            }
            Handler handler = this.mainHandler;
            handler.removeCallbacks(this.progressTicker);
            handler.post(this.progressTicker);
        }


    }


    /**
     * Becoming visible preloads and plays; hiding suspends the hint, pauses without the cover and
     * stops preloading.
     */
    public final void setVisibleToUser(boolean visible) {
        this.userVisible = visible;
        if (visible) {
            this.preloadAll();
            this.playCurrent();
        } else {
            this.pausePlayback();
            this.pauseAndShowCover(false);
            this.cancelPreload();
        }
    }

    /**
     * Visibility flag set by setVisibleToUser; playVideo, preloadAll and the hint all require it.
     */
    public boolean userVisible;

    /**
     * Callbacks to the parent fragment resolved by getListener; onPlayStarted is called from
     * playerListener when playback first starts.
     */
    public interface VideoNewsListener {
        void onVideoClick(@NonNull VideoNewsState state);

        void onVideoTitleClick(@NonNull VideoNewsState state);

        void onLikeClick(@NonNull VideoNewsState state);

        void onShareClick(@NonNull VideoNewsState state);

        void onDownloadClick(@NonNull VideoNewsState state);

        void onPageChanged(int position);

        void onLoadMore();

        void onRefresh();

        void onVideoPlay(@NonNull VideoNewsState state);

        void onPlayStarted();

        void onFeedEmpty();


        void onVideoPositionChanged(@NonNull VideoNewsState item, int pos);
    }



}
