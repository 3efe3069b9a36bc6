/*
 * Disposable whose dispose asks the holder's handler to remove callbacks of the captured
 * DetachRunnable. It holds both references for its whole lifetime and has no other state.
 */
package l20;

import k20.DetachRunnable;
import app.disposables.Disposable;

public final class DetachCallbackDisposable implements Disposable {

    public final HandlerHolder view;
    public final DetachRunnable callback;

    public DetachCallbackDisposable(HandlerHolder view, DetachRunnable detachRunnable) {
        this.view = view;
        this.callback = detachRunnable;
    }

    @Override // k20.Disposable
    public final void dispose() {
        HandlerHolder handlerHolder = this.view;
        DetachRunnable detachRunnable = this.callback;
        handlerHolder.handler.removeCallbacks(detachRunnable);
    }
}
