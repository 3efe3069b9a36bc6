package com.welvelix.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.util.ByteArrayUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 一个计算数据流 MD5 散列值的 InputStream 包装器。
 * <p>
 * 这个类继承自 {@link FilterInputStream}，它允许在读取数据的同时计算其 MD5 摘要。
 * 计算结果可以通过 {@link #getMd5Hex()} 或 {@link #getMd5Bytes()} 获取。
 * </p>
 * <p><strong>注意：</strong> 为了获取准确的 MD5 值，必须完整地读取输入流。</p>
 */
public class CalculateMd5InputStream extends FilterInputStream {

    /** 用于计算 MD5 摘要的算法实例。 */
    private final MessageDigest mMessageDigest;
    /** 一个标志，表示摘要是否已经计算完成。 */
    private boolean mDigestCalculated = false;
    /** 存储最终计算出的 MD5 摘要的字节数组。 */
    private byte[] mDigestBytes = null;

    /**
     * 构造函数，用一个已存在的输入流初始化此类。
     *
     * @param in 要包装的输入流。不能为 null。
     * @throws RuntimeException 如果系统环境不支持 MD5 算法。
     */
    public CalculateMd5InputStream(@NonNull InputStream in) {
        super(in);
        try {
            mMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not available", e);
        }
    }

    /**
     * 从输入流中读取单个字节，并更新内部的 MD5 计算。
     *
     * @return 读取到的字节，如果已到达文件末尾则返回 -1。
     * @throws IOException 如果底层流发生 I/O 错误。
     */
    @Override
    public int read() throws IOException {
        // End of stream finalizes the digest, so later reads cannot add to it until resetDigest()
        // is called.
        int byteRead = in.read();
        if (byteRead != -1) {
            // 如果成功读取到一个字节
            mMessageDigest.update((byte) byteRead);
        } else {
            // 如果到达流的末尾，则最终化摘要
            finalizeDigest();
        }
        return byteRead;
    }

    /**
     * 从输入流中读取一定数量的字节到一个目标数组，并更新 MD5 计算。
     *
     * @param b 存储读取数据的缓冲区。
     * @return 成功读取的总字节数，如果因到达文件末尾而未读取到任何字节，则返回 -1。
     * @throws IOException 如果底层流发生 I/O 错误。
     */
    @Override
    public int read(@NonNull byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * 从输入流中读取最多 'len' 个字节到缓冲区中从 'off' 偏移开始的位置，并更新 MD5 计算。
     *
     * @param b   存储读取数据的缓冲区。
     * @param off 缓冲区中开始存储数据的起始偏移量。
     * @param len 要读取的最大字节数。
     * @return 成功读取的总字节数，如果因到达文件末尾而未读取到任何字节，则返回 -1。
     * @throws IOException 如果底层流发生 I/O 错误。
     */
    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        int bytesRead = in.read(b, off, len);
        if (bytesRead != -1) {
            // 如果读取到数据，则用这些数据更新摘要
            mMessageDigest.update(b, off, bytesRead);
        } else {
            // 如果到达流的末尾，则最终化摘要
            finalizeDigest();
        }
        return bytesRead;
    }

    /**
     * 关闭此输入流并释放所有关联的系统资源。
     * 在关闭流之前，会确保 MD5 摘要已经被最终化。
     *
     * @throws IOException 如果底层流关闭过程中发生 I/O 错误。
     */
    @Override
    public void close() throws IOException {
        try {
            // 确保在关闭流之前，摘要已经被计算
            finalizeDigest();
        } finally {
            super.close();
        }
    }

    /**
     * 如果尚未执行，则最终化 MD5 摘要计算。
     */
    private void finalizeDigest() {
        // MessageDigest.digest() resets the digest, so it must run once; the flag keeps repeated
        // calls returning the same bytes.
        if (!mDigestCalculated) {
            mDigestBytes = mMessageDigest.digest();
            mDigestCalculated = true;
        }
    }

    /**
     * 返回已读取数据的 MD5 散列值的十六进制字符串表示。
     * 如果摘要尚未计算，会先对已读取的数据最终化摘要。
     *
     * @return MD5 散列值的十六进制字符串。
     */
    @Nullable
    public String getMd5Hex() {
        // 确保摘要已经计算
        if (mDigestBytes == null) {
            finalizeDigest();
        }
        // finalizeDigest() always sets mDigestBytes, so this null branch is not reached after the
        // call above.
        if (mDigestBytes == null) {
            return null;
        }
        return ByteArrayUtils.byteToHex(mDigestBytes);
    }

    /**
     * 返回已读取数据的 MD5 散列值的字节数组表示。
     * 如果摘要尚未计算，会先对已读取的数据最终化摘要。
     *
     * @return MD5 散列值的字节数组。
     */
    @Nullable
    public byte[] getMd5Bytes() {
        // 确保摘要已经计算
        if (mDigestBytes == null) {
            finalizeDigest();
        }
        return mDigestBytes;
    }

    /**
     * 重置内部的摘要状态。
     */
    public void resetDigest() {
        // Clears both the running digest and the cached result, so hashing restarts from the next
        // byte read.
        mMessageDigest.reset();
        mDigestCalculated = false;
        mDigestBytes = null;
    }

    /**
     * 检查 MD5 摘要是否已经计算完成。
     * @return 如果摘要已计算，则返回 true，否则返回 false。
     */
    public boolean isDigestCalculated() {
        return mDigestCalculated;
    }
}
