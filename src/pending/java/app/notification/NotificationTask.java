/*
 * Runs one of two deferred actions selected by taskType. Type 0 takes a
 * LocalWebsiteNotificationTrigger and a scene: if the app is still in the background it sends the
 * website notification for that scene and stores the current time under the scene's last-show key,
 * which the trigger's per-scene minimum-interval check reads. Any other type starts the Intent
 * payload from the Context target.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import app.media.helper.AnalyticsTracker;
import app.util2.AppUtils;

public final class NotificationTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public NotificationTask(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object payload = this.payload;
        Object target = this.target;

        switch (taskType) {
            case 0:
                LocalWebsiteNotificationTrigger trigger = (LocalWebsiteNotificationTrigger) target;
                final String scene = (String) payload;
                final Context context = trigger.context;
                // Checked again because the app may have come to the foreground during the post
                // delay; in that case nothing is sent and no show time is stored.
                if (AppUtils.isAppInForeground(false)) {
                    LocalWebsiteNotificationTrigger.logger.debug("isForeground, cancel drama notification, scene: " + scene);
                } else {
                    NotificationHelper.sendWebSiteNotificationAsync(context, scene);
                    long showTimeMs = System.currentTimeMillis();
                    AnalyticsTracker.PreferenceManager.putLong(context, "last_website_notification_show_time_" + scene, showTimeMs);
                }
                break;
            default:
                // Default branch expects an activity (any Context) as target and an Intent as payload.
                Context activityContext = (Context) target;
                final Intent intent = (Intent) payload;
                int i2 = CommonGuideDialogActivity.NONE;
                activityContext.startActivity(intent);
                break;
        }
    }
}
