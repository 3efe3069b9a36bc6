/*
 * Turns the time elapsed since a SystemClock.elapsedRealtime() start into fixed labels, on a wide
 * and a narrow scale. It also tells whether a news item counts as media.
 */
package tts;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

public final class ElapsedBuckets {
    @NonNull
    public static String getLoadTimeBucketWide(long startElapsedRealtimeMs) {
        // A start of 0 or less lands in the lowest bucket. Math.max keeps a start later than now
        // from going negative. Example: 4500 ms gives "2-5s" here and "3-5s" in the narrow scale.
        long elapsed = startElapsedRealtimeMs > 0
                ? Math.max(0, SystemClock.elapsedRealtime() - startElapsedRealtimeMs)
                : 0;
        if (elapsed < 2000) return "0-2s";
        if (elapsed < 5000) return "2-5s";
        if (elapsed < 10000) return "5-10s";
        return "10s+";
    }

    @NonNull
    public static String getLoadTimeBucket(long startElapsedRealtimeMs) {
        long elapsed = startElapsedRealtimeMs > 0
                ? Math.max(0, SystemClock.elapsedRealtime() - startElapsedRealtimeMs)
                : 0;
        if (elapsed < 1000) return "0-1s";
        if (elapsed < 3000) return "1-3s";
        if (elapsed < 5000) return "3-5s";
        return "5s+";
    }

    /**
     * True if any one of three tests holds. TextUtils.equals and isEmpty accept null fields.
     */
    public static boolean isMediaNews(@NonNull NewsInfo newsInfo) {
        return TextUtils.equals(newsInfo.getCategory(), "video")
                || !TextUtils.isEmpty(newsInfo.getVideoUrl())
                || TextUtils.equals(newsInfo.getDatatype(), "multimedia");
    }
}
