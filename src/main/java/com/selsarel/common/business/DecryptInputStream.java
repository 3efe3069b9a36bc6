/*
 * Wraps a file input stream and undoes a single-byte XOR on every byte read, so a file written
 * through EncryptOutputStream with the same key reads back as plain bytes.
 */
package com.selsarel.common.business;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DecryptInputStream extends FileInputStream {
    private byte mKey;

    public DecryptInputStream(byte key, String filePath) throws FileNotFoundException {
        super(filePath);
        mKey = key;
    }

    @Override
    public int read() throws IOException {

        int ch = super.read();
        if (ch != -1) {
            // The key is a signed byte and widens with sign extension, so the mask brings the
            // result back into 0..255 and keeps -1 free to mean end of stream.
            return (ch ^ mKey) & 0xFF;
        }
        return ch;
    }

    @Override
    public int read(@NonNull byte[] buffer, int off, int len) throws IOException {
        int result = super.read(buffer, off, len);
        // At end of stream result is -1, so end is below off and the loop changes nothing.
        int end = off + result;
        for (int i = off; i < end; i++) {
            buffer[i] ^= mKey;
        }
        return result;
    }
}
