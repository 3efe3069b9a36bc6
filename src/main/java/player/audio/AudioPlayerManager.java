/*
 * Drives one ExoPlayer from a PlayQueue of UriData items and reports changes to registered
 * PlaybackStateListener objects as fresh PlaybackState snapshots. The queue is the source of
 * truth: setQueue, removeFromQueue, playIndex and playIndexAt edit it first and then push it into
 * the player through loadQueue or seekTo, while PlayerEventListener writes player-driven item
 * changes back into the queue index. A main-looper Handler runs stop() when the sleep deadline
 * passes, and an endAction of 0 lets the listener stop playback at the end of the current item.
 * release() should come last, since it releases the player and drops every listener.
 */
package player.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.MediaItem;

import com.welvelix.thvideoplayer.business.audio.AudioBackgroundPlayService;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.injection.ActionRunnable;

import com.welvelix.common.ThreadPoolExecutors;

import app.player.config.AudioSettings;
import app.player.config.EqualizerSettings;

import videoplayer.PlaybackControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频播放控制实现，驱动 {@link ExoPlayer} 与 {@link PlayQueue}。
 * <p>封装了播放队列管理、睡眠定时器以及播放模式切换。</p>
 */
public final class AudioPlayerManager implements PlaybackControl {
    /** 上下文引用，供音频服务使用。 */
    public final Context context;
    /** 播放引擎实例，负责底层音频播放。 */
    public final ExoPlayer player;
    /** 主线程 Handler，用于睡眠定时器。 */
    public final Handler handler;
    /** 播放队列，管理歌曲列表、当前索引与播放模式。 */
    public final PlayQueue<UriData> queue = new PlayQueue<>();
    /** 播放状态变化监听器列表。 */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    /** 睡眠定时器到期时执行的任务。 */
    public final Runnable updateTask = this::stop;
    /** 睡眠定时器截止时间戳（毫秒），-1表示无效。 */
    public long sleepDeadline = -1L;
    /** 结束动作：-1 表示未设置，0 表示当前曲目结束后停止播放。 */
    public int endAction = -1;
    /** 当前播放单曲的标识串，用于检测曲目变化。 */
    public @Nullable String currentUrl;

    /**
     * 构造函数，创建 ExoPlayer 并注册事件监听。
     *
     * @param activity 播放界面 Activity，用于获取应用上下文。
     */
    public AudioPlayerManager(@NonNull ThAudioPlayActivity activity) {
        // Only the application context is stored, so the manager keeps no reference to the
        // activity that created it.
        Context applicationContext = activity.getApplicationContext();
        this.context = applicationContext;
        // Sleep-timer callbacks go to the main looper, so stop() runs on the main thread whichever
        // thread set the timer.
        this.handler = new Handler(Looper.getMainLooper());
        this.player = new ExoPlayer.Builder(applicationContext).build();

        // 注册播放器事件回调
        PlayerEventListener listener = new PlayerEventListener(this);
        // From here on player events call back into this manager's queue, stop and
        // notifyListeners; nothing is reported before this registration.
        this.player.addListener(listener);
    }

    /** 设置播放结束动作。 */
    @Override
    public final void setSleepTimerDuration(int action) {
        // Only records and broadcasts the value; PlayerEventListener acts on it only when it is 0,
        // and any other value, including -1, leaves playback running.
        this.endAction = action;
        this.notifyListeners();
    }

    /** 设置睡眠定时器的截止时间。 */
    @Override
    public final void setSleepTimerAt(long end) {
        // 移除之前的定时任务
        this.handler.removeCallbacks(this.updateTask);
        // The earlier timer is removed first, so at most one stop is pending; an end of 0 or less
        // just cancels and stores -1.
        this.sleepDeadline = end;
        if (end <= 0L) {
            this.sleepDeadline = -1L;
        } else {
            // The delay is measured against wall-clock time, e.g. end = now + 90000 posts stop()
            // 90000 ms later, while a deadline already passed posts it at once instead of dropping
            // it.
            long delay = end - System.currentTimeMillis();
            if (delay > 0L) {
                this.handler.postDelayed(this.updateTask, delay);
            } else {
                // 时间已到，立即执行
                this.handler.post(this.updateTask);
            }
        }
    }

    /** 获取睡眠定时器截止时间。 */
    @Override
    public final long getSleepTimerTriggerAtMillis() {
        // Returns -1 when no timer is set, and after stop() or cancelSleepTimer has run.
        return this.sleepDeadline;
    }

    /** 重置睡眠定时器和结束动作。 */
    @Override
    public final void cancelSleepTimer() {
        // Unlike setSleepTimerAt(0), this also clears endAction and notifies listeners.
        this.handler.removeCallbacks(this.updateTask);
        this.sleepDeadline = -1L;
        this.endAction = -1;
        this.notifyListeners();
    }

    /** 获取结束动作。 */
    @Override
    public final int getSleepTimerDuration() {
        return this.endAction;
    }

    /**
     * 将播放队列加载到 ExoPlayer。
     *
     * @param positionMs 起始播放位置，负数表示不指定位置且不准备播放。
     * @param autoPlay   是否加载后自动播放。
     */
    public final void loadQueue(long positionMs, boolean autoPlay) {
        // Items with a null uri get no MediaItem, so the player holds one entry per queue item
        // only when every uri is set.
        PlayQueue<UriData> queue = this.queue;
        ArrayList medias = new ArrayList();
        Iterator iterator = Collections.unmodifiableList(queue.items).iterator();
        while (iterator.hasNext()) {
            Uri uri = ((UriData) iterator.next()).uri;
            if (uri != null) {
                MediaItem item = MediaItem.fromUri(uri);
                medias.add(item);
            }
        }
        // With nothing playable the player is emptied, while currentIndex is left as it was.
        if (medias.isEmpty()) {
            this.player.clearMediaItems();
        } else {
            // A negative position is replaced by the same long constant playIndex passes to
            // seekTo, rather than being handed through as is.
            long startMs = positionMs < 0 ? -9223372036854775807L : positionMs;
            // currentIndex is used directly as the player start index, e.g. queue [A, B, C] with
            // currentIndex 2 starts at C.
            int startIndex = queue.currentIndex;
            ExoPlayer player = this.player;
            player.setMediaItems(medias, startIndex, startMs);
            player.setPlaybackSpeed(queue.speed);
            // Only a non-negative position prepares the player; setQueue passes the negative
            // constant, so a new queue is loaded but left unprepared until a later call prepares
            // it.
            if (positionMs >= 0) {
                player.prepare();
                if (autoPlay) {
                    player.play();
                } else {
                    // pause() clears play-when-ready, so a load with autoPlay false stays stopped
                    // at the chosen position even if the player was playing.
                    player.pause();
                }
            }
        }
    }

    /** 获取当前播放曲目的总时长（毫秒）。 */
    public final long getDuration() {
        // Only a positive player duration is trusted; otherwise the th_audio_duration value from
        // the current item's extras is used, and 0 when there is no current item or no extras.
        long duration = this.player.getDuration();
        if (duration > 0L) {
            return duration;
        }
        // ExoPlayer 未返回有效时长时，从队列元数据读取
        UriData currentData = this.queue.getCurrent();
        if (currentData != null && currentData.extras != null) {
            BaseBundle bundle = currentData.extras;
            return bundle.getLong("th_audio_duration", 0L);
        }
        return 0L;
    }

    /** 获取播放队列的不可修改视图。 */
    @NonNull
    public final List<UriData> getQueue() {
        // The view is backed by the live list, so it reflects later queue changes and throws on
        // any attempt to modify it.
        return Collections.unmodifiableList(this.queue.items);
    }

    /** 获取当前播放位置（毫秒）。 */
    public final long getPosition() {
        long position = this.player.getCurrentPosition();
        // Negative player positions are clamped to 0 so snapshots never report one.
        return position > 0L ? position : 0L;
    }

    /** 构建当前播放状态快照。 */
    @NonNull
    public final PlaybackState buildState() {
        PlayQueue<UriData> queue = this.queue;
        // paused is simply the negation of isPlaying, so a buffering or idle player is reported as
        // paused; count is the queue size, not the player's item count.
        return new PlaybackState(queue.getCurrent(), queue.currentIndex, Collections.unmodifiableList(queue.items).size(), this.getDuration(), this.getPosition(), !this.player.isPlaying(), queue.speed);
    }

    /** 通知所有播放状态监听器。 */
    public final void notifyListeners() {
        // One snapshot is built per call and given to each listener in turn; the copy-on-write
        // list lets a listener add or remove listeners during the loop without disturbing it.
        PlaybackState state = this.buildState();
        Iterator listenerIter = this.listeners.iterator();
        while (listenerIter.hasNext()) {
            PlaybackStateListener listener = (PlaybackStateListener) listenerIter.next();
            listener.onStateChanged(state);
        }
    }

    /**
     * 当前曲目发生变化时，记录其标识，并在后台线程针对其文件路径执行任务。
     */
    public final void updateCoverArt() {
        // Without a current track nothing happens and currentUrl keeps its old value.
        UriData currentData = this.queue.getCurrent();
        if (currentData == null) {
            return;
        }
        Uri uri = currentData.uri;
        String currentUrlTag = uri != null ? uri.toString() : null; // UriData has no other locator than uri
        // A repeat call for the same uri string returns early, so the background task runs once
        // per track change; a null uri never matches and is processed on every call.
        if (currentUrlTag != null && currentUrlTag.equals(this.currentUrl)) {
            return; // 同一曲目，跳过
        }
        // The tag is stored before the callback check, so a change is consumed even when no
        // callback is set and no task is queued.
        this.currentUrl = currentUrlTag;

        // 未设置回调时不做处理
        if (AudioSettings.holder.audioCallback == null) {
            return;
        }
        String filePath = null;
        // The file path from extras wins; a missing or empty one falls back to the uri's path,
        // e.g. a uri whose path is /music/a.mp3 yields /music/a.mp3.
        if (currentData.extras != null && !TextUtils.isEmpty(filePath = currentData.extras.getString("th_audio_file_path", null))) {
            // 使用 bundle 中的文件路径
        } else {
            Uri trackUri = currentData.uri;
            if (trackUri != null) {
                filePath = trackUri.getPath();
            }
        }
        // The task gets the application context and the path and is handed to the shared executor,
        // so this method returns without waiting for it.
        if (!TextUtils.isEmpty(filePath)) {
            Context context = this.context;
            // 在线程池中执行，避免阻塞主线程
            ActionRunnable task = new ActionRunnable(1, context.getApplicationContext(), filePath);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    /** 停止播放并清除当前曲目缓存，停止后台服务。 */
    public final void stop() {
        // The timer and endAction are cleared first, so a stop fired by the timer or by endAction
        // 0 leaves nothing pending behind it.
        this.handler.removeCallbacks(this.updateTask);
        this.sleepDeadline = -1L;
        this.endAction = -1;
        this.player.stop();
        // Resetting currentUrl makes the next updateCoverArt treat even the same track as new.
        this.currentUrl = null;
        this.notifyListeners();
        int flag = AudioBackgroundPlayService.state;
        // Listeners have already seen the stopped state before the background service is asked to
        // stop.
        this.context.getApplicationContext().stopService(new Intent(this.context, AudioBackgroundPlayService.class));
        this.notifyListeners();
    }

    /** 暂停播放并通知监听器。 */
    public final void pausePlayback() {
        this.player.pause();
        this.notifyListeners();
    }

    /**
     * 播放指定索引的歌曲。
     *
     * @param index 队列中的索引。
     */
    public final void playIndex(int index) {
        // Out-of-range indices, including any index on an empty queue, are ignored without
        // notifying listeners.
        if (index < 0 || index >= Collections.unmodifiableList(this.queue.items).size()) {
            return;
        }
        this.queue.setCurrentIndex(index);
        ExoPlayer player = this.player;
        // 如果播放器时间线为空，重新加载整个队列
        if (player.getCurrentTimeline().getWindowCount() == 0) {
            // setQueue rebuilds the queue from a copy of its own items and reloads the player, so
            // an empty timeline, e.g. after removeFromQueue or loadQueue cleared it, has items
            // again before the seek.
            this.setQueue(index, Collections.unmodifiableList(this.queue.items));
        }
        // The queue index is used as the player index, which lines up only while every queued item
        // has a uri.
        player.seekTo(index, -9223372036854775807L);
        player.prepare();
        player.play();
        // Cover-art work runs before listeners are told, so the background task is queued by the
        // time they react.
        this.updateCoverArt();
        this.notifyListeners();
    }

    /** 播放下一首，根据播放模式决定行为。 */
    public final void playNext() {
        // Returns without change on an empty queue, and on a one-item queue unless the mode is
        // REPEAT_ONE; playIndex then ignores whatever index the queue returns if it is out of
        // range.
        PlayQueue queue = this.queue;
        if (queue.items.isEmpty() || queue.items.size() <= 1 && queue.mode != PlayQueue.RepeatMode.REPEAT_ONE) {
            return;
        }
        int next = queue.nextIndex(true);
        this.playIndex(next);
    }

    /** 播放上一首，与 playNext 对称。 */
    public final void playPrevious() {
        PlayQueue queue = this.queue;
        // Same guard as playNext except for an empty queue in REPEAT_ONE, which gets through with
        // index -1 and is then ignored by playIndex.
        if (queue.items.size() <= 1 && queue.mode != PlayQueue.RepeatMode.REPEAT_ONE) {
            return;
        }
        ArrayList list = queue.shuffleOrder;
        ArrayList list2 = queue.items;
        int index = -1;
        if (!list2.isEmpty()) {
            PlayQueue.RepeatMode mode = queue.mode;
            if (mode == PlayQueue.RepeatMode.SHUFFLE) {
                // 随机模式
                if (list.isEmpty()) {
                    queue.buildOrder(false);
                }
                // Shuffle steps back one place in shuffleOrder and wraps to its end, e.g. order
                // [2, 0, 1] at position 0 moves to position 2 and plays item 1.
                queue.shufflePosition--;
                if (queue.shufflePosition < 0) {
                    queue.shufflePosition = list.size() - 1;
                }
                index = (Integer) list.get(queue.shufflePosition);
                queue.currentIndex = index;
            } else {
                // 顺序模式
                queue.currentIndex--;
                // Sequential mode wraps from the first item to the last, e.g. index 0 in a 4-item
                // queue becomes 3.
                if (queue.currentIndex < 0) {
                    queue.currentIndex = list2.size() - 1;
                }
                queue.syncShufflePosition();
                index = queue.currentIndex;
            }
        }
        // playIndex sets the same currentIndex again, reloads the player if its timeline is empty,
        // and starts playback.
        this.playIndex(index);
    }

    /** 释放播放器资源，清除监听器和定时任务。 */
    public final void release() {
        // The pending timer and the listeners go before the player is released, so no queued
        // stop() and no listener runs against a released player.
        this.handler.removeCallbacks(this.updateTask);
        this.listeners.clear();
        this.player.release();
    }

    /**
     * 从队列中移除指定曲目。
     *
     * @param tracks 要移除的曲目列表。
     */
    public final void removeFromQueue(@NonNull List<UriData> tracks) {
        // An empty list returns at once, with no notification.
        if (tracks.isEmpty()) {
            return;
        }
        PlayQueue queue = this.queue;
        UriData current = (UriData) queue.getCurrent();
        ArrayList list = queue.items;
        // contains uses UriData equality, so any equal item in tracks counts as removing the
        // current track.
        boolean isCurrent = current != null && tracks.contains(current);

        ExoPlayer player = this.player;
        // Playing flag, position and old size are captured before the queue changes, because the
        // reload and the incremental check below need the old values.
        boolean wasPlaying = player.isPlaying();
        long position = this.getPosition();
        int originSize = Collections.unmodifiableList(list).size();

        // 收集要移除的索引
        ArrayList indices = new ArrayList();
        // Indices are collected in ascending order against the old list, e.g. removing B and D
        // from [A, B, C, D] gives [1, 3].
        List immutableList = Collections.unmodifiableList(list);
        for (int i = 0; i < immutableList.size(); i++) {
            if (tracks.contains(immutableList.get(i))) {
                indices.add(i);
            }
        }

        boolean isEmpty = tracks.isEmpty();
        boolean emptyCheck = list.isEmpty();
        if (!(isEmpty || emptyCheck)) {
            UriData oldCurrent = (UriData) queue.getCurrent();
            // removeAll drops every equal occurrence, so all duplicates of a removed track go too.
            list.removeAll(tracks);
            if (list.isEmpty()) {
                queue.currentIndex = -1;
                queue.shufflePosition = -1;
                queue.shuffleOrder.clear();
            } else {
                // A surviving current item keeps its place by equality; if it was removed, the old
                // index is clamped to the new end, e.g. current D at 3 in [A, B, C, D] becomes
                // index 2.
                int newIndex = oldCurrent != null ? list.indexOf(oldCurrent) : -1;
                if (newIndex < 0) {
                    newIndex = Math.min(queue.currentIndex, list.size() - 1);
                }
                queue.currentIndex = newIndex;
                PlayQueue.RepeatMode mode = queue.mode;
                // The shuffle order is rebuilt for the new size, with true only in SHUFFLE mode.
                queue.buildOrder(mode == PlayQueue.RepeatMode.SHUFFLE);
            }
        }

        // With an empty queue the player is stopped and emptied, matching the currentIndex of -1
        // set above.
        if (list.isEmpty()) {
            // 队列全部清空，停止播放
            player.stop();
            player.clearMediaItems();
            this.notifyListeners();
        } else {
            boolean useIncremental = false;
            // The incremental path is tried only when the current track stays, something was
            // removed, and the player held exactly one item per old queue entry, so player and
            // queue indices line up.
            if (!isCurrent && !indices.isEmpty()) {
                // 检查是否满足增量更新条件
                if (player.getCurrentTimeline().getWindowCount() != originSize) {
                    useIncremental = false;
                } else {
                    removal: {
                        // 逆序移除，避免索引偏移
                        for (int j = indices.size() - 1; j >= 0; j--) {
                            int idx = (int) indices.get(j);
                            if (idx < 0 || idx >= player.getCurrentTimeline().getWindowCount()) {
                                useIncremental = false;
                                break removal;
                            }
                            // For indices [1, 3], item 3 is removed before item 1, and the current
                            // item keeps playing since it is not among them.
                            player.removeMediaItems(idx, idx + 1);
                        }
                        // A count mismatch, or an out-of-range index above (after some items may
                        // already be gone), falls through to the full reload.
                        if (player.getCurrentTimeline().getWindowCount() != Collections.unmodifiableList(list).size()) {
                            useIncremental = false;
                        } else {
                            useIncremental = true;
                        }
                    }
                }
            }

            if (!useIncremental) {
                // 全量重新加载队列
                long startPos = isCurrent ? 0L : position;
                this.loadQueue(startPos, wasPlaying);
                // Cover-art work is triggered only when a removed current track was playing.
                if (isCurrent && wasPlaying) {
                    this.updateCoverArt();
                }
            }
            this.notifyListeners();
        }
    }

    /** 恢复播放并通知监听器。 */
    public final void resumePlayback() {
        this.player.play();
        this.notifyListeners();
    }

    /**
     * 设置播放模式。
     *
     * @param mode 目标播放模式。
     */
    public final void setPlayMode(@NonNull PlayQueue.RepeatMode mode) {
        PlayQueue queue = this.queue;
        // The mode is stored before the player changes; only SHUFFLE rebuilds the shuffle order,
        // and the other modes keep whatever order exists.
        queue.mode = mode;
        if (mode == PlayQueue.RepeatMode.SHUFFLE) {
            queue.buildOrder(true);
        }
        // 同步到 ExoPlayer 的重复模式
        ExoPlayer player = this.player;
        int repeatMode;
        // The enum ordinal picks the player repeat mode: ordinal 1 gives 1, ordinal 2 gives 0, any
        // other gives 2, so reordering the enum constants changes this mapping.
        switch (mode.ordinal()) {
            case 1:
                repeatMode = 1;
                player.setRepeatMode(repeatMode);
                break;
            case 2:
                repeatMode = 0;
                player.setRepeatMode(repeatMode);
                break;
            default:
                repeatMode = 2;
                player.setRepeatMode(repeatMode);
                break;
        }
        // 已设置回调时同步播放模式
        if (AudioSettings.holder.audioCallback != null) {
            // The mode goes to EqualizerSettings with the application context only while an audio
            // callback is registered.
            EqualizerSettings.setAudioPlayMode(this.context, mode);
        }
        this.notifyListeners();
    }

    /**
     * 设置播放队列并定位到指定索引。
     *
     * @param index 起始播放索引。
     * @param queue 新队列内容。
     */
    public final void setQueue(int index, @NonNull List queue) {
        PlayQueue playQueue = this.queue;
        // The input is copied before items is cleared, so passing a view of items itself, as
        // playIndex and getQueue callers may, still works.
        ArrayList list = new ArrayList(queue);
        playQueue.items.clear();
        playQueue.items.addAll(list);
        if (playQueue.items.isEmpty()) {
            playQueue.currentIndex = -1;
            playQueue.shufflePosition = -1;
            playQueue.shuffleOrder.clear();
        } else {
            // An out-of-range index falls back to 0, e.g. index 5 with three items starts at the
            // first; an empty list resets index and shuffle position to -1 and clears the order.
            playQueue.currentIndex = index >= 0 && index < playQueue.items.size() ? index : 0;
            PlayQueue.RepeatMode mode = playQueue.mode;
            playQueue.buildOrder(mode == PlayQueue.RepeatMode.SHUFFLE);
        }
        // The negative constant loads the items without preparing or starting them, so playIndex
        // or playIndexAt has to follow for playback.
        this.loadQueue(-9223372036854775807L, false);
        this.notifyListeners();
    }

    /**
     * 定位到指定索引的歌曲并跳转到指定位置。
     *
     * @param index    队列索引。
     * @param position 起始播放位置（毫秒）。
     */
    public final void playIndexAt(int index, long position) {
        // Invalid indices are ignored without notifying listeners.
        if (index >= 0 && index < Collections.unmodifiableList(this.queue.items).size()) {
            this.queue.setCurrentIndex(index); // 更新队列索引
            // Clamping to 0 keeps the position non-negative, so loadQueue prepares the player, but
            // autoPlay false leaves it paused at that position.
            this.loadQueue(Math.max(0L, position), false); // 加载队列并定位到指定位置
            this.updateCoverArt();
            this.notifyListeners(); // 通知监听器
        }
    }
}
