/*
 * Streams the decrypted content of a file whose bytes are stored in place from offset 0, each
 * XORed with one constant byte and followed by a tail. The tail info gives the real content
 * length, and reads stop there so tail bytes are never returned. Tail info is either passed in or
 * parsed from the open file on first read, seek or available, and seek lets callers jump to any
 * offset.
 */
package com.welvelix.common.security.local;

import androidx.annotation.NonNull;

import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV0;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

//用来解密V0格式尾部的加密文件的流
public class LocalDecryptInputStreamV0 extends InputStream implements Seekable {
    /**
     * Every content byte is XORed with this value both to encrypt and to decrypt, so the byte's
     * position plays no part.
     */
    private static final byte KEY = (byte) 0xFC;

    /**
     * Logical offset in the decrypted content; since the content starts at file offset 0, it
     * matches the file pointer in mRaf.
     */
    private long mPosition;
    private boolean mInited = false;

    //RandomAccessFile
    private ThinkRandomAccessFile mRaf;
    private TailInfoV0 mTailInfo;
    private FileTailReader mTailReader;
    private String mPath;

    /**
     * Opens the file read-only at once; tailInfo may be null, and then it is parsed through
     * tailReader on first use.
     */
    public LocalDecryptInputStreamV0(File encryptedFile, FileTailReader tailReader, TailInfoV0 tailInfo) throws IOException {
        mRaf = ThinkRandomAccessFile.create(encryptedFile, "r");

        mTailReader = tailReader;
        mTailInfo = tailInfo;

        mPath = encryptedFile.getAbsolutePath();
    }

    @Override
    public int available() throws IOException {
        if(mTailInfo == null) {
            initTailInfo();
        }

        // Remaining decrypted bytes, clamped to 0..Integer.MAX_VALUE; for example fileLength 100
        // at position 40 gives 60.
        return (int) Math.max(0L, Math.min((long) Integer.MAX_VALUE, mTailInfo.fileLength - mPosition));
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount < 0L) {
            throw new IOException("byteCount < 0: " + byteCount);
        } else {
            // Skips in the raw file and advances mPosition by the count mRaf reports.
            long skipCount = mRaf.skipBytes((int) byteCount);
            mPosition += skipCount;
            return skipCount;
        }
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int byteCount) throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (mPosition >= mTailInfo.fileLength) {
            return -1;
        }

        int readCount = mRaf.read(buffer, offset, byteCount);
        // Clamping keeps tail bytes out: fileLength 100, position 90 and 20 bytes read give 10. A
        // -1 from mRaf passes through unchanged.
        if (mPosition + readCount > mTailInfo.fileLength) {
            readCount = (int) (mTailInfo.fileLength - mPosition);
        }

        for (int i = 0; i < readCount; i++) {
            buffer[offset + i] = (byte) (KEY ^ buffer[offset + i]);
        }
        if (readCount > 0) {
            mPosition += readCount;
        }

        return readCount;
    }

    @Override
    public int read() throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (mPosition >= mTailInfo.fileLength) {
            return -1;
        }

        // The & 0xFF maps the result into 0..255 as InputStream.read requires.
        int readByte = (KEY ^ mRaf.read()) & 0xFF;
        ++mPosition;

        return readByte;
    }

    private void init() throws IOException {
        if(mTailInfo == null) {
            initTailInfo();
        }
    }

    @Override
    public void close() throws IOException {
        IOUtils.closeQuietly(mRaf);
    }

    private void initTailInfo() throws IOException {
        // A null result means no tail and throws NotEncryptException; a tail of any version other
        // than V0 is rejected with an IOException.
        BaseTailInfo tailInfo = mTailReader.getTailInfo(mRaf, false);
        if (tailInfo == null) {
            throw new NotEncryptException(mPath);
        } else {
            if (tailInfo instanceof TailInfoV0) {
                mTailInfo = (TailInfoV0) tailInfo;
            } else {
                throw new IOException("Not support for tail version: " + tailInfo.encryptVersion);
            }
        }
    }

    @Override
    public void seek(long offset) throws IOException {
        if (!mInited) {
            init();
            mInited = true;
        }

        if (offset < 0) {
            throw new IOException("offset < 0: " + offset);
        } else if (offset > mTailInfo.fileLength) {
            throw new IOException("offset > File actual length. Offset: " + offset + ", File actual length: " + mTailInfo.fileLength);
        } else {
            mRaf.seek(offset);
            mPosition = offset;
        }
    }
}
