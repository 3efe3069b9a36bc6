/*
 * Holds the keys of every EngagementType except NEWS_ARTICLE, in declaration order.
 */
package app.engagement.notify;

public final class EngagementTypeKeys {

    public static final String[] TYPE_KEYS = new String[]{
            "video_stream",
            "local_video",
            "local_music",
            "feature_recommendation",
            "cast_device"
    };
}
