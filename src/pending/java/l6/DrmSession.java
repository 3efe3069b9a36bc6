/*
 * Contract for a DRM session. Acquire and release each take an optional event holder. The session
 * reports its state, scheme UUID, crypto config, any error, and whether a secure decoder is
 * needed.
 */
package l6;

import androidx.annotation.Nullable;

import h6.CryptoConfig;

import java.io.IOException;
import java.util.UUID;

public interface DrmSession {

    /**
     * IOException that carries the underlying cause together with an integer error code.
     */
    public static final class DrmSessionError extends IOException {

        public final int errorCode;

        public DrmSessionError(Throwable th, int errorCode) {
            super(th);
            this.errorCode = errorCode;
        }
    }

    void acquire(@Nullable DrmEventListeners.DrmEventHolder drmEventHolder);

    @Nullable
    CryptoConfig getCryptoConfig();

    @Nullable
    DrmSessionError getError();

    int getState();

    UUID getSchemeUuid();

    /**
     * The default answers false without consulting the String overload.
     */
    default boolean requiresSecureDecoder() {
        return false;
    }

    boolean requiresSecureDecoder(String str);

    void release(@Nullable DrmEventListeners.DrmEventHolder drmEventHolder);
}
