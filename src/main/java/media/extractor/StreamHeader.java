/*
 * Holds immutable stream parameters. BlockSeekMap uses blockSize as the byte length of one packet
 * and passes channelCount into its time conversion.
 */
package media.extractor;

public final class StreamHeader {
    public final int bitrate;
    public final int channelCount;
    public final int blockSize;
    public final int frameCount;
    public final byte[] data;

    public StreamHeader(int index, int bitrate, int channelCount, int blockSize, int frameCount, byte[] data) {
        this.bitrate = bitrate;
        this.channelCount = channelCount;
        this.blockSize = blockSize;
        this.frameCount = frameCount;
        this.data = data;
    }
}
