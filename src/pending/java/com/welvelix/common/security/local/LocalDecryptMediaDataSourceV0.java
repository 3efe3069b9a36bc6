/*
 * Adapts LocalDecryptInputStreamV0 to MediaDataSource so a media player can read decrypted content
 * at random positions. Each readAt seeks the stream and then reads, and getSize reports the
 * content length from the tail info passed in.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;

import androidx.annotation.RequiresApi;

import com.welvelix.common.security.local.model.TailInfoV0;

import java.io.File;
import java.io.IOException;

/**
 * {@link MediaDataSource} used to decrypt files encrypted with tail version 0.
 */
@RequiresApi(api = 23)
public class LocalDecryptMediaDataSourceV0 extends MediaDataSource {
    private LocalDecryptInputStreamV0 mInputStream;
    private TailInfoV0 mTailInfo;

    public LocalDecryptMediaDataSourceV0(File file, FileTailReader fileTailReader, TailInfoV0 tailInfoV0) throws IOException {
        mInputStream = new LocalDecryptInputStreamV0(file, fileTailReader, tailInfoV0);
        mTailInfo = tailInfoV0;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeking before each read is needed because the player's calls are not sequential; a
        // position past fileLength makes seek throw.
        mInputStream.seek(position);
        return mInputStream.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mTailInfo.fileLength;
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }
}
