/*
 * Appends an encrypted trailer to a file and reads, rewrites or strips it. appendTail writes,
 * after the existing bytes, a begin marker, the first jpgFileLength bytes of the source encrypted
 * with a per-file byte key, a tail-info block and an end marker. The tail-info block stores its
 * fields front to back but is parsed back to front from the end marker, with each variable-length
 * field followed by its 8-byte length, so parsing needs only the end of the file. updateMetaData
 * and cutAllTail find the trailer either from that parsed info or by scanning for the begin
 * marker, then truncate and, for updateMetaData, rewrite.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.StreamSecurity;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.NotEncryptException;
import com.welvelix.common.util.ByteArrayUtils;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class FileTailWorker {
    /**
     * Bounds the backward scan in getTailBeginFlagPosition: a begin marker is only searched for
     * within this many bytes from the end of the file, so a trailer longer than this is not found
     * by cutAllTail.
     */
    private static final int MAX_TAIL_TOTAL_LENGTH = 10240;

    private static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210603010B061F0B380016340204"));

    /**
     * Both markers are 8 bytes long, which getTailBeginFlagPosition relies on when it reads
     * ENCRYPT_FLAG_END.length bytes to compare with the begin marker.
     */
    private static final byte[] ENCRYPT_FLAG_BEGIN = ByteArrayUtils.stringToByte(">>tyfs>>");
    private static final byte[] ENCRYPT_FLAG_END = ByteArrayUtils.stringToByte("<<tyfs<<");
    //文件长度 8个字节
    private static final int LENGTH_BYTE_COUNT = 8;
    //加密的随机key 4个字节
    private static final int RANDOM_KEY_BYTE_COUNT = 4;
    //加密类型和版本各占一个字节
    private static final int ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT = 2;

    /**
     * Written as the last two bytes before the end marker; getTailInfo reads them back into
     * encryptType and encryptVersion.
     */
    private static final byte BYTE_TYPE = 1;
    private static final byte BYTE_VERSION = 1;

    /**
     * Used with ThinkSecurity to encrypt the per-file byte key and the metadata in appendTailInfo,
     * and to decrypt them again in getTailInfo.
     */
    private String mKey;

    public FileTailWorker(String key) {
        mKey = key;
    }

    /**
     * Expects dstFile to already hold the body, whose length must equal the larger of
     * jpgFileLength and fileLength, because getHeaderStartPosition locates the encrypted header
     * from those two values rather than by scanning. The four append calls run in on-disk order;
     * the file is closed even if a step throws, which leaves a partial trailer in place.
     */
    public void appendTail(File dstFile, File srcFile, JSONObject metaData, byte[] byteKey, boolean fullEncrypt, long jpgFileLength, long fileLength) throws IOException {
        ThinkRandomAccessFile thinkRandomAccessFile = null;
        try {
            thinkRandomAccessFile = ThinkRandomAccessFile.create(dstFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            // Seeking to the current end makes the trailer go after the existing bytes instead of
            // overwriting them.
            thinkRandomAccessFile.seek(dstFile.length());

            appendBeginTag(thinkRandomAccessFile);
            appendEncryptedHeader(thinkRandomAccessFile, srcFile, jpgFileLength, byteKey);
            appendTailInfo(thinkRandomAccessFile, metaData, byteKey, fullEncrypt, jpgFileLength, fileLength);
            appendEndTag(thinkRandomAccessFile);
        } finally {
            IOUtils.closeQuietly(thinkRandomAccessFile);
        }
    }

    /**
     * Replaces only the metadata: everything from the tail-info start onward is cut and rewritten,
     * while the begin marker and encrypted header stay. Throws NotEncryptException when no valid
     * tail is found, including when the file does not exist.
     */
    public void updateMetaData(File file, JSONObject metaData) throws IOException {
        //获取原有的尾部信息
        TailInfo tailInfo = getTailInfo(file);
        if (tailInfo == null) {
            throw new NotEncryptException(file.getAbsolutePath());
        } else {
            //替换新的MetaData
            tailInfo.metaData = metaData;
            //获取尾部信息的起点（加密头部之后）
            long tailInfoStartPosition = getTailInfoStartPosition(tailInfo);
            ThinkRandomAccessFile thinkRandomAccessFile = null;
            try {
                //写入尾部
                thinkRandomAccessFile = ThinkRandomAccessFile.create(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
                // Truncating first stops a shorter new metadata block from leaving stale bytes of
                // the old tail after the new end marker. Example: fileLength 100000 and
                // jpgFileLength 2000 give a tail-info start of 100008 + 2000 = 102008.
                thinkRandomAccessFile.setLength(tailInfoStartPosition);
                thinkRandomAccessFile.seek(tailInfoStartPosition);
                appendTailInfo(thinkRandomAccessFile, tailInfo.metaData, tailInfo.byteKey, tailInfo.fullEncrypt, tailInfo.jpgFileLength, tailInfo.fileLength);
                appendEndTag(thinkRandomAccessFile);
            } finally {
                IOUtils.closeQuietly(thinkRandomAccessFile);
            }
        }
    }

    /**
     * Returns null for a null or missing file; otherwise opens it read-only, runs the backward
     * parse and closes it afterwards.
     */
    private TailInfo getTailInfo(File file) throws IOException {
        if (file == null || !file.exists()) {
            return null;
        }

        ThinkRandomAccessFile thinkRandomAccessFile = null;
        try {
            thinkRandomAccessFile = ThinkRandomAccessFile.create(file, "r");
            return getTailInfo(thinkRandomAccessFile);
        } finally {
            IOUtils.closeQuietly(thinkRandomAccessFile);
        }
    }

    /**
     * Parses backwards from the end marker, each step moving position left by the size of the
     * field just before it, so the read order must mirror appendTailInfo in reverse. Returns null
     * if the last 8 bytes are not the end marker or the metadata cannot be decrypted; a metadata
     * length of 0 leaves metaData null.
     */
    private TailInfo getTailInfo(ThinkRandomAccessFile thinkRandomAccessFile) throws IOException {
        //获取文件尾End
        long position = thinkRandomAccessFile.length() - ENCRYPT_FLAG_END.length;
        thinkRandomAccessFile.seek(position);
        byte[] bytes = getByteArray(thinkRandomAccessFile, position, ENCRYPT_FLAG_END.length);
        if (!Arrays.equals(bytes, ENCRYPT_FLAG_END)) {
            gDebug.w("file is not encrypted");
            return null;
        }

        TailInfo tailInfo = new TailInfo();

        //获取加密类型和版本信息
        position = position - ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT;
        byte[] byteArray = getByteArray(thinkRandomAccessFile, position, ENCRYPT_TYPE_AND_VERSION_BYTE_COUNT);
        tailInfo.encryptType = byteArray[0];
        tailInfo.encryptVersion = byteArray[1];

        //获取MetaData记录的长度
        position = position - LENGTH_BYTE_COUNT;
        long metaDataLength = getLength(thinkRandomAccessFile, position);
        //获取MetaData
        position = position - metaDataLength;
        if (metaDataLength > 0) {
            byte[] metaEncryptData = getByteArray(thinkRandomAccessFile, position, (int) metaDataLength);
            String metaDataStr = ThinkSecurity.decryptFromByte(mKey, metaEncryptData);
            if (metaDataStr == null) {
                gDebug.e("Cannot decrypt metaData from tail");
                return null;
            }
            try {
                JSONObject metaData = new JSONObject(metaDataStr);
                tailInfo.metaData = metaData;
            } catch (JSONException e) {
                // Malformed JSON is reported as an IOException instead of a null result.
                throw new IOException("Wrong JSON format");
            }
        }

        //获取Key记录的长度
        position = position - LENGTH_BYTE_COUNT;
        long keyLength = getLength(thinkRandomAccessFile, position);
        //获取Key
        position = position - keyLength;
        // The encrypted byte key sits directly before its length field; it is decrypted with mKey
        // here.
        byte[] byteKey = ThinkSecurity.decryptBytes(mKey, getByteArray(thinkRandomAccessFile, position, (int) keyLength));
        tailInfo.byteKey = byteKey;

        //获取是否完全加密
        position = position - 1;
        // Only the value 1 means full encryption; any other byte reads as false, matching the 1 or
        // 0 written by appendTailInfo.
        boolean fullEncrypt = getByteArray(thinkRandomAccessFile, position, 1)[0] == 1;
        tailInfo.fullEncrypt = fullEncrypt;

        //获取原始文件长度
        position = position - LENGTH_BYTE_COUNT;
        tailInfo.fileLength = getLength(thinkRandomAccessFile, position);

        //获取原始jpg头文件长度
        position = position - LENGTH_BYTE_COUNT;
        // jpgFileLength is the first field of the tail-info block, so after this read position is
        // the tail-info start.
        tailInfo.jpgFileLength = getLength(thinkRandomAccessFile, position);

        return tailInfo;
    }

    /**
     * The begin marker follows the body, whose length is the larger of the two lengths, so the
     * header starts 8 bytes later. Example: fileLength 100000 and jpgFileLength 2000 give 100008.
     */
    private long getHeaderStartPosition(TailInfo tailInfo) {
        //Header的起始位置
        long fileLength = tailInfo.fileLength;
        long jpgFileLength = tailInfo.jpgFileLength;
        return (fileLength < jpgFileLength ? jpgFileLength : fileLength) + ENCRYPT_FLAG_BEGIN.length;
    }

    /**
     * Header length is the smaller of the two lengths: fileLength 100000 with jpgFileLength 2000
     * gives 2000, and a 500-byte fileLength with jpgFileLength 2000 gives 500.
     */
    private long getHeaderLength(TailInfo tailInfo) {
        //Header的长度
        long fileLength = tailInfo.fileLength;
        long jpgFileLength = tailInfo.jpgFileLength;
        return fileLength < jpgFileLength ? fileLength : jpgFileLength;
    }

    /**
     * Writes only the tail-info block and end marker, with no begin marker or header, to a fresh
     * file; an existing file is deleted first and a failed delete throws.
     * getTailInfoFromTailTempFile can still parse it because parsing works only from the end of
     * the file.
     */
    public void generateTailInfoTempFile(File tailTempFile, JSONObject metaData, byte[] byteKey, boolean fullEncrypt, long jpgFileLength, long fileLength) throws IOException {
        if (tailTempFile.exists() && !tailTempFile.delete()) {
            throw new IOException("Cannot delete the tailTempFile:" + tailTempFile);
        }
        ThinkRandomAccessFile thinkRandomAccessFile = null;
        try {
            thinkRandomAccessFile = ThinkRandomAccessFile.create(tailTempFile, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
            appendTailInfo(thinkRandomAccessFile, metaData, byteKey, fullEncrypt, jpgFileLength, fileLength);
            appendEndTag(thinkRandomAccessFile);
        } finally {
            IOUtils.closeQuietly(thinkRandomAccessFile);
        }
    }

    /**
     * Returns null for a null or missing temp file, else the same backward parse used for full
     * encrypted files.
     */
    public TailInfo getTailInfoFromTailTempFile(File tailTempFile) throws IOException {
        if (tailTempFile == null || !tailTempFile.exists()) {
            return null;
        }
        return getTailInfo(tailTempFile);
    }

    /**
     * Reads 8 bytes at position as a big-endian long, the default ByteBuffer order that
     * appendTailInfo also uses when writing lengths.
     */
    private long getLength(ThinkRandomAccessFile thinkRandomAccessFile, long position) throws IOException {
        byte[] bytes = new byte[LENGTH_BYTE_COUNT];
        thinkRandomAccessFile.seek(position);
        thinkRandomAccessFile.read(bytes);

        return ByteBuffer.wrap(bytes).getLong();
    }

    /**
     * The explicit seek makes each call independent of where the file pointer was left.
     */
    private byte[] getByteArray(ThinkRandomAccessFile thinkRandomAccessFile, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        thinkRandomAccessFile.seek(position);
        thinkRandomAccessFile.read(bytes);

        return bytes;
    }

    /**
     * Produces a 4-byte key; a new SecureRandom is created on every call.
     */
    public byte[] generateRandomKey() {
        byte[] bytes = new byte[RANDOM_KEY_BYTE_COUNT];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * 尾部开始标记在文件中位置，没有找到返回-1
     */
    private long getTailBeginFlagPosition(File file) throws IOException {
        ThinkRandomAccessFile thinkRandomAccessFile = null;
        // Stays -1 when no begin marker lies within the scanned range.
        long position = -1;
        try {
            thinkRandomAccessFile = ThinkRandomAccessFile.create(file, "r");
            //只在文件末尾MAX_TAIL_TOTAL_LENGTH个字节范围内查找开始标记
            long maxEndFlagPosition = thinkRandomAccessFile.length() - MAX_TAIL_TOTAL_LENGTH;
            if (maxEndFlagPosition < 0) {
                maxEndFlagPosition = 0;
            }

            // Example: for a 50000-byte file the index runs from 49992 down to 50000 - 10240 =
            // 39760; for a 3000-byte file the window start is clamped to 0, so it runs from 2992
            // down to 0.
            long startReadPosition = thinkRandomAccessFile.length() - ENCRYPT_FLAG_BEGIN.length;

            //自后向前逐字节比较，最终记录的是查找范围内最靠前的Begin标记
            for (long index = startReadPosition; index >= maxEndFlagPosition; index--) {
                byte[] bytes = getByteArray(thinkRandomAccessFile, index, ENCRYPT_FLAG_END.length);
                if (Arrays.equals(bytes, ENCRYPT_FLAG_BEGIN)) {
                    position = index;
                }
            }
        } finally {
            IOUtils.closeQuietly(thinkRandomAccessFile);
        }

        return position;
    }

    //去掉文件尾部
    public boolean cutAllTail(File file) throws IOException {
        // Truncates at the begin marker, which removes the marker, encrypted header, tail info and
        // end marker together; returns true only when a marker was found.
        long tailBeginFlagPosition = getTailBeginFlagPosition(file);
        if (tailBeginFlagPosition >= 0) {
            //确认加密标识存在，再进行tail的裁剪
            gDebug.d("Find tail begin tag, file:" + file);
            ThinkRandomAccessFile thinkRandomAccessFile = null;
            try {
                thinkRandomAccessFile = ThinkRandomAccessFile.create(file, FileUtils.RANDOM_ACCESS_FILE_WRITE_MODE);
                thinkRandomAccessFile.setLength(tailBeginFlagPosition);
                gDebug.d("Cut successfully");
            } finally {
                gDebug.d("Didn't found tail begin flag, don't cut tail, file:" + file);
                IOUtils.closeQuietly(thinkRandomAccessFile);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 写尾部开始标记
     */
    private void appendBeginTag(ThinkRandomAccessFile thinkRandomAccessFile) throws IOException {
        thinkRandomAccessFile.write(ENCRYPT_FLAG_BEGIN);
    }

    /**
     * 写尾部结束标记
     */
    private void appendEndTag(ThinkRandomAccessFile thinkRandomAccessFile) throws IOException {
        thinkRandomAccessFile.write(ENCRYPT_FLAG_END);
    }

    /**
     * 追加加密头部
     *
     * @param thinkRandomAccessFile 支持seek的RAF文件对象
     * @param srcFile               原始文件
     * @param jpgFileLength         原始头文件的长度
     * @param byteKey               动态密钥
     */
    private void appendEncryptedHeader(ThinkRandomAccessFile thinkRandomAccessFile, File srcFile, long jpgFileLength, byte[] byteKey) throws IOException {
        byte[] buffer = new byte[8192];
        int readCount = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FilePartialInputStream(srcFile, 0, jpgFileLength);
            StreamSecurity.ByteArrayByteEncryptDecryptOperator encryptDecryptOperator = new StreamSecurity.ByteArrayByteEncryptDecryptOperator(byteKey);
            // offset is the source index of buffer[0], so each byte is encrypted with its absolute
            // position; for example the second 8192-byte chunk uses positions 8192 onward.
            long offset = 0;
            while ((readCount = inputStream.read(buffer)) != -1) {
                for (int i = 0; i < readCount; i++) {
                    buffer[i] = encryptDecryptOperator.encrypt(buffer[i], offset + i);
                }
                thinkRandomAccessFile.write(buffer, 0, readCount);
                offset += readCount;
            }
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 追加尾部信息
     *
     * @param thinkRandomAccessFile 支持seek的RAF文件对象
     * @param metaData              metaData数据
     * @param byteKey               动态密钥
     * @param fullEncrypt           是否完全加密了
     * @param jpgFileLength         jpg头文件的长度
     * @param fileLength            实际加密文件长度
     */
    private void appendTailInfo(ThinkRandomAccessFile thinkRandomAccessFile, JSONObject metaData, byte[] byteKey, boolean fullEncrypt, long jpgFileLength, long fileLength) throws IOException {
        //写入jpg头文件长度
        thinkRandomAccessFile.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(jpgFileLength).array());
        //写入实际加密长度
        thinkRandomAccessFile.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(fileLength).array());
        //写入是否全部加密
        thinkRandomAccessFile.write((byte) (fullEncrypt ? 1 : 0));
        //写加密Key
        byte[] encryptedByteKey = ThinkSecurity.encryptBytes(mKey, byteKey);
        // A null encrypted key aborts with an IOException, leaving the fields already written in
        // the file.
        if (encryptedByteKey == null) {
            throw new IOException("Cannot encrypt key");
        }
        thinkRandomAccessFile.write(encryptedByteKey);
        //写入Key的长度
        thinkRandomAccessFile.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedByteKey.length).array());

        //写入MetaData
        byte[] encryptedMetaData = null;
        // Missing metadata and failed encryption both write no metadata bytes and a length of 0,
        // which getTailInfo reads back as null metadata.
        if (metaData != null) {
            encryptedMetaData = ThinkSecurity.encryptToBytes(mKey, metaData.toString());
        }
        if (encryptedMetaData != null) {
            thinkRandomAccessFile.write(encryptedMetaData);
        }
        //写入metaData的长度
        thinkRandomAccessFile.write(ByteBuffer.allocate(LENGTH_BYTE_COUNT).putLong(encryptedMetaData == null ? 0 : encryptedMetaData.length).array());
        //写入加密类型和版本
        thinkRandomAccessFile.write(new byte[]{BYTE_TYPE, BYTE_VERSION});
    }

    /**
     * The tail-info block starts right after the encrypted header; updateMetaData truncates the
     * file at this position.
     */
    private long getTailInfoStartPosition(TailInfo tailInfo) {
        return getHeaderStartPosition(tailInfo) + getHeaderLength(tailInfo);
    }
}
