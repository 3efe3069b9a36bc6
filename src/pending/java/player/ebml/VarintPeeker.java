package player.ebml;

import b7.j_2;

import c6.i0_2;

import java.io.IOException;

public final class VarintPeeker {

    public final i0_2 scratch = new i0_2(8);

    public int bytesRead;

    public VarintPeeker() {
    }

    /**
     * Peeks a variable-length integer at {@code input} with its length mask removed, and adds its
     * length to {@link #bytesRead}. Returns {@link Long#MIN_VALUE} if the first byte is zero.
     */
    public long peekVarint(j_2 input) throws IOException {
        // Returns Long.MIN_VALUE when the first byte is zero, because that byte has no length
        // marker bit.
        input.peekFully(scratch.a, 0, 1, false);
        int firstByte = scratch.a[0] & 0xFF;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }

        int mask = 0x80;
        int extraBytes = 0;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        // Example: 0x41 0x02 gives mask 0x40 and one extra byte, so varint starts at 1 and ends at
        // 258. bytesRead then grows by 2.
        long varint = firstByte & ~mask;

        input.peekFully(scratch.a, 1, extraBytes, false);
        for (int index = 0; index < extraBytes; index++) {
            varint = (scratch.a[index + 1] & 0xFF) + (varint << 8);
        }
        bytesRead += extraBytes + 1;
        return varint;
    }
}
