/*
 * One-argument function that ignores its argument, asks the HandlerHolder's handler to remove
 * callbacks of the captured ErrorRunnable, and returns Unit.
 */
package l20;

import i6.ErrorRunnable;

import kotlin.Unit;

import z10.AnimatedVisibilityContent;

public final class DetachCallbackOnError implements AnimatedVisibilityContent {

    public final HandlerHolder view;
    public final ErrorRunnable callback;

    public DetachCallbackOnError(HandlerHolder handlerHolder, ErrorRunnable errorRunnable) {
        this.view = handlerHolder;
        this.callback = errorRunnable;
    }

    @Override // z10.AnimatedVisibilityContent
    public final Object invoke(Object obj) {
        ErrorRunnable errorRunnable = this.callback;
        HandlerHolder handlerHolder = this.view;
        handlerHolder.handler.removeCallbacks(errorRunnable);
        return Unit.INSTANCE;
    }
}
