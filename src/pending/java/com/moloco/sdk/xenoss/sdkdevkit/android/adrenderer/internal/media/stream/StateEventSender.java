/*
 * Function1 callback that casts its argument to MediaStreamState.StateEvent and passes it to the
 * held channel's c method. Any other argument type throws ClassCastException.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import kotlin.Unit;

import m20.t_2;

import kotlin.jvm.functions.Function1;

public final class StateEventSender implements Function1 {
    public final t_2 channel;

    public StateEventSender(t_2 channel) {
        this.channel = channel;
    }

    @Override
    public final Object invoke(Object p1) {
        this.channel.c((MediaStreamState.StateEvent) p1);
        return Unit.a;
    }
}
