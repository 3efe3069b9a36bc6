/*
 * Interface used only to nest DrmEventHolder, which bundles a copy-on-write listener list, an
 * event type and an optional media period id. The no-argument constructor starts with an empty
 * list, type 0 and no period.
 */
package l6;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import media.source.MediaSource;

public interface DrmEventListeners {

    public static final class DrmEventHolder {
        public final CopyOnWriteArrayList<ListenerRecord> listeners;
        public final int eventType;

        @Nullable
        public final MediaSource.MediaPeriodId mediaPeriodId;

        public DrmEventHolder() {
            this(new CopyOnWriteArrayList<ListenerRecord>(), 0, null);
        }

        public DrmEventHolder(CopyOnWriteArrayList<ListenerRecord> listeners, int eventType, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
            this.listeners = listeners;
            this.eventType = eventType;
            this.mediaPeriodId = mediaPeriodId;
        }

        public static final class ListenerRecord {
            /**
             * Untyped, mutable listener slot; it starts as null.
             */
            public Object listener;
        }
    }
}
