/*
 * Keeps the suspended state of ChunkedMediaDownloaderImpl.downloadFullFile so the download can
 * resume later. The downloader, a File and an a00.c_2 value sit in fields, and invokeSuspend calls
 * back into downloadFullFile with this same object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@r10.DebugMetadata(c = "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.ChunkedMediaDownloaderImpl", f = "ChunkedMediaDownloader.kt", l = {294, 294}, m = "downloadFullFile")
public final class DownloadFullFileContinuation extends r10.ContinuationImpl {
    public ChunkedMediaDownloaderImpl L$0;
    public File L$1;
    public a00.c_2 L$2;
    public Object result;
    public int label;
    public final ChunkedMediaDownloaderImpl this$0;

    public DownloadFullFileContinuation(ChunkedMediaDownloaderImpl chunkedMediaDownloaderImpl, r10.ContinuationImpl completion) {
        super(completion);
        this.this$0 = chunkedMediaDownloaderImpl;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // The resume value is stored first, so downloadFullFile can read it once it is re-entered.
        this.result = result;
        // Sets the sign bit and keeps the low bits of label. The arguments are null, so the call
        // works from the saved fields and label rather than from new inputs.
        this.label |= Integer.MIN_VALUE;
        return ChunkedMediaDownloaderImpl.downloadFullFile(this.this$0, null, null, this);
    }
}
