/*
 * A CastPickHost whose cancel does nothing, so cancelling it has no effect.
 */
package app.compose.state;

public final class NoOpCancellable implements CastPickHost {
    @Override
    public final void cancel() {
    }
}
