/*
 * Streams the decrypted original content of a file whose first bytes are kept as an encrypted
 * header after a begin marker, while the remaining content stays at its own offsets in the file
 * body. Header bytes are always decrypted with the per-file byte key and their logical position;
 * body bytes only when fullEncrypt is set. mPosition is the logical offset, and read, seek and
 * skip map it onto the file pointer in mRaf. init fills the tail info and header geometry from the
 * tail reader and FileTailOperatorV1 on first read, seek or skip.
 */
package com.welvelix.common.security.local;

import androidx.annotation.NonNull;

import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

//用来解密V1格式尾部的加密文件的流
public class LocalDecryptInputStreamV1 extends InputStream implements Seekable {

    /**
     * Created in init from the tail's byteKey; decrypt is given the logical offset of each byte.
     */
    private StreamSecurity.ByteEncryptDecryptOperator mByteEncryptDecryptOperator;
    private long mPosition;
    /**
     * File offset of the first encrypted header byte and the header's length, both set from
     * mTailOperator in init.
     */
    private long mHeaderStartPosition;
    private long mHeaderLength;
    private boolean mInited = false;

    //RandomAccessFile
    private ThinkRandomAccessFile mRaf;
    private TailInfoV1 mTailInfo;
    private FileTailReader mTailReader;
    private FileTailOperatorV1 mTailOperator;
    private String mPath;

    public LocalDecryptInputStreamV1(File encryptedFile, FileTailReader tailReader, FileTailOperatorV1 tailOperator, TailInfoV1 tailInfo) throws IOException {
        mRaf = ThinkRandomAccessFile.create(encryptedFile, "r");
        mTailOperator = tailOperator;
        mTailReader = tailReader;
        mTailInfo = tailInfo;

        mPath = encryptedFile.getAbsolutePath();
    }

    @Override
    public int available() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }

        return (int) Math.max(0L, Math.min((long) Integer.MAX_VALUE, mTailInfo.fileLength - mPosition));
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount < 0L) {
            throw new IOException("byteCount < 0: " + byteCount);
        } else {
            if (!mInited) {
                init();
                mInited = true;
            }

            // Skip is clamped to the remaining content and done through seek, so mRaf lands in the
            // right region; for example fileLength 100, position 90 and a skip of 50 skip 10.
            long skipCount = Math.max(0L, Math.min(byteCount, mTailInfo.fileLength - mPosition));
            seek(mPosition + skipCount);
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

        // At logical 0 the file pointer must be at the header rather than file offset 0, so it is
        // moved explicitly.
        if (mPosition == 0) {
            //跳转到Header的开始位置
            mRaf.seek(mHeaderStartPosition);
        }

        if (mPosition == mTailInfo.jpgFileLength) {
            //直接跳转到真实图片数据的起始位置
            mRaf.seek(mTailInfo.jpgFileLength);
        }

        int readCount = mRaf.read(buffer, offset, byteCount);
        // A -1 from the file is returned before any clamping or decrypting.
        if (readCount == -1) {
            return -1;
        }

        // Example: header length 2000, position 0, byteCount 4096: up to 4096 bytes are read at
        // the header start, cut to 2000 and decrypted; the other 2096 are read from file offset
        // jpgFileLength, decrypted at positions 2000..4095 only if fullEncrypt, and copied after
        // them, giving 4096.
        if (mPosition < mHeaderLength) {
            //在Header区域
            if (mPosition + readCount > mHeaderLength) {
                readCount = (int) (mHeaderLength - mPosition);
            }

            for (int i = 0; i < readCount; i++) {
                buffer[offset + i] = mByteEncryptDecryptOperator.decrypt(buffer[offset + i], mPosition + i);
            }

            int leftBytesAppend = byteCount - readCount;
            // The appended part is limited to the content end, so a short file cannot return tail
            // bytes.
            if (mPosition + readCount + leftBytesAppend > mTailInfo.fileLength) {
                leftBytesAppend = (int) (mTailInfo.fileLength - mPosition - readCount);
            }

            if (leftBytesAppend > 0) {
                mRaf.seek(mTailInfo.jpgFileLength);
                byte[] rightByte = new byte[leftBytesAppend];
                mRaf.read(rightByte);

                if (mTailInfo.fullEncrypt) {
                    for (int i = 0; i < leftBytesAppend; i++) {
                        rightByte[i] = mByteEncryptDecryptOperator.decrypt(rightByte[i], mPosition + readCount + i);
                    }
                }

                System.arraycopy(rightByte, 0, buffer, offset + readCount, leftBytesAppend);

                readCount += leftBytesAppend;
            }
        } else {
            // Outside the header, clamping to fileLength keeps tail bytes out of the buffer.
            if (mPosition + readCount > mTailInfo.fileLength) {
                readCount = (int) (mTailInfo.fileLength - mPosition);
            }

            if (mTailInfo.fullEncrypt) {
                for (int i = 0; i < readCount; i++) {
                    buffer[offset + i] = mByteEncryptDecryptOperator.decrypt(buffer[offset + i], mPosition + i);
                }
            }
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

        if (mPosition == 0) {
            //跳转到Header的开始位置
            mRaf.seek(mHeaderStartPosition);
        }

        if (mPosition == mHeaderLength) {
            //直接跳转到真实图片数据的起始位置
            mRaf.seek(mTailInfo.jpgFileLength);
        }

        int readByte = mRaf.read();
        // The & 0xFF after decrypting brings the value back into 0..255.
        if (mTailInfo.fullEncrypt || mPosition < mHeaderLength) {
            //如果是完全加密或者在Header内则需要进行解密
            readByte = mByteEncryptDecryptOperator.decrypt((byte) readByte, mPosition);
            readByte = readByte & 0xFF;
        }

        ++mPosition;

        return readByte;
    }

    /**
     * Must run before any read or seek, since it fills mHeaderStartPosition, mHeaderLength and the
     * operator that decrypting depends on.
     */
    private void init() throws IOException {
        if (mTailInfo == null) {
            initTailInfo();
        }

        mHeaderStartPosition = mTailOperator.getHeaderStartPosition(mTailInfo);
        mHeaderLength = mTailOperator.getHeaderLength(mTailInfo);

        if (mByteEncryptDecryptOperator == null) {
            mByteEncryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(mTailInfo.byteKey);
        }
    }

    @Override
    public void close() throws IOException {
        IOUtils.closeQuietly(mRaf);
    }

    private void initTailInfo() throws IOException {
        BaseTailInfo tailInfo = mTailReader.getTailInfo(mRaf, false);
        if (tailInfo == null) {
            throw new NotEncryptException(mPath);
        } else {
            if (tailInfo instanceof TailInfoV1) {
                mTailInfo = (TailInfoV1) tailInfo;
            } else {
                throw new IOException("Not support for tail version: " + tailInfo.encryptVersion);
            }
        }
    }

    //实际上是对原始文件真实内容的seek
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
            // Example: header start 100008 and jpgFileLength 2000: offset 500 seeks to 100508,
            // while offset 3000 seeks to 3000.
            if (offset < mTailInfo.jpgFileLength) {
                //在加密头部区域
                mRaf.seek(mHeaderStartPosition + offset);
            } else {
                mRaf.seek(offset);
            }

            mPosition = offset;
        }
    }
}
