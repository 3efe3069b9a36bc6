/*
 * Runs one of three deferred actions on a stored target, chosen by an integer kind. The target's
 * runtime type must match the kind, or the cast throws.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import androidx.work.impl.WorkDatabase_Impl;

import kotlin.Unit;

import ma.a0_2;

import kotlin.jvm.functions.Function0;

public final class DeferredActionRunner implements Function0 {
    public final int kind;
    public final Object target;

    public DeferredActionRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        // Kind 0 expects a MediaStreamController and kind 1 expects a WorkDatabase_Impl. Any other
        // value, negative ones included, treats target as a Function0 and passes it to a static
        // helper.
        switch (kind) {
            case 0:
                // Detach all handlers from the controller
                MediaStreamController mediaStreamController = (MediaStreamController) target;
                // After this runs, the controller's updateState still records new states but
                // forwards none of them.
                mediaStreamController.chunkHandler = null;
                mediaStreamController.stateHandler = null;
                mediaStreamController.progressHandler = null;
                return Unit.a;
            case 1:
                return new a0_2((WorkDatabase_Impl) target);
            default:
                return com.inmobi.media.d_2.b((Function0) target);
        }
    }
}
