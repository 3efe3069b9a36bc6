/*
 * Reads EBML-style variable-length integers. The number of leading zero bits in the first byte
 * plus one sets the total length, from 1 to 8 bytes. A two-state field keeps the first byte and
 * its length across calls, so a read that fails partway can be retried.
 */
package player.ebml;

import b7.q_2;

import java.io.IOException;

public final class VarintReader {

    private static final int STATE_BEGIN_READING = 0;

    private static final int STATE_READ_CONTENTS = 1;

    private static final int MAXIMUM_LONGEGER_LENGTH = 8;

    /**
     * The entry at index i is the marker bit of a varint that is i + 1 bytes long.
     */
    public static final long[] LENGTH_MASKS = {
            0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01
    };

    public final byte[] scratch = new byte[MAXIMUM_LONGEGER_LENGTH];

    public int state;
    public int varintLength;

    public VarintReader() {
    }

    /**
     * Reads a variable-length integer (varint) from {@code input}. Returns -1 at the end of input
     * and -2 if the varint is longer than {@code maximumAllowedLength}.
     */
    public long readVarint(q_2 input, boolean allowEndOfInput, boolean removeLengthMask,
                           int maximumAllowedLength) throws IOException {
        // If an earlier call failed while reading the remaining bytes, state is still
        // STATE_READ_CONTENTS; scratch[0] and varintLength are then reused instead of reading a
        // new first byte.
        if (state == STATE_BEGIN_READING) {
            if (!input.readFully(scratch, 0, 1, allowEndOfInput)) {
                return -1L;
            }
            int firstByte = scratch[0] & 0xFF;
            varintLength = -1;
            // Example: first byte 0x41 has no 0x80 bit but has the 0x40 bit, so varintLength is 2.
            for (int i = 0; i < MAXIMUM_LONGEGER_LENGTH; i++) {
                if ((LENGTH_MASKS[i] & firstByte) != 0L) {
                    varintLength = i + 1;
                    break;
                }
            }
            if (varintLength == -1) {
                // A zero first byte matches no mask and ends up here.
                throw new IllegalStateException("No valid varint length mask found");
            }
            state = STATE_READ_CONTENTS;
        }

        // The extra bytes of an oversized varint are not consumed; only the state is reset before
        // returning -2.
        if (varintLength > maximumAllowedLength) {
            state = STATE_BEGIN_READING;
            return -2L;
        }

        if (varintLength != 1) {
            input.readFully(scratch, 1, varintLength - 1);
        }

        // Reset only after every byte has been read, so an IOException above leaves the retry
        // state in place.
        state = STATE_BEGIN_READING;
        return assembleVarint(scratch, varintLength, removeLengthMask);
    }

    public static long assembleVarint(byte[] varintBytes, int length, boolean removeLengthMask) {
        long varint = varintBytes[0] & 0xFF;
        if (removeLengthMask) {
            // Clears the marker bit for the given length. Example: 0x41 with length 2 becomes
            // 0x01, and a following byte 0x23 then yields 0x0123, which is 291.
            varint &= ~LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            varint = varint << 8;
            varint |= (varintBytes[i] & 0xFF);
        }
        return varint;
    }
}
