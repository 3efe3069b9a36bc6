/*
 * Enumerates the engagement notification kinds, each with a stable key used in preference keys and
 * item keys.
 */
package app.engagement.notify;

import androidx.annotation.NonNull;

public enum EngagementType {
    VIDEO_STREAM("video_stream"),
    LOCAL_VIDEO("local_video"),
    LOCAL_MUSIC("local_music"),
    FEATURE_RECOMMENDATION("feature_recommendation"),
    CAST_DEVICE("cast_device"),
    NEWS_ARTICLE("news_article");

    @NonNull
    public final String key;

    EngagementType(@NonNull String key) {
        this.key = key;
    }
}
