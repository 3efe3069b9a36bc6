/*
 * Contract for producing a DRM session for a format, with no-op prepare and release defaults.
 * DRM_NONE handles formats without drmInitData by returning no session and crypto type 0. For
 * formats carrying drmInitData it returns an ErrorDrmSession that wraps UnsupportedDrmException
 * with code 6001, along with crypto type 1.
 */
package l6;

import android.os.Looper;

import androidx.annotation.Nullable;

import androidx.media3.common.Format;

import b7.NoOpReleaser;

import media.analytics.AnalyticsListener;

public interface DrmSessionManager {
    public static final DrmSessionManager DRM_NONE = new DrmSessionManager() {
        @Override // l6.DrmSessionManager
        @Nullable
        public final DrmSession acquireSession(@Nullable DrmEventListeners.DrmEventHolder eventHolder, Format format) {
            // A null result means the format needs no session at all, which differs from the error
            // session returned below.
            if (format.drmInitData == null) {
                return null;
            }
            return new ErrorDrmSession(new DrmSession.DrmSessionError(new UnsupportedDrmException(), 6001));
        }

        @Override // l6.DrmSessionManager
        public final int getCryptoType(Format format) {
            if (format.drmInitData != null) {
                return 1;
            }
            return 0;
        }

        @Override // l6.DrmSessionManager
        public final void setPlayer(Looper looper, AnalyticsListener analyticsListener) {
        }
    };

    default void prepare() {
    }

    default void release() {
    }

    @Nullable
    DrmSession acquireSession(@Nullable DrmEventListeners.DrmEventHolder eventHolder, Format format);

    int getCryptoType(Format format);

    void setPlayer(Looper looper, AnalyticsListener analyticsListener);

    public interface DrmManagerReleaser {
        /**
         * A single releaser instance shared as an interface constant.
         */
        public static final NoOpReleaser releaser = new NoOpReleaser();

        void release();
    }
}
