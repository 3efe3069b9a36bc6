/*
 * Function2 callback that takes a File and a Progress, wraps them into one
 * MediaStreamState.ChunkEvent, and passes it to the held channel's c method.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import java.io.File;

import kotlin.Unit;

import m20.t_2;

import kotlin.jvm.functions.Function2;

public final class ChunkEventSender implements Function2 {
    public final t_2 channel;

    public ChunkEventSender(t_2 channel) {
        this.channel = channel;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts throw ClassCastException if the caller passes anything other than a File and a
        // Progress, in that order.
        File file = (File) p1;
        MediaStreamState.Progress progress = (MediaStreamState.Progress) p2;
        this.channel.c(new MediaStreamState.ChunkEvent(file, progress));
        return Unit.a;
    }
}
