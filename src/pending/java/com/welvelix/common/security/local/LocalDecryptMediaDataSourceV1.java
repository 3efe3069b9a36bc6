/*
 * Adapts LocalDecryptInputStreamV1 to MediaDataSource: each readAt seeks the stream to the logical
 * position and reads from there, so header and body mapping stay inside the stream.
 */
package com.welvelix.common.security.local;

import android.media.MediaDataSource;

import androidx.annotation.RequiresApi;

import com.welvelix.common.security.local.model.TailInfoV1;

import java.io.File;
import java.io.IOException;

/**
 * MediaDataSource is available only from API level 23, hence the annotation.
 */
@RequiresApi(api = 23)
public class LocalDecryptMediaDataSourceV1 extends MediaDataSource {
    private LocalDecryptInputStreamV1 mInputStream;
    private TailInfoV1 mTailInfo;

    public LocalDecryptMediaDataSourceV1(File file, FileTailReader fileTailReader, FileTailOperatorV1 fileTailOperatorV1, TailInfoV1 tailInfoV1) throws IOException {
        mInputStream = new LocalDecryptInputStreamV1(file, fileTailReader, fileTailOperatorV1, tailInfoV1);
        mTailInfo = tailInfoV1;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        mInputStream.seek(position);
        return mInputStream.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        // Size comes from the tail info given to the constructor, not from the stream.
        return mTailInfo.fileLength;
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }
}
