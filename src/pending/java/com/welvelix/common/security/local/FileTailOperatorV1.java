/*
 * Appends an encryption tail to a file and can later rewrite it. The tail is a begin tag, the
 * first headerLength bytes of the source encrypted byte by byte with a per-file key, a tail-info
 * block and an end tag. appendTail writes all four parts in that order. updateMetaData and
 * generateTailInfoTempFile rewrite or produce only the tail-info block plus the end tag. Every
 * block is laid out so that FileTailReader, which shares the same key string, can parse it
 * backwards from the end tag. The positions used for rewriting are derived from the two lengths
 * stored in the tail.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 文件尾部操作类V1版本
 */
public class FileTailOperatorV1 {

    /**
     * Key string passed to ThinkSecurity to encrypt the per-file byte key and the metadata; the
     * reader built from it must use the same string to decrypt them.
     */
    private String mKey;
    private FileTailReader mFileTailReader;

    private static final int RANDOM_KEY_BYTE_COUNT = 4;
    /**
     * Written as the last byte before the end tag; FileTailReader dispatches on that byte, and
     * value 1 selects its V1 parser.
     */
    private static final byte BYTE_VERSION = 1;

    public FileTailOperatorV1(String key) {
        mKey = key;
        mFileTailReader = new FileTailReader(mKey);
    }

    /**
     * 添加文件尾部（加密的头部内容、尾部信息等）
     * @param targetFile 要添加尾部的文件
     * @param srcFile 原始文件
     * @param metaData 文件元数据信息
     * @param byteKey 用于加密文件的key
     * @param fullEncrypt 该文件是否全文加密， true为全文加密，false为只加密了一部分内容
     * @param headerLength 头部长度
     * @param originFileLength 原始文件长度
     * @throws IOException 生成文件尾过程中出现的异常
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void appendTail(File targetFile, File srcFile, JSONObject metaData, byte[] byteKey, boolean fullEncrypt, long headerLength, long originFileLength) throws IOException {
        ThinkRandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = ThinkRandomAccessFile.create(targetFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Seeking to the current length makes the tail go after the existing content. The four
            // appends that follow must keep this order because the reader locates each part by
            // counting back from the end tag.
            randomAccessFile.seek(targetFile.length());
            // 开始符
            appendBeginTag(randomAccessFile);
            // 添加加密的头部内容（header）
            appendEncryptedHeader(randomAccessFile, srcFile, headerLength, byteKey);
            // 尾部信息
            appendTailInfo(randomAccessFile, metaData, byteKey, fullEncrypt, headerLength, originFileLength);
            // 添加结束标志
            appendEndTag(randomAccessFile);
        } finally {
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * 更新加密文件元数据信息
     * @param filePath file
     * @param newMetaData meta data
     * @throws IOException can not find tail
     */
    public void updateMetaData(File filePath, JSONObject newMetaData) throws IOException {
        // Metadata is read too, but only the key, flag and lengths are reused; a file without a
        // matching end tag gives null and is reported as not encrypted.
        BaseTailInfo baseTailInfo = mFileTailReader.getTailInfo(filePath, true);
        if (baseTailInfo == null) {
            throw new NotEncryptException(filePath.getAbsolutePath());
        }

        // Tails of any other version are left as they are, and the call returns without error.
        if (!(baseTailInfo instanceof TailInfoV1)) {
            return;
        }

        TailInfoV1 tailInfoV1 = (TailInfoV1) baseTailInfo;
        tailInfoV1.metaData = newMetaData;

        long tailInfoStartPosition = getTailInfoStartPosition(tailInfoV1);
        // Snapshot of the old tail info plus end tag, kept in memory so the file can be restored
        // if rewriting fails.
        byte[] tailBytes = getTailBytes(filePath, tailInfoStartPosition);

        ThinkRandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = ThinkRandomAccessFile.create(filePath, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);

            // Truncating drops the old tail info and end tag while keeping the body, begin tag and
            // encrypted header, so the new block can have a different metadata size.
            randomAccessFile.setLength(tailInfoStartPosition);

            // Append tail info
            try {
                randomAccessFile.seek(tailInfoStartPosition);
                appendTailInfo(randomAccessFile, tailInfoV1.metaData, tailInfoV1.byteKey, tailInfoV1.fullEncrypt, tailInfoV1.jpgFileLength, tailInfoV1.fileLength);
                // Append end tag
                appendEndTag(randomAccessFile);
            } catch (Exception e) {
                // Restores the saved bytes at the same start position before rethrowing, so a
                // failed write leaves the previous tail in place.
                ThinkCrashlytics.getInstance().logException(e);
                randomAccessFile.setLength(tailInfoStartPosition);
                randomAccessFile.write(tailBytes);
                throw e;
            }

        } finally {
            IOUtils.closeQuietly(randomAccessFile);
        }

    }


    private byte[] getTailBytes(File filePath, long startPosition) throws IOException {
        FilePartialInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        // Everything from startPosition to end of file, i.e. tail info and end tag.
        long length = filePath.length() - startPosition;

        try {
            inputStream = new FilePartialInputStream(filePath, startPosition, length);
            outputStream = new ByteArrayOutputStream((int) length);

            FileUtils.write(inputStream, outputStream);

            return outputStream.toByteArray();

        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * The header begins after the larger of the two lengths plus the begin tag. Example:
     * fileLength 1000, jpgFileLength 200 and a 4-byte begin tag give 1000 + 4 = 1004.
     */
    public long getHeaderStartPosition(TailInfoV1 tailInfo) {
        long fileLength = tailInfo.fileLength;
        long jpgFileLength = tailInfo.jpgFileLength;
        return (fileLength < jpgFileLength ? jpgFileLength : fileLength) + SecurityConstants.ENCRYPT_FLAG_BEGIN.length;
    }

    /**
     * The encrypted header is as long as the smaller of the two values; with 1000 and 200 it is
     * 200 bytes.
     */
    public long getHeaderLength(TailInfoV1 tailInfo) {
        return tailInfo.fileLength >= tailInfo.jpgFileLength ? tailInfo.jpgFileLength : tailInfo.fileLength;
    }

    /**
     * 生成tailInfo的临时文件
     * @param tailTempFile 用于存放tailInfo的临时文件
     * @param metaData 元数据信息
     * @param byteKey 数据加密密钥
     * @param fullEncrypt 是否全文加密
     * @param jpgFileLength 头部长度
     * @param fileLength 原始文件长度
     * @throws IOException IOException
     */
    public void generateTailInfoTempFile(File tailTempFile, JSONObject metaData, byte[] byteKey, boolean fullEncrypt, long jpgFileLength, long fileLength) throws IOException {
        // A stale file is removed so the temp file holds exactly one tail-info block and end tag,
        // which the reader parses from the file end.
        if (tailTempFile.exists()) {
            if (!tailTempFile.delete()) {
                throw new IOException("Cannot delete the tailTempFile:" + tailTempFile);
            }
        }
        ThinkRandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = ThinkRandomAccessFile.create(tailTempFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // 尾部信息
            appendTailInfo(randomAccessFile, metaData, byteKey, fullEncrypt, jpgFileLength, fileLength);
            // 添加结束标志
            appendEndTag(randomAccessFile);
        } finally {
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * 从尾部信息临时文件中获取出尾部信息
     * @param tailTempFile 尾部信息临时文件
     * @throws IOException IO异常
     */
    public TailInfoV1 getTailInfoFromTailTempFile(File tailTempFile) throws IOException {
        if (tailTempFile == null || !tailTempFile.exists()) {
            return null;
        }
        // Works on a file that holds only tail info, because the reader needs nothing before the
        // tail-info block to parse it.
        BaseTailInfo baseTailInfo = mFileTailReader.getTailInfo(tailTempFile, true);
        if (baseTailInfo instanceof TailInfoV1) {
            return (TailInfoV1) baseTailInfo;
        } else {
            return null;
        }
    }

    /**
     * Four bytes from SecureRandom; a new SecureRandom is created on each call.
     */
    public byte[] generateRandomKey() {
        byte[] randomKey = new byte[RANDOM_KEY_BYTE_COUNT];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(randomKey);
        return randomKey;
    }

    private void appendBeginTag(ThinkRandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.write(SecurityConstants.ENCRYPT_FLAG_BEGIN);
    }
    private void appendEndTag(ThinkRandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.write(SecurityConstants.ENCRYPT_FLAG_END);
    }

    /**
     * 将头部(header)内容添加进去
     * @param randomAccessFile 要添加头部内容的文件
     * @param srcFile 原始文件
     * @param headerLength 头部长度
     * @param byteKey 加密文件数据要的密钥
     * @throws IOException IOException
     */
    private void appendEncryptedHeader(ThinkRandomAccessFile randomAccessFile,
                                       File srcFile, long headerLength, byte[] byteKey) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FilePartialInputStream(srcFile, 0, headerLength);
            byte buffer[] = new byte[8192];
            long offset = 0;
            int length;
            // One operator is used for the whole header so every byte is encrypted with its
            // position in the header.
            StreamSecurity.ByteArrayByteEncryptDecryptOperator encryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(byteKey);
            while ((length = inputStream.read(buffer)) != -1) {
                for (int i = 0; i < length; i++) {
                    // offset carries the count of bytes already processed across reads, so
                    // position offset + i stays continuous over 8192-byte chunks (the first byte
                    // of the second chunk uses position 8192).
                    buffer[i] = encryptDecryptOperator.encrypt(buffer[i], offset + i);
                }
                randomAccessFile.write(buffer, 0, length);
                offset += length;
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 添加尾部信息
     * @param randomAccessFile 要添加尾部信息的文件，已加密的文件或只包含尾部信息的临时文件
     * @param metaData 文件元数据
     * @param byteKey 加密数据的密钥
     * @param fullEncrypt 是否全文加密
     * @param headerLength 头部长度
     * @param originFileLength 原始文件总长
     * @throws IOException IOException
     */
    private void appendTailInfo(ThinkRandomAccessFile randomAccessFile, JSONObject metaData, byte[] byteKey,
                                boolean fullEncrypt, long headerLength, long originFileLength) throws IOException {
        // 头长度
        randomAccessFile.write(ByteBuffer.allocate(8).putLong(headerLength).array());
        // 源文件长度
        randomAccessFile.write(ByteBuffer.allocate(8).putLong(originFileLength).array());
        // full encrypt
        randomAccessFile.write((byte) (fullEncrypt ? 1 : 0));
        // 加密后的byteKey
        byte[] encryptedByteKey = ThinkSecurity.encryptBytes(mKey, byteKey);
        // The block so far is 8-byte header length, 8-byte original length, one full-encrypt byte,
        // then the encrypted key. A failed key encryption aborts before anything after the key is
        // written.
        if (encryptedByteKey == null) {
            throw new IOException("Cannot encrypt key");
        }
        // The encrypted key is written before its 8-byte length, so a reader going backwards meets
        // the length first and can step over the key.
        randomAccessFile.write(encryptedByteKey);
        // byte key长度
        randomAccessFile.write(ByteBuffer.allocate(8).putLong(encryptedByteKey.length).array());
        // metaData
        byte[] metaDataEncrypted = metaData == null ? null : ThinkSecurity.encryptToBytes(mKey, metaData.toString());
        // Null metadata, or metadata that fails to encrypt, writes no bytes and is recorded as
        // length 0 below.
        if (metaDataEncrypted != null) {
            randomAccessFile.write(metaDataEncrypted);
        }
        // The two final bytes are encryption type 1 and BYTE_VERSION, read by the reader as [type,
        // version].
        int metaDataLength = metaDataEncrypted == null ? 0 : metaDataEncrypted.length;
        // metaData长度
        randomAccessFile.write(ByteBuffer.allocate(8).putLong(metaDataLength).array());
        // 加密类型与尾部信息版本
        randomAccessFile.write(new byte[]{1, BYTE_VERSION});
    }

    /**
     * 获取TailInfo在文件中的起始位置
     */
    private long getTailInfoStartPosition(TailInfoV1 tailInfo) {
        // Tail info starts right after the encrypted header. With the example above: 1004 + 200 =
        // 1204.
        return getHeaderStartPosition(tailInfo) + getHeaderLength(tailInfo);
    }
}
