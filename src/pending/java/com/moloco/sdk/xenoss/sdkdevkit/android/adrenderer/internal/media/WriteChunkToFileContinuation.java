/*
 * Keeps the suspended state of ChunkedMediaDownloaderImpl.writeChunkToFile so it can resume later.
 * The downloader, the target File and an io.ktor j_2 value are stored in fields, and invokeSuspend
 * calls back into writeChunkToFile with this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@r10.DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.ChunkedMediaDownloaderImpl", f = "ChunkedMediaDownloader.kt", l = {276, 278}, m = "writeChunkToFile")
public final class WriteChunkToFileContinuation extends r10.ContinuationImpl {
    public ChunkedMediaDownloaderImpl L$0;
    public File L$1;
    public io.ktor.utils.io.j_2 L$2;
    public Object result;
    public int label;
    public final ChunkedMediaDownloaderImpl this$0;

    public WriteChunkToFileContinuation(ChunkedMediaDownloaderImpl chunkedMediaDownloaderImpl, r10.ContinuationImpl completion) {
        super(completion);
        this.this$0 = chunkedMediaDownloaderImpl;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) throws FileNotFoundException {
        this.result = result;
        // Sets the sign bit of label and leaves the low bits as they are. The call passes null for
        // both arguments and this continuation, so writeChunkToFile runs from the stored fields. A
        // FileNotFoundException from that call reaches the caller.
        this.label |= Integer.MIN_VALUE;
        return ChunkedMediaDownloaderImpl.writeChunkToFile(this.this$0, null, null, this);
    }
}
