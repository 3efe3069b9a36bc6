/*
 * Holds the current media stream state and the optional callbacks that forward updates. The state
 * starts as the given chunk event, and stateFlow is built once in the constructor from a
 * StreamUpdatesProducer tied to this controller.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaStreamController implements DownloadListener {

    @Nullable
    public ChunkEventSender chunkHandler;

    @NotNull
    public MediaStreamState state;

    @NotNull
    public final n20.b_2 stateFlow;

    @Nullable
    public ProgressEventSender progressHandler;

    @Nullable
    public StateEventSender stateHandler;

    public MediaStreamController(@NotNull MediaStreamState.ChunkEvent chunkEvent) {
        // The start state is a ChunkEvent; updateState later replaces it with ProgressState
        // values.
        this.state = chunkEvent;
        this.stateFlow = n20.i_2.d(new StreamUpdatesProducer(this, null));
    }

    /**
     * Stores the new state first and then forwards it only to progressHandler. When no handler is
     * set, the state is still updated silently.
     */
    public final void updateState(@NotNull MediaStreamState.ProgressState newState) {
        this.state = newState;
        ProgressEventSender progressEventSender = this.progressHandler;
        if (progressEventSender != null) {
            progressEventSender.invoke(newState);
        }
    }
}
