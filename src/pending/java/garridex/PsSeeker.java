/*
 * Binary-search seeking over a stream made of packs. PsSeeker only forwards its arguments to
 * BinarySearchSeeker. PsTimestampSearcher does the work: it peeks up to 20000 bytes at the current
 * input position without consuming them, walks the packs in that window, and converts each pack's
 * clock value through the PtsAdjuster. It then reports whether the target time lies before, at or
 * after the window. Its scratch buffer is reused across calls and emptied in onSeekFinished.
 */
package garridex;

import extractor.BinarySearchSeeker;
import extractor.ExtractorInput;

import java.io.IOException;

import util.ParsableBuffer;
import util.PtsAdjuster;
import util.Util;

public final class PsSeeker extends BinarySearchSeeker {
    public PsSeeker(
            SeekTimestampConverter seekMap,
            TimestampSeeker stream,
            long basePtsOffsetUs,
            long streamLength,
            long streamStream,
            long basePtsUs,
            long finalPts,
            int length) {
        super(seekMap, stream, basePtsOffsetUs, streamLength, streamStream, basePtsUs, finalPts, length);
    }

    // Reads a big-endian 32-bit value starting at offset.
    public static int readInt(int offset, byte[] data) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static final class PsTimestampSearcher implements TimestampSeeker {
        public final ParsableBuffer packetBuffer;
        public final PtsAdjuster timestampAdjuster;

        public PsTimestampSearcher(PtsAdjuster timestampAdjuster) {
            this.timestampAdjuster = timestampAdjuster;
            packetBuffer = new ParsableBuffer();
        }

        @Override
        public void onSeekFinished(){
            packetBuffer.reset(Util.EMPTY_BYTE_ARRAY, Util.EMPTY_BYTE_ARRAY.length);
        }

        @Override
        public TimestampSearchResult searchForTimestamp(ExtractorInput stream, long targetOffset) throws IOException {
            long inputPosition = stream.getPosition();
            // The window is capped at 20000 bytes and at what remains of the input; with 5000
            // bytes left, the window is 5000 bytes.
            int readLength = (int) Math.min(20000L, stream.getLength() - inputPosition);
            ParsableBuffer packetBuffer = this.packetBuffer;
            packetBuffer.reset(readLength);
            stream.peekFully(packetBuffer.data, 0, readLength);
            // This value serves as the no-timestamp sentinel, both for result and for the clock
            // reader's return.
            long result = -9223372036854775807L;
            int mostRecentEndOfPacketPosition = -1;
            int mostRecentStartOfPacketPosition = -1;
            while (packetBuffer.bytesLeft() >= 4) {
                // Scans byte by byte until the four bytes at the position read as 442
                // (0x000001BA), the value treated as the start of a pack.
                if (readInt(packetBuffer.position, packetBuffer.data) != 442) {
                    packetBuffer.skipBytes(1);
                    continue;
                }
                packetBuffer.skipBytes(4);
                long pts = PackScrReader.readScrValue(packetBuffer);
                if (pts != -9223372036854775807L) {
                    long timeUs = this.timestampAdjuster.adjustTimestamp(pts);
                    // For a time past the target: if it is the first one found, the whole window
                    // lies after the target, and that time is returned with type -1. Otherwise,
                    // the buffer position saved after the previous in-range clock value is
                    // returned with type 0.
                    if (timeUs > targetOffset) {
                        if (result == -9223372036854775807L) {
                            return new TimestampSearchResult(-1, timeUs, inputPosition);
                        }
                        return new TimestampSearchResult(0, -9223372036854775807L, inputPosition+((long)mostRecentEndOfPacketPosition));
                    }
                    // A time within 100000 of the target counts as a hit at the current position;
                    // for example, target 5000000 and time 4950000 give 5050000, which exceeds
                    // 5000000.
                    if (100000 + timeUs > targetOffset) {
                        return new TimestampSearchResult(
                0,
                                -9223372036854775807L,
                                inputPosition + ((long) packetBuffer.position));
                    }
                    mostRecentEndOfPacketPosition = packetBuffer.position;
                    result = timeUs;
                }
                int limit = packetBuffer.limit;
                skipPack:
                if (packetBuffer.bytesLeft() < 10) {
                    packetBuffer.setPosition(limit);
                } else {
                    packetBuffer.skipBytes(9);
                    // The low three bits give the number of stuffing bytes to skip, from 0 to 7.
                    int packStuffingLength = packetBuffer.readUnsignedByte() & 7;
                    if (packetBuffer.bytesLeft() < packStuffingLength) {
                        packetBuffer.setPosition(limit);
                    } else {
                        packetBuffer.skipBytes(packStuffingLength);
                        if (packetBuffer.bytesLeft() >= 4) {
                            // 443 (0x000001BB) marks an optional header with a 16-bit length after
                            // it; if that header does not fit, break skipPack leaves the position
                            // at the limit.
                            if (readInt(packetBuffer.position, packetBuffer.data) == 443) {

                                packetBuffer.skipBytes(4);
                                int systemHeaderLength = packetBuffer.readUnsignedShort();
                                if (packetBuffer.bytesLeft() < systemHeaderLength) {
                                    packetBuffer.setPosition(limit);
                                    break skipPack;
                                } else {
                                    packetBuffer.skipBytes(systemHeaderLength);
                                }
                            }
                            // Skips the packets inside the pack, stopping at the next 442, at 441,
                            // or at bytes without the 00 00 01 prefix (the shift drops the low
                            // byte before the check). Each jump is clamped to the limit.
                            while (packetBuffer.bytesLeft() >= 4) {
                                int startcodeOrPesLength = readInt(packetBuffer.position, packetBuffer.data);
                                if (startcodeOrPesLength == 442 || startcodeOrPesLength == 441) {
                                    break;
                                }
                                if (((startcodeOrPesLength) >>> 8) != 1) {
                                    break;
                                }
                                packetBuffer.skipBytes(4);
                                if (packetBuffer.bytesLeft() >= 2) {
                                    int pesLength = packetBuffer.readUnsignedShort();
                                    packetBuffer.setPosition(
                                            Math.min(
                                                    packetBuffer.limit, packetBuffer.position + pesLength));
                                } else {
                                    packetBuffer.setPosition(limit);
                                    break;
                                }
                            }
                        } else {
                            packetBuffer.setPosition(limit);
                        }
                    }
                }
                // Set after every pack walked, with or without a timestamp, so it ends up holding
                // the end of the last pack.
                mostRecentStartOfPacketPosition = packetBuffer.position;
            }
            if (result != -9223372036854775807L) {
                // No time past the target was seen, so the last in-range time is returned with
                // type -2 at the end of the last pack walked.
                return new TimestampSearchResult(-2, result, inputPosition + ((long) mostRecentStartOfPacketPosition));
            }
            return TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
        }
    }
}
