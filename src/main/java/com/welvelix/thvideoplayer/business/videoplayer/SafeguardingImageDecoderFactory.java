/*
 * Wraps a Media3 image decoder factory and refuses image formats whose declared encoded sample
 * size or decoded pixel count is above configurable limits, so the player does not select such
 * image tracks. Decoder creation and every format that passes the checks go to the wrapped factory
 * unchanged.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.image.ImageDecoder;

import com.welvelix.common.ThLog;

@UnstableApi
public final class SafeguardingImageDecoderFactory implements ImageDecoder.Factory {

    private static final ThLog gDebug = ThLog.createCommonLogger("SafeguardingImageDecoderFactory");

    /** Default max encoded sample size in bytes (24MB). */
    static final int DEFAULT_MAX_ENCODED_SAMPLE_BYTES = 24 * 1024 * 1024;
    /** Default max decoded pixel count (50M pixels). */
    static final long DEFAULT_MAX_DECODED_PIXELS = 50_000_000L;

    private final ImageDecoder.Factory delegate;

    /**
     * Compared against Format.maxInputSize; the default works out to 25,165,824 bytes.
     */
    private final int maxEncodedSampleBytes;
    private final long maxDecodedPixels;

    public SafeguardingImageDecoderFactory(ImageDecoder.Factory delegate) {
        this(delegate, DEFAULT_MAX_ENCODED_SAMPLE_BYTES, DEFAULT_MAX_DECODED_PIXELS);
    }

    public SafeguardingImageDecoderFactory(ImageDecoder.Factory delegate, int maxEncodedSampleBytes, long maxDecodedPixels) {
        this.delegate = delegate;
        this.maxEncodedSampleBytes = maxEncodedSampleBytes;
        this.maxDecodedPixels = maxDecodedPixels;
    }

    @Override
    public ImageDecoder createImageDecoder() {
        return delegate.createImageDecoder();
    }

    @Override
    public int supportsFormat(Format format) {
        if (exceedsSafeguards(format)) {
            // Reject the format so the image track is not selected
            gDebug.w("Skip image track (safeguard): maxInputSize=" + format.maxInputSize + ", size=" + format.width + "x" + format.height + ", mime=" + format.sampleMimeType);
            return RendererCapabilities.create(1);
        }
        return delegate.supportsFormat(format);
    }

    /**
     * A limit applies only when the format declares the value. NO_VALUE, or a zero or negative
     * width or height, skips the pixel check. Widening to long keeps the product from overflowing
     * int, since 50000 x 50000 is 2,500,000,000. Example: 8000 x 7000 is 56,000,000 pixels, which
     * is above the default, so the format is refused.
     */
    private boolean exceedsSafeguards(Format format) {
        // Check max encoded sample size
        int maxInputSize = format.maxInputSize;
        if (maxInputSize != Format.NO_VALUE && maxInputSize > maxEncodedSampleBytes) {
            return true;
        }
        // Check max decoded pixels
        int width = format.width;
        int height = format.height;
        if (width != Format.NO_VALUE && height != Format.NO_VALUE) {
            if (width > 0 && height > 0) {
                long pixels = (long) width * height;
                return pixels > maxDecodedPixels;
            }
        }
        return false;
    }

}
