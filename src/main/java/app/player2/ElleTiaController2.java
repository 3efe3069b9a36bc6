/*
 * Drives media playback on a cast device for the items of one CastRequest. load resolves an item's
 * uri and reads its local duration, plus title, artist and cover for audio. It then resets the
 * shared PlaybackState and connects through the CastConnector. Play, pause, seek, volume and
 * refresh calls go to the cast manager's playing device, each with a callback that carries the
 * session id from call time. Every load and stop increments sessionId and release sets released,
 * so isCurrentSession turns replies from older sessions into no-ops.
 */
package app.player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.PlayState;
import app.model.TextTriple;

import com.welvelix.thinkcast.core.OnComplete;
import app.player2.PlayVideoCallback;


import cast.controller.CastController;
import com.welvelix.thinkcast.model.CastDeviceState;


import com.welvelix.thinkcast.core.CastDevice;

import java.io.File;
import java.util.Timer;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

/**
 * Most device calls throw their own IllegalStateException when the cast manager has no playing
 * device. handleError, or the call's own catch, turns that into an error report or a fallback
 * result.
 */
public final class ElleTiaController2 implements CastPlayer {

    /**
     * Used for this class's logs and for PlayCallback's error log.
     */
    public static final Logger2 LOG = new Logger2("ThinkElleTiaController");

    public final CastConnector castController;
    /**
     * Shared playback snapshot: load resets it, callbacks write device values into it, and
     * syncPosition copies it into position and duration.
     */
    public final PlaybackState state = new PlaybackState();
    public final Context context;
    public final CastRequest request;
    public final MediaUriResolver uriResolver = new MediaUriResolver();

    /**
     * Index of the current item in request.adapter; load sets it, and playNext and playPrevious
     * step from it.
     */
    public int index;
    /**
     * Counter that starts at 0 and is bumped by load and stop; callbacks capture it and compare it
     * through isCurrentSession.
     */
    public int sessionId;
    /**
     * Target of a seek not yet matched by a device position report, or -1 when there is none.
     */
    public long pendingSeek = -1;
    /**
     * Time, in System.currentTimeMillis milliseconds, after which shouldUpdatePosition gives up on
     * a pending seek.
     */
    public long seekDeadline;
    public long position;
    /**
     * Set by syncPosition from state.duration when it is positive, otherwise from the metadata
     * duration.
     */
    public long duration;
    /**
     * Set by release and never cleared, so afterwards isCurrentSession is false for every session.
     */
    public boolean released;
    public PlayerViewModel.PlaybackCallback listener;
    /**
     * The current session's progress timer, or null; cancelTimer stops it and clears the field.
     */
    public Timer timer;
    /**
     * Set by PlayCallback from whether a playing device exists and cleared when setting the volume
     * fails; setVolume does nothing while it is false.
     */
    public boolean connected;

    public ElleTiaController2(@Nullable Context context, @NonNull CastRequest request, @NonNull CastConnector castController) {
        // -1 marks the state as never updated, the same value load writes when it resets the
        // state.
        this.state.lastUpdateTime = -1L;
        this.context = context;
        this.request = request;
        this.castController = castController;
        this.index = request.index;
    }

    @Override
    public final void load(int index, long position) {
        // The session is bumped first, which voids the previous item's replies even if this load
        // then stops on a null uri.
        int sessionId = ++this.sessionId;
        // Stops the old session's timer so it cannot keep refreshing under the new item.
        cancelTimer();
        String uri = uriResolver.resolveUri(context, request, index);
        TextTriple output = null;
        // A null uri is reported with the local-file-unavailable resource id, and the method
        // returns before the index or playback state change.
        if (uri == null) {
            String details;
            CastErrorInfo error = new CastErrorInfo(R.string.cast_error_local_file_unavailable, details = CastErrorInfo.format("Media uri is null", request.sessionId, request.source, request.target, index, null));
            LOG.error(details, null);
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        // Switching items drops the old duration so it is not shown for the new item; reloading
        // the same index keeps it.
        if (this.index != index) {
            duration = 0L;
        }
        this.index = index;
        this.position = Math.max(0L, position);
        PlaybackState snapshot = state;
        long metaDuration = 0L;
        // File uris are read by path, content uris through the context, and scheme-less strings as
        // a path. Other schemes, or a content uri without a context, set no data source and leave
        // the local duration at 0.
        if (!TextUtils.isEmpty(uri)) {
            Uri parsed;
            String scheme;
            MediaMetadataRetriever retriever = null;
            try {
                parsed = Uri.parse(uri);
                scheme = parsed.getScheme();
                retriever = new MediaMetadataRetriever();
                boolean hasDataSource = false;
                if (!TextUtils.isEmpty(scheme)) {
                    if ("file".equalsIgnoreCase(scheme)) {
                        String path = parsed.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            retriever.setDataSource(path);
                            hasDataSource = true;
                        }
                    } else if ("content".equalsIgnoreCase(scheme) && context != null) {
                        retriever.setDataSource(context, parsed);
                        hasDataSource = true;
                    }
                } else {
                    retriever.setDataSource(uri);
                    hasDataSource = true;
                }
                if (hasDataSource) {
                    // The extracted text is parsed as a long, and a parse failure lands in the
                    // catch below like any read error.
                    String durationValue = retriever.extractMetadata(9);
                    if (!TextUtils.isEmpty(durationValue)) {
                        metaDuration = Math.max(0L, Long.parseLong(durationValue));
                    }
                }
            } catch (Exception ignore) {
                // The local duration stays 0 when the metadata can't be read
            } finally {
                // The retriever is released even after a failure, and an error from release itself
                // is swallowed.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception ignore2) {
                    }
                }
            }
        }
        // durationToStore is 0 after an item switch, so syncPosition falls back to metaDuration; a
        // new item with 120000 in its metadata gets duration 120000.
        long durationToStore = duration;
        long resumePosition = Math.max(0L, this.position);
        snapshot.position = resumePosition;
        snapshot.startPosition = resumePosition;
        snapshot.duration = Math.max(0L, durationToStore);
        snapshot.metadataDuration = Math.max(0L, metaDuration);
        snapshot.lastUpdateTime = -1L;
        snapshot.retryCount = 0;
        // A start position above 0 marks the item resumable, while seekable and loaded are cleared
        // for the new item.
        snapshot.resumable = resumePosition > 0;
        snapshot.seekable = false;
        snapshot.loaded = false;
        syncPosition();
        // A seek pending for the old item is dropped so its target cannot filter the new item's
        // positions.
        pendingSeek = -1L;
        // Audio items also send title, artist and cover
        if (request.castType == 2) {
            String cover;
            VideoPlayAdapter adapter = request.adapter;
            BaseBundle extras = adapter.getExtraBundle(index);
            // The local audio path is the fallback for both the title, through its file name, and
            // the embedded cover.
            String localPath = CastMediaResolver.resolveAudioPath(context, request, index);
            String title = adapter.getName(index);
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(localPath)) {
                title = new File(localPath).getName();
            }
            String artist = extras != null ? extras.getString("th_audio_artist") : null;
            cover = extras != null ? extras.getString("th_audio_cover_path") : null;
            // Cover order is: the extras' cover path if that file exists, then the adapter
            // thumbnail if it exists, then the embedded picture saved to a file, then the default
            // audio icon saved to a file. Without a context the last step gives null.
            if (TextUtils.isEmpty(cover) || !new File(cover).exists()) {
                String thumbnailPath = adapter.getThumbnailUrl(index);
                File thumbnailFile;
                if (!TextUtils.isEmpty(thumbnailPath) && (thumbnailFile = new File(thumbnailPath)).exists()) {
                    cover = thumbnailFile.getAbsolutePath();
                } else {
                    Bitmap embeddedCover = null;
                    if (!TextUtils.isEmpty(localPath)) {
                        try {
                            Bitmap decoded = null;
                            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                                retriever.setDataSource(localPath);
                                byte[] embeddedPicture = retriever.getEmbeddedPicture();
                                if (embeddedPicture != null && embeddedPicture.length != 0) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize 4 decodes at a quarter of each dimension, so
                                    // 1000x1000 art becomes 250x250.
                                    options.inSampleSize = 4;
                                    decoded = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, options);
                                }
                            }
                            embeddedCover = decoded;
                        } catch (Exception ignore) {
                            CastMediaResolver.log.error(null, ignore);
                        }
                    }
                    String savedCover = null;
                    if (embeddedCover != null) {
                        savedCover = CastMediaResolver.saveCoverImage(context, embeddedCover);
                        // Once saved, the bitmap is recycled and only the file path is kept.
                        if (!embeddedCover.isRecycled()) {
                            embeddedCover.recycle();
                        }
                    }
                    if (!TextUtils.isEmpty(savedCover)) {
                        cover = savedCover;
                    } else {
                        String defaultCover = null;
                        if (context != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.th_icon_audio_track_default, options);
                            if (bitmap != null) {
                                defaultCover = CastMediaResolver.saveCoverImage(context, bitmap);
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                        cover = defaultCover;
                    }
                }
            }
            TextTriple audioMetadata = new TextTriple(title, artist, cover);
            output = audioMetadata;
        }
        // The callback is built with this load's session id, uri, audio metadata and index; the
        // metadata is null for other cast types.
        PlayVideoCallback callback = new PlayVideoCallback(this, sessionId, uri, output, index);
        castController.connect(context, callback);
    }

    @Override
    public final long getPosition() {
        // Returns the cached value that syncPosition last set, without asking the device.
        return position;
    }

    @Override
    public final void seekTo(long position) {
        // Tags the seek with whatever session is current at call time.
        seekToPosition(sessionId, position);
    }

    @Override
    public final void playAt(int index) {
        // Out-of-range indexes are ignored silently, and every item change starts at position 0.
        if (index >= 0 && index < request.adapter.getCount()) {
            load(index, 0L);
        }
    }

    @Override
    public final void playNext() {
        // Does nothing on the last item; with 5 items, index 4 stays, since there is no
        // wrap-around.
        if (index < request.adapter.getCount() - 1) {
            load(index + 1, 0L);
        }
    }

    @Override
    public final void playPrevious() {
        // Does nothing on the first item.
        if (index > 0) {
            load(index - 1, 0L);
        }
    }

    @Override
    public final void play() {
        int sessionId = this.sessionId;
        try {
            long position = this.position;
            ResumeResultCallback callback = new ResumeResultCallback(this, sessionId);
            CastController controller = castController.castManager;
            CastDevice playingDevice = controller.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            // Resumes from the cached position, not from a fresh device query.
            playingDevice.resume(position, callback::onResult);
        } catch (IllegalStateException e) {
            handleError(sessionId, "Failed to resume device cast playback", e);
        }
    }

    @Override
    public final void pause() {
        int sessionId = this.sessionId;
        try {
            PausePlaybackCallback callback = new PausePlaybackCallback(this, sessionId);
            CastController controller = castController.castManager;
            CastDevice playingDevice = controller.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            // PausePlaybackCallback reports a non-true result through fail.
            playingDevice.pause(callback::onResult);
        } catch (IllegalStateException e) {
            handleError(sessionId, "Failed to pause device cast playback", e);
        }
    }

    @Override
    public final void setListener(PlayerViewModel.PlaybackCallback listener) {
        this.listener = listener;
    }

    @Override
    public final MuteStatus getMuteState() {
        // Always false here; PlayCallback sends the listener a MuteStatus built from connected
        // when playback starts.
        return new MuteStatus(false);
    }

    @Override
    public final void sync(PlaybackStopper listener) {
        int sessionId = this.sessionId;
        try {
            // PositionCallback stores an accepted position and then calls stopPlayback with the
            // cached position.
            PositionCallback callback = new PositionCallback(this, sessionId, listener);
            CastController controller = castController.castManager;
            OnComplete<Long> positionListener = callback::onResult;
            CastDevice playingDevice = controller.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            playingDevice.getPosition(positionListener);
        } catch (IllegalStateException e) {
            // Without a playing device the caller still gets stopPlayback with the last cached
            // position; any other state error is rethrown.
            if (e.getMessage() != null && e.getMessage().contains("setPlayingCastDevice")) {
                listener.stopPlayback(position);
            } else {
                throw e;
            }
        }
    }

    @Override
    public final void setVolume(int volume) {
        if (!connected) {
            return;
        }
        int sessionId = this.sessionId;
        // Clamped to 0-100 and sent as a fraction, so 150 becomes 100 and is sent as 1.0, and 40
        // is sent as 0.4.
        volume = Math.max(0, Math.min(100, volume));
        try {
            VolumeResultCallback callback = new VolumeResultCallback(this, sessionId, volume);
            castController.castManager.setVolume(volume / 100.0F, callback);
        } catch (IllegalStateException e) {
            // connected is cleared before handleError, which may rethrow, so later setVolume calls
            // return early either way.
            connected = false;
            handleError(sessionId, "Failed to set device cast volume", e);
        }
    }

    public final boolean isCurrentSession(int sessionId) {
        // Callbacks check this before touching state, so replies for an older load or stop, and
        // any reply after release, are ignored.
        return !released && sessionId == this.sessionId;
    }

    // Reports a missing playing device as a connection error; any other state error is rethrown
    public final void handleError(int sessionId, @NonNull String reason, @NonNull IllegalStateException e) {
        String details;
        // When reported, the message reads like "Failed to pause device cast playback: Call
        // setPlayingCastDevice first!", and only the current session reports it.
        if (e.getMessage() == null || !e.getMessage().contains("setPlayingCastDevice")) {
            throw e;
        }
        if (isCurrentSession(sessionId)) {
            // Stopping the timer keeps the per-second refresh from hitting the same failure again.
            cancelTimer();
            String message = reason;
            String exceptionMessage = e.getMessage();
            if (exceptionMessage != null) {
                message = message + ": " + exceptionMessage;
            }
            // The uri is resolved again so the report names the current item's media uri.
            String mediaUri = uriResolver.resolveUri(context, request, index);
            CastErrorInfo error = new CastErrorInfo(R.string.cast_connection_failed, details = CastErrorInfo.format(message, request.sessionId, request.source, request.target, index, mediaUri));
            LOG.error(details, null);
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    public final void fail(int sessionId, @NonNull String reason) {
        // After a failed command, volume and duration are read again from the device to bring the
        // listener up to date.
        LOG.warn(reason, null);
        refreshVolume(sessionId);
        refreshDuration(sessionId);
    }

    public final void refreshStatus(int sessionId) {
        PlayerStateCallback callback = new PlayerStateCallback(this, sessionId);
        try {
            CastController controller = castController.castManager;
            CastDevice playingDevice = controller.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            // As ThinkCastController.getCastDeviceState: the device is asked with the last known
            // state and the play start time, and the answer becomes the controller's state.
            CastDeviceState lastState;
            try {
                // The two enums are mapped by name, and a name CastDeviceState lacks becomes
                // UNKNOWN.
                lastState = CastDeviceState.valueOf(controller.playState.name());
            } catch (IllegalArgumentException e) {
                lastState = CastDeviceState.UNKNOWN;
            }
            playingDevice.getCastDeviceState(lastState, controller.playStartTime, deviceState -> {
                PlayState state = PlayState.valueOf(deviceState.name());
                // The answer is written back to the cast manager's playState, which the next call
                // sends as the last known state.
                controller.playState = state;
                callback.onResult(state);
            });
        } catch (IllegalStateException e) {
            // Without a playing device the callback gets PlayState.UNKNOWN instead of an error
            // report.
            callback.onResult(PlayState.UNKNOWN);
        }
    }

    public final void refreshDuration(int sessionId) {
        try {
            // DurationCallback stores the result and then asks for the position, so one call
            // refreshes both.
            DurationCallback callback = new DurationCallback(this, sessionId);
            CastController controller = castController.castManager;
            CastDevice playingDevice = controller.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            playingDevice.getMediaDuration(callback::onResult);
        } catch (IllegalStateException e) {
            handleError(sessionId, "Failed to refresh device cast duration", e);
        }
    }

    public final void refreshVolume(int sessionId) {
        try {
            // A reported 0.42 reaches VolumeCallback as 42, and a null reply is passed on as null.
            VolumeCallback callback = new VolumeCallback(this, sessionId);
            // The device reports a fraction of full volume; the listener takes 0-100.
            castController.castManager.getVolumePercentage(percentage -> callback.onResult(percentage == null ? null : Math.round(percentage * 100)));
        } catch (IllegalStateException e) {
            handleError(sessionId, "Failed to refresh device cast volume", e);
        }
    }

    public final void seekToPosition(int sessionId, long position) {
        // Negative targets are clamped to 0 before being sent.
        position = Math.max(0L, position);
        try {
            SeekResultCallback callback = new SeekResultCallback(this, sessionId, position);
            CastController controller = castController.castManager;
            CastDevice device = controller.playingDevice;
            if (device == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            // The seek runs on the shared pool, not the calling thread; its answer comes back on the
            // main thread.
            long target = position;
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                boolean ok = device.setPosition(target);
                AppContext.runOnMainUiThread(() -> callback.onResult(ok));
            });
        } catch (IllegalStateException e) {
            handleError(sessionId, "Failed to seek device cast playback", e);
        }
    }

    // Ignores device positions far from a pending seek until the seek deadline has passed
    public final boolean shouldUpdatePosition(long deviceCastPosition) {
        long pendingSeek = this.pendingSeek;
        if (pendingSeek < 0) {
            return true;
        }
        // With a pending seek at 60000, a report of 59000 is within 1500 and is accepted, clearing
        // the seek. A report of 10000 is rejected until seekDeadline passes, after which any
        // report is accepted.
        if (Math.abs(deviceCastPosition - pendingSeek) <= 1500 || System.currentTimeMillis() >= seekDeadline) {
            this.pendingSeek = -1;
            return true;
        }
        return false;
    }

    public final void cancelTimer() {
        // Clearing the field means a second call does nothing.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public final void stop() {
        // released is not set, so a later load can start a new session; the listener is not
        // notified.
        sessionId += 1;
        cancelTimer();
        // Nothing waits for the device's answer: the bumped session already voids every reply.
        castController.connect(context, null);
    }

    @Override
    public final void release() {
        // The device connection is left as it is; only this controller stops reacting and
        // reporting.
        released = true;
        cancelTimer();
        listener = null;
    }

    public final void syncPosition() {
        position = state.position;
        // The device-reported duration wins, so state.duration 0 with metadataDuration 90000 gives
        // 90000.
        duration = state.duration > 0L ? state.duration : state.metadataDuration;
    }
}
