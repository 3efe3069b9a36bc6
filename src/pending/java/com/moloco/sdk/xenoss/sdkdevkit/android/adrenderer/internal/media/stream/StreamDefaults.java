/*
 * Holds a single shared Progress value with both components set to zero, for use as a default
 * stream state.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import org.jetbrains.annotations.NotNull;

public final class StreamDefaults {

    @NotNull
    public static final MediaStreamState.Progress DEFAULT_STATE = new MediaStreamState.Progress(0L, 0L);
}
