/*
 * DrmSession that stands for a failed session. It stores one error and reports it through
 * getError, with state fixed at 1, no crypto config, the common PSSH scheme UUID, and no
 * secure-decoder need for any input. Acquire and release do nothing, so it keeps no reference
 * count and sends no listener notifications.
 */
package l6;

import androidx.annotation.Nullable;

import h6.CryptoConfig;

import java.util.UUID;

import z5.Uuids;

public final class ErrorDrmSession implements DrmSession {

    /**
     * Set at construction and returned unchanged by getError.
     */
    public final DrmSession.DrmSessionError error;

    public ErrorDrmSession(DrmSession.DrmSessionError drmSessionError) {
        this.error = drmSessionError;
    }

    @Override // l6.DrmSession
    public final void acquire(@Nullable DrmEventListeners.DrmEventHolder drmEventHolder) {
    }

    @Override // l6.DrmSession
    @Nullable
    public final CryptoConfig getCryptoConfig() {
        return null;
    }

    @Override // l6.DrmSession
    @Nullable
    public final DrmSession.DrmSessionError getError() {
        return this.error;
    }

    @Override // l6.DrmSession
    public final int getState() {
        return 1;
    }

    @Override // l6.DrmSession
    public final UUID getSchemeUuid() {
        return Uuids.COMMON_PSSH;
    }

    @Override // l6.DrmSession
    public final boolean requiresSecureDecoder() {
        return false;
    }

    @Override // l6.DrmSession
    public final boolean requiresSecureDecoder(String str) {
        return false;
    }

    @Override // l6.DrmSession
    public final void release(@Nullable DrmEventListeners.DrmEventHolder drmEventHolder) {
    }
}
