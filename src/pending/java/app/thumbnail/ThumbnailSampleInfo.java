/*
 * Passes its five long values to SampleInfo unchanged and in order, adding nothing.
 */
package app.thumbnail;

import sampling.SampleInfo;

public final class ThumbnailSampleInfo extends SampleInfo {
    public ThumbnailSampleInfo(long first, long second, long third, long fourth, long fifth) {
        super(first, second, third, fourth, fifth);
    }
}
