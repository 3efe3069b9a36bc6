/*
 * Parses the tail that FileTailOperatorV1 writes, reading backwards from the end of the file. The
 * file counts as tailed only if its last bytes equal the end tag. Otherwise getTailInfo logs a
 * warning and returns null instead of throwing. The two bytes before the end tag hold the type and
 * version, and the version selects the V0 or V1 parser. Each parser steps back over 8-byte
 * big-endian lengths and the blocks they describe, decrypting metadata and key with the stored key
 * string. Every seek is absolute, so the reader keeps no position state between calls.
 */
package com.welvelix.common.security.local;

import com.welvelix.common.ThLog;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.security.local.exception.IllegalEncryptFileStateException;
import com.welvelix.common.security.local.model.BaseTailInfo;
import com.welvelix.common.security.local.model.TailInfoV0;
import com.welvelix.common.security.local.model.TailInfoV1;
import com.welvelix.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件结尾读取
 */
public class FileTailReader {

    /**
     * Logger used to warn when a file has no end tag.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("210603010B061F0B3D0A053B0204"));

    /**
     * Must be the same key string the writer used, or metadata and key decryption fail.
     */
    private String mKey;

    public FileTailReader(String key) {
        mKey = key;
    }


    /**
     * 是否具有尾部
     * @param filePath file
     * @return true: has tail, false : no tail
     * @throws IOException
     */
    public boolean hasTail(File filePath) throws IOException {
        // A null or missing file is reported as untailed rather than raising an error.
        if (filePath == null || !filePath.exists()) {
            return false;
        }
        ThinkRandomAccessFile raf = null;
        try {
            raf = ThinkRandomAccessFile.create(filePath, "r");
            // A file shorter than the end tag cannot contain one.
            long endFlagStartPosition = raf.length() - SecurityConstants.ENCRYPT_FLAG_END.length;
            if (endFlagStartPosition < 0) {
                return false;
            }
            raf.seek(endFlagStartPosition);
            byte encryptFlagEnd[] = getByteArray(raf, endFlagStartPosition, SecurityConstants.ENCRYPT_FLAG_END.length);
            return Arrays.equals(encryptFlagEnd, SecurityConstants.ENCRYPT_FLAG_END);

        } finally {
            IOUtils.closeQuietly(raf);
        }
    }


    public BaseTailInfo getTailInfo(File filePath, boolean needMetaData) throws IOException {
        ThinkRandomAccessFile raf = null;
        // Null or missing files give null, the same result as an untailed file.
        if (filePath == null || !filePath.exists()) {
            return null;
        }
        try {
            raf = ThinkRandomAccessFile.create(filePath, "r");
            return getTailInfo(raf, needMetaData);
        } finally {
            if (raf != null) {
                IOUtils.closeQuietly(raf);
            }
        }
    }

    public BaseTailInfo getTailInfo(ThinkRandomAccessFile raf, boolean needMetaData) throws IOException {
        // 读取加密变量
        long encryptFlagEndStartPosition = raf.length() - SecurityConstants.ENCRYPT_FLAG_END.length;
        // The end tag occupies the last ENCRYPT_FLAG_END.length bytes; every other position is
        // computed back from here.
        raf.seek(encryptFlagEndStartPosition);
        byte encryptFlagEnd[] = getByteArray(raf, encryptFlagEndStartPosition, SecurityConstants.ENCRYPT_FLAG_END.length);

        if (!Arrays.equals(encryptFlagEnd, SecurityConstants.ENCRYPT_FLAG_END)) {
            gDebug.w("file is not encrypted");
            return null;
        }
        // 尾部信息版本
        long encryptVersionStartPosition = encryptFlagEndStartPosition - 2;
        // Index 0 is the encryption type and index 1 the tail version, matching the writer's final
        // two bytes.
        byte encryptVersion[] = getByteArray(raf, encryptVersionStartPosition, 2);

        if (encryptVersion[1] == 0) {
            return readTailInfoV0(raf, encryptVersion[0], encryptVersion[1], needMetaData, encryptVersionStartPosition);
        } else if (encryptVersion[1] == 1) {
            return readTailInfoV1(raf, encryptVersion[0], encryptVersion[1], needMetaData, encryptVersionStartPosition);
        } else {
            // Any version byte other than 0 or 1 is an error rather than a null result.
            throw new IOException("Not supported encryption, " + encryptVersion[1]);
        }
    }

    private BaseTailInfo readTailInfoV0(ThinkRandomAccessFile raf, byte encryptType, byte encryptVersion,
                                        boolean needMetaData, long encryptVersionStartPosition) throws IOException {
        TailInfoV0 tailInfo = new TailInfoV0();
        tailInfo.encryptType = encryptType;
        tailInfo.encryptVersion = encryptVersion;

        // V0 layout from the end: version bytes, 8-byte metadata length, metadata, 8-byte file
        // length.
        long metaDataLengthStartPosition = encryptVersionStartPosition - 8;
        long metaDataLength = getLength(raf, metaDataLengthStartPosition);

        // The length is rejected if it is negative, above 1 MiB (1,048,576 bytes) or larger than
        // its own start offset, so the metadata start can never fall before byte 0.
        if (metaDataLength > 1_048_576 || metaDataLength < 0 || metaDataLength > metaDataLengthStartPosition) {
            throw new IllegalEncryptFileStateException("MetaDatLength is abnormal. MetaDataLength: " + metaDataLength + ", File path: " + raf.getFile());
        }

        long metaDataStartPosition = metaDataLengthStartPosition - metaDataLength;

        // When metadata is not needed or is empty, decryption is skipped, but
        // metaDataStartPosition is still used to find the file length.
        if (metaDataLength > 0 && needMetaData) {
            // metaData
            byte[] metaDataBytes = getByteArray(raf, metaDataStartPosition, (int) metaDataLength);
            String metaDataStr = ThinkSecurity.decryptFromByte(mKey, metaDataBytes);
            if (metaDataStr == null) {
                // Undecryptable metadata means the key or tail is wrong, reported as an illegal
                // file state; bad JSON becomes a plain IOException.
                throw new IllegalEncryptFileStateException("Failed to decrypt metaDat from tail. MetaDatLength: " + metaDataLength + ", File path: " + raf.getFile());
            }
            try {
                tailInfo.metaData = new JSONObject(metaDataStr);
            } catch (JSONException e) {
                throw new IOException("Wrong JSON format");
            }
        }

        // 文件长度
        long fileLengthPosition = metaDataStartPosition - 8;
        // The file length is the 8 bytes immediately before the metadata.
        tailInfo.fileLength = getLength(raf, fileLengthPosition);
        return tailInfo;
    }

    private BaseTailInfo readTailInfoV1(ThinkRandomAccessFile raf, byte encryptType, byte encryptVersion,
                                        boolean needMetaData, long encryptVersionStartPosition) throws IOException {
        TailInfoV1 tailInfo = new TailInfoV1();
        tailInfo.encryptType = encryptType;
        tailInfo.encryptVersion = encryptVersion;

        // V1 adds, before the metadata, the encrypted key with its length, a full-encrypt byte and
        // two 8-byte lengths.
        long metaDataLengthStartPosition = encryptVersionStartPosition - 8;
        long metaDataLength = getLength(raf, metaDataLengthStartPosition);

        if (metaDataLength > 1_048_576 || metaDataLength < 0 || metaDataLength > metaDataLengthStartPosition) {
            throw new IllegalEncryptFileStateException("MetaDatLength is abnormal. MetaDataLength: " + metaDataLength + ", File path: " + raf.getFile());
        }

        long metaDataStartPosition = metaDataLengthStartPosition - metaDataLength;

        if (metaDataLength > 0 && needMetaData) {
            // metaData
            byte[] metaDataBytes = getByteArray(raf, metaDataStartPosition, (int) metaDataLength);
            String metaDataStr = ThinkSecurity.decryptFromByte(mKey, metaDataBytes);
            if (metaDataStr == null) {
                throw new IllegalEncryptFileStateException("Failed to decrypt metaDat from tail. MetaDatLength: " + metaDataLength + ", File path: " + raf.getFile());
            }
            try {
                tailInfo.metaData = new JSONObject(metaDataStr);
            } catch (JSONException e) {
                throw new IOException("Wrong JSON format");
            }
        }

        // Byte key
        long byteKeyLengthStartPosition = metaDataStartPosition - 8;
        // The key length sits 8 bytes before the metadata and is checked with the same bounds as
        // the metadata length.
        long byteKeyLength = getLength(raf, byteKeyLengthStartPosition);
        if (byteKeyLength > 1_048_576 || byteKeyLength < 0 || byteKeyLength > byteKeyLengthStartPosition) {
            throw new IllegalEncryptFileStateException("ByteKeyLength is abnormal. ByteKeyLength: " + byteKeyLength + ", File path: " + raf.getFile());
        }
        long byteKeyStartPosition = byteKeyLengthStartPosition - byteKeyLength;
        // The key bytes end right where their length field starts.
        tailInfo.byteKey = ThinkSecurity.decryptBytes(mKey, getByteArray(raf, byteKeyStartPosition, (int) byteKeyLength));
        // 全文加密
        byte[] fullEncryptByte = getByteArray(raf, byteKeyStartPosition - 1, 1);
        // Only the value 1 means full encryption; any other byte reads as partial.
        tailInfo.fullEncrypt = fullEncryptByte[0] == 1;
        // 原始文件长度
        long fileLengthPosition = byteKeyStartPosition - 9;
        // Offsets back from the key start: full-encrypt byte at -1, original length at -9 to -2,
        // header length at -17 to -10. For a key starting at 500, these are 499, 491 and 483.
        tailInfo.fileLength = getLength(raf, fileLengthPosition);
        // 文件头长度
        long jpgFileLengthPosition = byteKeyStartPosition - 17;
        tailInfo.jpgFileLength = getLength(raf, jpgFileLengthPosition);

        return tailInfo;
    }


    /**
     * Reads 8 bytes at an absolute position; ByteBuffer's default big-endian order matches how the
     * writer encodes lengths.
     */
    private static long getLength(ThinkRandomAccessFile raf, long startPosition) throws IOException {
        byte temp[] = new byte[8];
        raf.seek(startPosition);
        // 读取8字节的长度值
        raf.read(temp);
        return ByteBuffer.wrap(temp).getLong();
    }

    /**
     * Seeks before reading, so results never depend on where the previous read stopped.
     */
    private static byte[] getByteArray(ThinkRandomAccessFile raf, long startPosition, int length) throws IOException {
        byte array[] = new byte[length];
        raf.seek(startPosition);
        raf.read(array);
        return array;
    }
}
