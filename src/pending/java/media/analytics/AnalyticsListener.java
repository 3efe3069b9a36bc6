/*
 * Declares the callbacks a player analytics listener must supply, combining player, media source,
 * bandwidth and DRM events with audio and video decoder, rendering, seeking, timeline and
 * lifecycle events. Every method declared here is abstract, so an implementer has to provide all
 * of them.
 */
package media.analytics;

import android.os.Looper;

import androidx.annotation.Nullable;

import collect.ImmutableSequence;
import decoder.DecoderEvaluation;
import decoder.DecoderStats;
import l6.DrmEventListeners;
import player.MediaPlayer2;
import media.source.MediaSource;
import media.source.MediaSourceEventListener;
import stats.TrackCounters;
import upstream.BandwidthMonitor;

/**
 * Extends four other listener interfaces, so an implementer must also satisfy their methods.
 */
public interface AnalyticsListener extends MediaPlayer2.PlayerListener, MediaSourceEventListener, BandwidthMonitor.Listener, DrmEventListeners {
    void onAudioCountersUpdated(TrackCounters trackCounters);

    void onAudioDecoderError(Exception exc);

    void onAudioDecoderInitialized(String str, long j, long j2);

    void onAudioDecoderReleased(String str);

    void onAudioDisabled(DecoderStats decoderStats);

    void onAudioEnabled(DecoderStats decoderStats);

    /**
     * The decoder evaluation argument may be null.
     */
    void onAudioInputFormatChanged(androidx.media3.common.a_2 format, @Nullable DecoderEvaluation decoderEvaluation);

    void onAudioSinkError(Exception exc);

    void onAudioUnderrun(int i, long j, long j2);

    void onDroppedFrames(int i, long j);

    void onPlaybackParametersChanged(PlaybackParams playbackParams);

    void onRenderedFirstFrame(long j, Object obj);

    void onRendererInitialized(androidx.media3.exoplayer.c_2 renderer, Looper looper);

    void onReleased();

    void onSeekStarted(long j);

    void onStreamTypeChanged(int i);

    /**
     * The media period id may be null.
     */
    void onTimelineChanged(ImmutableSequence sequence, @Nullable MediaSource.MediaPeriodId mediaPeriodId);

    void onVideoCountersUpdated(TrackCounters trackCounters);

    void onVideoDecoderError(Exception exc);

    void onVideoDecoderInitialized(String str, long j, long j2);

    void onVideoDecoderReleased(String str);

    void onVideoDisabled(DecoderStats decoderStats);

    void onVideoEnabled(DecoderStats decoderStats);

    void onVideoFramesDropped(int i, long j);

    /**
     * As with audio, the evaluation argument may be null.
     */
    void onVideoInputFormatChanged(androidx.media3.common.a_2 format, @Nullable DecoderEvaluation decoderEvaluation);

    void onVideoSizeChanged(int i2, int i3, boolean z2);

    void release();
}
