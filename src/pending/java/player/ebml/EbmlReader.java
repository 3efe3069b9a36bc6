/*
 * Holds the state of a stack-based EBML parse: a stack of open master elements, each with its id
 * and end position, plus the listener, state, depth and element size. It also owns a VarintReader
 * and an eight-byte scratch buffer used to assemble fixed-width big-endian integers.
 */
package player.ebml;

import b7.q_2;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Stack-based parser state for EBML elements.
 */
public final class EbmlReader {

    public static final class MasterElement {
        public final int id;
        public final long endPosition;

        public MasterElement(int id, long endPosition) {
            this.id = id;
            this.endPosition = endPosition;
        }
    }

    /**
     * Eight bytes wide, so readBigEndianLong can handle a byteLength of at most 8.
     */
    public final byte[] scratch = new byte[8];
    public final ArrayDeque<EbmlReader.MasterElement> elementStack = new ArrayDeque<>();
    public final VarintReader varintReader = new VarintReader();

    public EbmlParser.Listener listener;
    public int state;
    public int depth;
    public long elementSize;

    /**
     * Reads a big-endian unsigned value of {@code byteLength} bytes from {@code input}.
     */
    public long readBigEndianLong(q_2 input, int byteLength) throws IOException {
        input.readFully(scratch, 0, byteLength);
        long value = 0;
        // Example: the bytes 0x01 0x02 give (0x01 << 8) | 0x02 = 258. With 8 bytes and a high top
        // bit, the result is a negative long.
        for (int i = 0; i < byteLength; i++) {
            value <<= 8;
            value |= (scratch[i] & 0xFF);
        }
        return value;
    }
}
