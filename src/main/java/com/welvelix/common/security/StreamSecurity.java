/*
 * Streams a per-byte transform from an input to an output in 8192-byte chunks, passing each byte's
 * absolute offset from the start of the stream so the operator can vary with position.
 * ByteArrayByteEncryptDecryptOperator XORs each byte with the low eight bits of its offset and
 * with the key byte at offset modulo the key length. Since XOR is its own inverse and the order of
 * the two XORs does not matter, decrypt restores what encrypt produced, provided the key and
 * offsets are the same. Neither method flushes or closes either stream.
 */
package com.welvelix.common.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSecurity {

    /**
     * Implementations must satisfy decrypt(encrypt(b, p), p) == b for every offset p, since the
     * stream methods rely on it to round-trip.
     */
    public interface ByteEncryptDecryptOperator {
        byte encrypt(byte original, long bytePositionInFile);

        byte decrypt(byte original, long bytePositionInFile);
    }

    /**
     * @param inputStream                The input stream
     * @param outputStream               The output stream
     * @param byteEncryptDecryptOperator Do byte encrypt and decrypt
     * @return Total byte number wrote, plus one
     * @throws IOException
     */
    public static long encrypt(InputStream inputStream, OutputStream outputStream, ByteEncryptDecryptOperator byteEncryptDecryptOperator) throws IOException {
        byte[] tmpBytes = new byte[8192];
        long beginPositionOfTmpBytes = 0;
        int read = 0;
        // A read can return fewer bytes than the buffer holds. Only the first read bytes are
        // transformed and written, and the offset grows by exactly that count.
        while ((read = inputStream.read(tmpBytes)) != -1) {
            for (int i = 0; i < read; i++) {
                tmpBytes[i] = byteEncryptDecryptOperator.encrypt(tmpBytes[i], beginPositionOfTmpBytes + i);
            }
            outputStream.write(tmpBytes, 0, read);
            beginPositionOfTmpBytes += read;
        }

        // Returns the byte count plus one. For example, 10000 bytes give 10001, and an empty input
        // gives 1.
        return beginPositionOfTmpBytes + 1;
    }

    /**
     * @param inputStream                The input stream
     * @param outputStream               The output stream
     * @param byteEncryptDecryptOperator Do byte encrypt and decrypt
     * @return Total byte number wrote, plus one
     * @throws IOException
     */
    public static long decrypt(InputStream inputStream, OutputStream outputStream, ByteEncryptDecryptOperator byteEncryptDecryptOperator) throws IOException {
        byte[] tmpBytes = new byte[8192];
        long beginPositionOfTmpBytes = 0;
        int read = 0;
        while ((read = inputStream.read(tmpBytes)) != -1) {
            for (int i = 0; i < read; i++) {
                tmpBytes[i] = byteEncryptDecryptOperator.decrypt(tmpBytes[i], beginPositionOfTmpBytes + i);
            }
            outputStream.write(tmpBytes, 0, read);
            beginPositionOfTmpBytes += read;
        }

        return beginPositionOfTmpBytes + 1;
    }

    public static class ByteArrayByteEncryptDecryptOperator implements ByteEncryptDecryptOperator {

        private byte[] mKey;

        /**
         * Keeps the array reference, so later changes to the caller's array change the results. An
         * empty key makes the modulo below throw ArithmeticException.
         */
        public ByteArrayByteEncryptDecryptOperator(byte[] key) {
            mKey = key;
        }

        @Override
        public byte encrypt(byte original, long bytePositionInFile) {
            // Example: offset 300 with a 16-byte key uses key index 300 % 16 = 12 and modifier
            // (byte) 300 = 44 (0x2C). So a byte 0x41 becomes 0x6D and is then XORed with key[12].
            final int bytePositionInKey = (int) (bytePositionInFile % mKey.length);
            byte modifier = (byte) bytePositionInFile;
            byte modifiedOriginal = (byte) (original ^ modifier);
            modifiedOriginal = (byte) (modifiedOriginal ^ mKey[bytePositionInKey]);
            return modifiedOriginal;
        }

        @Override
        public byte decrypt(byte original, long bytePositionInFile) {
            final int bytePositionInKey = (int) (bytePositionInFile % mKey.length);

            // Can only be negative when the offset passed in is negative.
            if (bytePositionInKey < 0) {
                throw new IllegalArgumentException("bytePositionInKey is negative, " +
                        "bytePositionInKey: " + bytePositionInKey +
                        ", position: " + bytePositionInFile +
                        ", mKey.length: " + mKey.length);
            }

            byte modifier = (byte) bytePositionInFile;
            byte modifiedOriginal = (byte) (original ^ mKey[bytePositionInKey]);
            modifiedOriginal = (byte) (modifiedOriginal ^ modifier);
            return modifiedOriginal;
        }
    }
}
