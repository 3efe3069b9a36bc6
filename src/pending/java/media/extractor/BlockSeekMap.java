/*
 * A seek map for data stored in fixed-size blocks from dataStart onward, with one packet per
 * block. A packet index maps to a byte offset through blockSize and to a time through
 * granulesToUs. The map always reports itself as seekable.
 */
package media.extractor;

import b7.j0_2;
import b7.k0_2;

import c6.x0_2;

import java.math.RoundingMode;

public final class BlockSeekMap implements j0_2 {
    public final StreamHeader header;
    public final int framesPerPacket;
    public final long dataStart;
    public final long packetCount;
    public final long durationUs;

    public BlockSeekMap(StreamHeader header, int framesPerPacket, long dataStart, long dataEnd) {
        this.header = header;
        this.framesPerPacket = framesPerPacket;
        this.dataStart = dataStart;
        // Integer division drops a partial trailing block: dataStart 44, dataEnd 1044 and
        // blockSize 100 give 10 packets. A blockSize of 0 throws ArithmeticException.
        this.packetCount = (dataEnd - dataStart) / header.blockSize;
        this.durationUs = this.granulesToUs(this.packetCount);
    }

    public final long granulesToUs(long granules) {
        return x0_2.W(granules * this.framesPerPacket, 1_000_000L, this.header.channelCount, RoundingMode.DOWN);
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final j0_2.a_2 getSeekPoints(long timeUs) {
        // The conversion truncates. With channelCount 1000 and framesPerPacket 100, timeUs
        // 2,550,000 gives 2,550,000 × 1000 / 100,000,000 = 25.
        long granules = timeUs * (long) this.header.channelCount / (1_000_000L * this.framesPerPacket);
        granules = x0_2.k(granules, 0L, this.packetCount - 1L);
        // The offset is the start of the chosen block. With dataStart 44 and blockSize 100, packet
        // 25 starts at 2544.
        long seekPosition = this.dataStart + granules * this.header.blockSize;
        long seekTimeUs = this.granulesToUs(granules);
        k0_2 seekPoint = new k0_2(seekTimeUs, seekPosition);
        // When the block starts before the requested time and a later block exists, that next
        // block is returned as the second point, so the two points bracket the target. Otherwise
        // both points are the same.
        if (seekTimeUs < timeUs && granules != this.packetCount - 1L) {
            ++granules;
            long nextSeekPosition = this.dataStart + granules * (long) this.header.blockSize;
            long nextSeekTimeUs = this.granulesToUs(granules);
            k0_2 nextSeekPoint = new k0_2(nextSeekTimeUs, nextSeekPosition);
            return new j0_2.a_2(seekPoint, nextSeekPoint);
        } else {
            return new j0_2.a_2(seekPoint, seekPoint);
        }
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }
}
