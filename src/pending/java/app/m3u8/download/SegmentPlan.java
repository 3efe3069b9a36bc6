/*
 * Groups the base URL, the segment list, a segment lookup map and request headers into one object.
 * The fields are final, but the maps and list themselves can still change.
 */
package app.m3u8.download;

import java.util.ArrayList;
import java.util.HashMap;

public final class SegmentPlan {
    public final BaseUrl base;
    public final ArrayList segments;
    public final HashMap segmentIndex;
    public final HashMap headerMap;

    public SegmentPlan(BaseUrl base, ArrayList segments, HashMap segmentIndex, HashMap headerMap) {
        this.base = base;
        this.segments = segments;
        this.segmentIndex = segmentIndex;
        this.headerMap = headerMap;
    }
}
