/*
 * Wraps one of two argument-free actions on a stored target, picked by kind, so it can be passed
 * wherever a Function0 is expected.
 */
package com.moloco.sdk.internal.publisher.nativead.parser;

import android.content.Context;

import b1.h2_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.CastSessionHolder;

import kotlin.jvm.functions.Function0;

public final class ContextAssetAction implements Function0 {
    public final int kind;
    public final Object target;

    public ContextAssetAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // The kind selects which of the shared lambda bodies runs.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 needs an android Context as target and returns CastSessionHolder.from for
                // it.
                return CastSessionHolder.from((Context) target);
            default:
                {
                    // Any other kind needs an h2_2 target whose getValue yields a Boolean, or the
                    // cast throws.
                    Boolean value = (Boolean) ((h2_2) target).getValue();
                    return value;
                }
        }
    }
}
