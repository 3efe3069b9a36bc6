package app.engagement.notify;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

/**
 * Everything LocalNotificationPoster needs to post one local engagement notification: the texts
 * and picture shown, the values passed on to the opened screen and to analytics, and the
 * notification id.
 */
public final class NotificationPayload {
    public final EngagementType category;
    public final String subitem;
    public final int subitemIndex;
    public final String templateId;
    public final String contentId;
    public final String contentName;
    public final String title;
    public final String body;
    @Nullable
    public final Bitmap image;
    public final int count;
    public final String target;
    public final String deviceType;
    @Nullable
    public final NewsInfo newsInfo;
    public final int notificationId;

    /**
     * Id of the local engagement notifications (EngagementPayloadFactory); each post replaces the
     * previous one. The daily news notification uses 1012.
     */
    public static final int LOCAL_ENGAGEMENT_NOTIFICATION_ID = 1011;

    /**
     * A local engagement payload: no news article, posted under
     * {@link #LOCAL_ENGAGEMENT_NOTIFICATION_ID}.
     */
    public NotificationPayload(EngagementType category, String subitem, int subitemIndex, String templateId,
                               String contentId, String contentName, String title, String body,
                               @Nullable Bitmap image, int count, String target, String deviceType) {
        this(category, subitem, subitemIndex, templateId, contentId, contentName, title, body, image, count,
                target, deviceType, null, LOCAL_ENGAGEMENT_NOTIFICATION_ID);
    }

    public NotificationPayload(EngagementType category, String subitem, int subitemIndex, String templateId,
                               String contentId, String contentName, String title, String body,
                               @Nullable Bitmap image, int count, String target, String deviceType,
                               @Nullable NewsInfo newsInfo, int notificationId) {
        this.category = category;
        this.subitem = subitem;
        this.subitemIndex = subitemIndex;
        this.templateId = templateId;
        this.contentId = contentId;
        this.contentName = contentName;
        this.title = title;
        this.body = body;
        this.image = image;
        this.count = count;
        this.target = target;
        this.deviceType = deviceType;
        this.newsInfo = newsInfo;
        this.notificationId = notificationId;
    }
}
