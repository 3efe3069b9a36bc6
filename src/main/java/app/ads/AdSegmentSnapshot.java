/*
 * Plain holder for an ad segment's begin time and segment count.
 */
package app.ads;

public final class AdSegmentSnapshot {
    public long beginTime;
    public int segmentCount;
}
