/*
 * Immutable carrier for the muted flag sent with settings-change callbacks.
 */
package app.player2;

public final class MuteStatus {
    public final boolean muted;

    public MuteStatus(boolean muted) {
        this.muted = muted;
    }
}
