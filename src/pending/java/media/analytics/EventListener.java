/*
 * Defines an event listener whose callbacks all default to doing nothing, plus two value types it
 * receives. EventTime records where an event happened: a realtime stamp, the timeline, window,
 * media period and position the event refers to, the same four values for what was current, and
 * the buffered duration. EventSnapshot pairs a set of fired event flags with the EventTime of each
 * flagged event, so onEvents can report several events in one call.
 */
package media.analytics;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import java.util.Objects;

import check.IndexChecks;
import decoder.DecoderStats;
import player.FlagSet;
import player.MediaPlayer2;
import player.MediaTimeline;
import player.ProgressResult;
import player.VideoSize;
import media.source.MediaSource;
import media.source.MediaSourceEventInfo;

public interface EventListener {

    /**
     * Pairs the fired-event flags with one EventTime per flagged event, keyed by the same event
     * id.
     */
    public static final class EventSnapshot {
        public final FlagSet events;
        public final SparseArray<EventTime> eventTimes;

        public EventSnapshot(FlagSet flagSet, SparseArray<EventTime> sparseArray) {
            this.events = flagSet;
            SparseBooleanArray sparseBooleanArray = flagSet.flags;
            // Copies only the times for flagged events, in flag order, into an array sized to the
            // flag count.
            SparseArray<EventTime> sparseArray2 = new SparseArray<>(sparseBooleanArray.size());
            for (int i = 0; i < sparseBooleanArray.size(); i++) {
                IndexChecks.checkIndex(i, sparseBooleanArray.size());
                int keyAt = sparseBooleanArray.keyAt(i);
                EventTime eventTime = (EventTime) sparseArray.get(keyAt);
                // Every flagged event must have a time in the given array; a missing one makes
                // getClass throw NullPointerException.
                eventTime.getClass();
                sparseArray2.append(keyAt, eventTime);
            }
            this.eventTimes = sparseArray2;
        }

        /**
         * Returns false for any event id not in the flag set.
         */
        public final boolean wasEventFired(int i) {
            return this.events.flags.get(i);
        }
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only the ones it
     * needs.
     */
    default void onAudioDecoderCountersUpdated(DecoderStats decoderStats) {
    }

    default void onEvents(MediaPlayer2 mediaPlayer2, EventSnapshot eventSnapshot) {
    }

    default void onLoadCompleted(EventTime eventTime, MediaSourceEventInfo mediaSourceEventInfo) {
    }

    default void onLoadRequested(MediaSourceEventInfo mediaSourceEventInfo) {
    }

    default void onLoadStarted(int i, long j, EventTime eventTime) {
    }

    default void onPlayerError(ProgressResult progressResult) {
    }

    default void onPositionDiscontinuity(int i) {
    }

    default void onVideoSizeChanged(VideoSize videoSize) {
    }

    /**
     * Immutable value describing one event twice over: once as the event's own timeline, window,
     * period and position, once as the current ones.
     */
    public static final class EventTime {
        public final long currentPlaybackPositionMs;
        public final MediaTimeline currentTimeline;
        public final int currentWindowIndex;
        @Nullable
        public final MediaSource.MediaPeriodId currentMediaPeriodId;
        public final long eventPlaybackPositionMs;
        /**
         * May be null; equals uses Objects.equals, so two null ids count as equal.
         */
        @Nullable
        public final MediaSource.MediaPeriodId mediaPeriodId;
        public final long realtimeMs;
        public final long totalBufferedDurationMs;
        public final MediaTimeline timeline;
        public final int windowIndex;

        /**
         * Argument order is realtime, then event timeline, window, period and position, then
         * current timeline, window, period and position, then buffered duration; swapped arguments
         * still compile because several share types.
         */
        public EventTime(long j, MediaTimeline timeline, int i, @Nullable MediaSource.MediaPeriodId mediaPeriodId, long j2, MediaTimeline timeline2, int i2, @Nullable MediaSource.MediaPeriodId mediaPeriodId2, long j3, long j4) {
            this.realtimeMs = j;
            this.timeline = timeline;
            this.windowIndex = i;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPlaybackPositionMs = j2;
            this.currentTimeline = timeline2;
            this.currentWindowIndex = i2;
            this.currentMediaPeriodId = mediaPeriodId2;
            this.currentPlaybackPositionMs = j3;
            this.totalBufferedDurationMs = j4;
        }

        public final boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            EventTime eventTime = (EventTime) obj;
            // All ten fields take part; object fields go through Objects.equals so two nulls
            // match.
            return this.realtimeMs == eventTime.realtimeMs && this.windowIndex == eventTime.windowIndex && this.eventPlaybackPositionMs == eventTime.eventPlaybackPositionMs && this.currentWindowIndex == eventTime.currentWindowIndex && this.currentPlaybackPositionMs == eventTime.currentPlaybackPositionMs && this.totalBufferedDurationMs == eventTime.totalBufferedDurationMs && Objects.equals(this.timeline, eventTime.timeline) && Objects.equals(this.mediaPeriodId, eventTime.mediaPeriodId) && Objects.equals(this.currentTimeline, eventTime.currentTimeline) && Objects.equals(this.currentMediaPeriodId, eventTime.currentMediaPeriodId);
        }

        public final int hashCode() {
            // Hashes the same ten fields equals compares, so equal times always give equal hashes.
            return Objects.hash(Long.valueOf(this.realtimeMs), this.timeline, Integer.valueOf(this.windowIndex), this.mediaPeriodId, Long.valueOf(this.eventPlaybackPositionMs), this.currentTimeline, Integer.valueOf(this.currentWindowIndex), this.currentMediaPeriodId, Long.valueOf(this.currentPlaybackPositionMs), Long.valueOf(this.totalBufferedDurationMs));
        }
    }
}
