/*
 * Wraps an output stream and XORs each written byte with a one-byte key before passing it on;
 * reading the output through DecryptInputStream with the same key restores the data.
 */
package com.selsarel.common.business;

import androidx.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EncryptOutputStream extends java.io.FilterOutputStream {
    private byte mKey;

    public EncryptOutputStream(byte key, OutputStream out) {
        super(out);
        mKey = key;
    }

    @Override
    public void write(int oneByte) throws IOException {
        oneByte ^= mKey;
        out.write(oneByte);
    }

    @Override
    public void write(@NonNull byte[] buffer, int off, int len) throws IOException {
        // The last term catches int overflow when off + len wraps negative.
        if (off >= 0 && off <= buffer.length && len >= 0 && off + len <= buffer.length && off + len >= 0) {
            // The bytes are XORed into a new array, so the caller's buffer is left unchanged.
            byte[] enc = new byte[len];
            for (int i = 0; i < len; i++) {
                enc[i] = (byte) (buffer[i + off] ^ mKey);
            }
            out.write(enc, 0, len);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }
}
