package app.engagement.notify;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The engagement types the developer page can send, the labels of each type's subitems, and the
 * outcome of one send.
 */
public final class EngagementCatalog {

    /** Types with a payload builder, in EngagementType order; NEWS_ARTICLE has none. */
    public static final EngagementType[] DEVELOPER_CATEGORIES = {
            EngagementType.VIDEO_STREAM,
            EngagementType.LOCAL_VIDEO,
            EngagementType.LOCAL_MUSIC,
            EngagementType.FEATURE_RECOMMENDATION,
            EngagementType.CAST_DEVICE
    };

    public enum SendResult {
        SENT,
        MISSING_POST_NOTIFICATION_PERMISSION,
        PAYLOAD_UNAVAILABLE,
        SHOW_FAILED
    }

    private EngagementCatalog() {
    }

    /**
     * One label per subitem index of the type: the notification titles EngagementPayloadFactory
     * picks from. Feature recommendations have at most six subitems.
     */
    @NonNull
    public static String[] getSubitemLabels(@NonNull EngagementType type) {
        Resources res = AppContext.get().getResources();
        switch (type) {
            case VIDEO_STREAM:
                return res.getStringArray(R.array.local_engagement_video_stream_titles);
            case LOCAL_VIDEO:
                return res.getStringArray(R.array.local_engagement_local_video_titles);
            case LOCAL_MUSIC:
                return res.getStringArray(R.array.local_engagement_local_music_titles);
            case FEATURE_RECOMMENDATION: {
                String[] titles = res.getStringArray(R.array.local_engagement_feature_titles);
                if (titles.length <= 6) {
                    return titles;
                }
                String[] labels = new String[6];
                System.arraycopy(titles, 0, labels, 0, 6);
                return labels;
            }
            case CAST_DEVICE:
                return res.getStringArray(R.array.local_engagement_cast_device_titles);
            default:
                return new String[0];
        }
    }
}
