/*
 * Acts as a shared Function0 that casts its source according to kind, so every caller must pair
 * each kind with the matching source type.
 */
package com.moloco.sdk.internal.publisher.nativead;

import b1.w4_2;

import com.moloco.sdk.internal.publisher.ImpressionId;

import kotlin.KotlinNothingValueException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import m0.f1_2;

public final class ResolverLambda implements Function0 {
    public final Object source;
    public final int kind;

    public ResolverLambda(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kind 0 wraps the impression id; any other kind reads the font resolution state.
        switch (this.kind) {
            case 0: {
                String impressionId = ((NativeAdData) this.source).ad.impressionId;
                // A null impression id gives null instead of an ImpressionId.
                return impressionId != null ? new ImpressionId(impressionId) : null;
            }
        }
        // The source must be an f1_2 here, or the cast throws ClassCastException.
        w4_2 it = ((f1_2) this.source).w;
        if (it == null) {
            e0.d_2.b("Font resolution state is not set.");
            // When w is unset, the message is passed to e0.d_2.b and the call ends in
            // KotlinNothingValueException without returning.
            throw new KotlinNothingValueException();
        }
        it.getValue();
        return Unit.INSTANCE;
    }
}
