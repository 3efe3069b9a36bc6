/*
 * Posts and manages this app's status-bar notifications. Daily reminders are chosen in a fixed
 * priority order and throttled by timestamps stored through ConfigHost. The decision work for both
 * the daily chain and website promotions runs on a single-thread executor, and the actual posting
 * is mostly handed to the main thread through AppContext.runOnMainUiThread. Per-task download
 * complete and failed notices, background transfer progress, and remote-configured website
 * promotions with random layouts are posted directly. Fixed ids 1003 to 1008 link each daily kind
 * to a start_from extra, so dismissNotification can cancel by either the id or the string.
 */
package com.selsarel.main.ui.nofication;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selsarel.R;
import com.selsarel.common.Constants;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.dailynotification.NotificationRemoteConfigHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.ui.activity.DownloadResultNotificationHandleEmptyActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.view.InAppNotificationHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class NotificationHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("NotificationHelper");
    /**
     * Tasks queued here run one at a time, in submission order. A slow task, such as the blocking
     * thumbnail download in sendWebSiteNotificationAsync, delays every task queued after it.
     */
    private static final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Each website channel id is this prefix, an underscore and the per-URL notification id, so
     * every distinct website URL gets its own channel and group.
     */
    private static final String WEBSITE_CHANNEL_ID = "website";
    /**
     * The count includes the first post, so a value of 3 gives the first notify plus two reposts,
     * 4000 ms and 8000 ms later.
     */
    private static final int WEBSITE_NOTIFICATION_REPEAT_COUNT = 3;
    private static final long WEBSITE_NOTIFICATION_REPEAT_INTERVAL_MS = 4000;

    /**
     * These intervals are not final because setIntervalForTest can overwrite them. Once they are
     * shortened, they stay shortened for the rest of the process, even if the test flag is later
     * turned off.
     */
    private static long INTERVAL_DAILY_NOTIFICATION = 3 * 60 * 60 * 1000L;//3小时
    private static long INTERVAL_UNREAD_NOTIFICATION_WITH_NEW_DOWNLOAD = 24 * 60 * 60 * 1000L;//24小时
    private static long INTERVAL_HAVE_NOT_SHOW_DOWNLOAD = 2 * 24 * 60 * 60 * 1000L;//2天
    private static long INTERVAL_HOW_LONG_NOT_DOWNLOAD = 2 * 24 * 60 * 60 * 1000L;//2天
    private static long INTERVAL_WEBSITE_NEW_VIDEO_HAVE_UPDATED = 24 * 60 * 60 * 1000L;//24小时

    private static long INTERVAL_ONE_DAY = 24 * 60 * 60 * 1000L;//1天
    /**
     * No daily notification is shown until this long after the first-open time that ConfigHost
     * records.
     */
    private static long INTERVAL_FIRST_DAY_NOT_SHOW_DAILY_NOTIFICATION = 24 * 60 * 60 * 1000L;

    /**
     * Holds completions that finished while an activity was resumed but could not show the in-app
     * banner. The list is static, so it lives as long as the process, and
     * consumeDelayShowDownloadCompleteDataList empties it.
     */
    private static final List<DownloadCompleteData> mDelayShowDownloadCompleteDataList = new ArrayList<>();

    /**
     * Holds one deferred completion. Only taskId is read when the queue is drained; videoName is
     * stored but not used there.
     */
    public static class DownloadCompleteData {
        public long taskId;
        public String videoName;

        public DownloadCompleteData(long taskId, String videoName) {
            this.taskId = taskId;
            this.videoName = videoName;
        }
    }

    /**
     * Filled by NotificationRemoteConfigHelper. An empty websiteUrl makes
     * sendWebSiteNotificationAsync stop before anything is fetched or posted.
     */
    public static class WebsiteNotificationData {
        public String thumbnailUrl;
        public String websiteUrl;
    }

    /**
     * When the ConfigHost test flag is on, this replaces every reminder interval with one of a
     * minute or less, so the whole daily chain can be exercised quickly. For example, the 3 hour
     * daily gap becomes 60 seconds.
     */
    private static void setIntervalForTest(Context context) {
        if (ConfigHost.getEnableDailyNotificationTest(context)) {
            INTERVAL_DAILY_NOTIFICATION = 1 * 60 * 1000L;
            INTERVAL_UNREAD_NOTIFICATION_WITH_NEW_DOWNLOAD = 30 * 1000L;
            INTERVAL_HAVE_NOT_SHOW_DOWNLOAD = 2 * 60 * 1000L;
            INTERVAL_HOW_LONG_NOT_DOWNLOAD = 2 * 60 * 1000L;
            INTERVAL_WEBSITE_NEW_VIDEO_HAVE_UPDATED = 60 * 1000L;

            INTERVAL_ONE_DAY = 60 * 1000L;
            INTERVAL_FIRST_DAY_NOT_SHOW_DAILY_NOTIFICATION = 60 * 1000L;
        }
    }

    /**
     * Entry point for the daily reminder flow. The download-complete and download-failure
     * summaries take precedence, and the rotating daily reminder is only tried when neither of
     * them was sent.
     */
    public static void sendUserPresenterNotificationAsync(final Context context) {
        // Nothing is sent while the app is in the foreground. This check runs on the caller's
        // thread, before any work is queued.
        if (AndroidUtils.isForeground()) {
            gDebug.d("isForeground, cancel sendUserPresenterNotificationAsync");
            return;
        }

        // Runs before the task is queued, so the queued task already reads the shortened
        // intervals.
        setIntervalForTest(context);

        mExecutor.execute(() -> {
            // The || short-circuits. The failure check only runs when the completion notice
            // returned false, and a true result from either one skips the daily chain for this
            // run.
            if (NotificationHelper.sendUserPresenterVideoDownloadCompleteNotification(context)
                    || NotificationHelper.sendUserPresenterDailyVideoDownloadFailureNotification(context)) {
                //如果用户下载完成提示 或者 下载失败提醒已经显示过了，不显示其他的提醒
                return;
            }

            showDailyNotification(context);
        });

    }

    /**
     * Builds a same-size ARGB_8888 bitmap, which starts fully transparent, and paints the source
     * into a rounded rectangle through a clamped BitmapShader. Pixels outside the rounded corners
     * stay transparent. roundSize is used as both the x and y corner radius, in pixels.
     */
    private static Bitmap createRoundedCornerBitmap(Bitmap bitmap, float roundSize) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, roundSize, roundSize, paint);
        return output;
    }

    /**
     * Applies two gates before trying the four reminder kinds in order. The first gate is time
     * since any daily notification was shown, which each sender refreshes. The second is time
     * since the first app open.
     */
    @WorkerThread
    private static void showDailyNotification(Context context) {
        //每日通知，每次通知之间至少需要间隔3个小时

        long lastTime = ConfigHost.getLastDailyNotificationShowTime(context);
        gDebug.d("sendDailyNotificationAsync");

        long firstStartTime = ConfigHost.getFirstOpenTime(context);
        // With the default 3 hour interval, if the last daily notice was shown at 10:00, a run at
        // 12:59 does nothing and a run at 13:01 goes on. This also requires more than 24 hours
        // since first open.
        if (System.currentTimeMillis() - lastTime > INTERVAL_DAILY_NOTIFICATION
                && System.currentTimeMillis() - firstStartTime > INTERVAL_FIRST_DAY_NOT_SHOW_DAILY_NOTIFICATION) {

            //请注意必须严格按照此顺序执行通知

            //有已下载但是未播放的视频
            if (!sendUnreadDownloadedVideoItemNotificationAsync(context)) {
                //有已下载但是未查看的图片
                if (!sendUnreadDownloadedImageItemNotificationAsync(context)) {
                    //距离上次下载视频之间大于2天 并且距离上次显示该提示的时间间隔大于2天
                    if (!sendHowLongNotDownloadedNotificationAsync(context)) {
                        // 网站有新视频更新
                        sendWebsiteNewVideoHaveUpdatedNotificationAsync(context);
                    }
                }
            }
        }
    }

    /**
     * Decides whether to post the unread-video reminder. The wait since the last one is 72 hours
     * by default and drops to 24 hours when a newer unread video exists than the one last
     * reported.
     */
    @WorkerThread
    private static boolean sendUnreadDownloadedVideoItemNotificationAsync(Context context) {
        gDebug.d("sendUnreadDownloadedVideoItemNotificationAsync");

        long latestNotificationTimeMillis = ConfigHost.getLastUnreadVideoNotificationShowTime(context);

        long lastUnReadTaskId = DownloadTaskController.getInstance(context).getMaxUnreadVideoTaskId();
        long lastNotifyUnReadTaskId = ConfigHost.getLastNotifyUnreadVideoTaskId(context);

        // Example with the default 24 hour base: the last notified id is 10 and the newest unread
        // id is 12, so the factor is 1 and 24 hours must pass. If the ids are equal, or either id
        // is negative, the factor stays 3 and 72 hours must pass.
        int factor = 3;
        if (lastNotifyUnReadTaskId >= 0 && lastUnReadTaskId >= 0
                && lastUnReadTaskId > lastNotifyUnReadTaskId) {
            factor = 1;
        }

        //距离上次显示未读视频的提醒之间大于1天（没有新的未读视频时为3天）
        if (System.currentTimeMillis() - latestNotificationTimeMillis > factor * INTERVAL_UNREAD_NOTIFICATION_WITH_NEW_DOWNLOAD) {
            // The arguments false, -1 and null are passed as shown. Any nonzero count, not just a
            // positive one, counts as unread videos.
            long unreadDownloadedVideoItemCount = DownloadTaskController.getInstance(context).getAllDownloadedUnreadCount(
                    false, -1, null);
            if (unreadDownloadedVideoItemCount != 0) {
                //有未读视频
                ConfigHost.setLastNotifyUnreadVideoTaskId(context, lastUnReadTaskId);
                // The count is cast to int because the plural lookup and format argument take an
                // int.
                AppContext.runOnMainUiThread(() -> sendUnreadVideoNotification(context, (int) unreadDownloadedVideoItemCount));
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the video check, but uses the image task ids and timestamps and counts unread
     * images through getUnreadImageCountExceptVault.
     */
    @WorkerThread
    private static boolean sendUnreadDownloadedImageItemNotificationAsync(Context context) {
        gDebug.d("sendUnreadDownloadedImageItemNotificationAsync");

        long latestNotificationTimeMillis = ConfigHost.getLastUnreadImageNotificationShowTime(context);

        long lastUnReadTaskId = DownloadTaskController.getInstance(context).getMaxUnreadImageTaskId();
        long lastNotifyUnReadTaskId = ConfigHost.getLastNotifyUnreadImageTaskId(context);

        // Uses the same rule as the video path: 3 times the base interval unless a newer unread
        // image id than the one last notified exists.
        int factor = 3;
        if (lastNotifyUnReadTaskId >= 0 && lastUnReadTaskId >= 0
                && lastUnReadTaskId > lastNotifyUnReadTaskId) {
            factor = 1;
        }

        //距离上次显示未读图片的提醒之间大于1天（没有新的未读图片时为3天）
        if (System.currentTimeMillis() - latestNotificationTimeMillis > factor * INTERVAL_UNREAD_NOTIFICATION_WITH_NEW_DOWNLOAD) {
            long unreadDownloadedImageItemCount = DownloadTaskController.getInstance(context).getUnreadImageCountExceptVault();
            if (unreadDownloadedImageItemCount != 0) {
                //有未读图片
                ConfigHost.setLastNotifyUnreadImageTaskId(context, lastUnReadTaskId);
                AppContext.runOnMainUiThread(() -> sendUnreadImageNotification(context, (int) unreadDownloadedImageItemCount));
                return true;
            }
        }
        return false;
    }

    /**
     * Reminds the user how many whole days have passed since the last download began. It first
     * waits for INTERVAL_HAVE_NOT_SHOW_DOWNLOAD since this reminder was last shown.
     */
    @WorkerThread
    private static boolean sendHowLongNotDownloadedNotificationAsync(Context context) {
        gDebug.d("sendHowLongNotDownloadedNotification");

        long lastTime = ConfigHost.getLastHowLongNotDownloadNotificationShowTime(context);
        if (System.currentTimeMillis() - lastTime > INTERVAL_HAVE_NOT_SHOW_DOWNLOAD) {

            long lastStartTime = DownloadTaskController.getInstance(context).getLatestDownloadBeginTime();

            long temp;
            // A latest begin time of 0 is treated as no download ever. In that case the idle time
            // is measured from the recorded first-open time instead.
            if (lastStartTime == 0) {
                //从没下载的
                temp = System.currentTimeMillis() - ConfigHost.getFirstOpenTime(context);
            } else {
                temp = System.currentTimeMillis() - lastStartTime;
            }

            if (temp > INTERVAL_HOW_LONG_NOT_DOWNLOAD) {
                // Integer division drops the partial day. For example, 60 hours idle gives 60 / 24
                // = 2 days. With the default 48 hour threshold, days is always at least 2 here.
                long days = temp / INTERVAL_ONE_DAY;
                AppContext.runOnMainUiThread(() -> sendHowLongNotDownloadNotification(context, days));
                return true;
            }
        }
        return false;
    }

    /**
     * Formats the day count into the message and writes both the shared daily timestamp and this
     * reminder's own timestamp before posting with id 1007.
     */
    @MainThread
    private static void sendHowLongNotDownloadNotification(Context context, long days) {
        String message = context.getResources().getString(R.string.notification_have_not_downloaded, days);
        ConfigHost.setLastDailyNotificationShowTime(context, System.currentTimeMillis());
        ConfigHost.setLastHowLongNotDownloadNotificationShowTime(context, System.currentTimeMillis());
        String startFrom = "from_how_long_not_downloaded_notification";
        // The post goes through runOnMainUiThread even though this method is already marked as
        // running on the main thread.
        AppContext.runOnMainUiThread(() -> sendNotification(context, startFrom, message, R.drawable.ic_how_long_not_downloaded_video_notification, R.drawable.ic_notification, 1007));
    }

    /**
     * This reminder is gated only by its own 24 hour interval. No content check is made, so it is
     * the fallback whenever the three earlier kinds all return false.
     */
    @WorkerThread
    private static boolean sendWebsiteNewVideoHaveUpdatedNotificationAsync(Context context) {
        gDebug.d("sendWebsiteNewVideoHaveUpdatedNotification");

        long lastTime = ConfigHost.getLastWebsiteNewVideoUpdatedNotificationShowTime(context);

        //距离上次显示该提示的时间间隔大于1天
        if (System.currentTimeMillis() - lastTime > INTERVAL_WEBSITE_NEW_VIDEO_HAVE_UPDATED) {
            AppContext.runOnMainUiThread(() -> sendWebsiteNewVideoHaveUpdatedNotification(context));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the shared daily timestamp and this kind's timestamp, then posts the fixed message with
     * id 1008.
     */
    @MainThread
    private static void sendWebsiteNewVideoHaveUpdatedNotification(Context context) {
        String message = context.getResources().getString(R.string.notification_website_have_updated);
        ConfigHost.setLastDailyNotificationShowTime(context, System.currentTimeMillis());
        ConfigHost.setLastWebsiteNewVideoUpdatedNotificationShowTime(context, System.currentTimeMillis());
        String startFrom = "from_website_new_video_have_updated_notification";
        sendNotification(context, startFrom, message, R.drawable.ic_website_new_video_have_updated_notificaton, R.drawable.ic_notification, 1008);
    }

    /**
     * Builds a plural message from itemCount, refreshes the shared daily timestamp and the
     * unread-video timestamp, and posts with id 1005.
     */
    @MainThread
    private static void sendUnreadVideoNotification(Context context, int itemCount) {
        gDebug.d("sendUnReadVideoNotification " + itemCount);

        String message = context.getResources().getQuantityString(R.plurals.notification_title_video_not_watched,
                itemCount, itemCount);

        // Writing the shared daily timestamp here is what enforces the 3 hour gap across all the
        // daily kinds.
        ConfigHost.setLastDailyNotificationShowTime(context, System.currentTimeMillis());
        ConfigHost.setLastUnreadVideoNotificationShowTime(context, System.currentTimeMillis());
        String startFrom = "from_unread_video_notification";
        //有未观看的视频
        sendNotification(context, startFrom, message, R.drawable.ic_video_not_watched, R.drawable.ic_notification_video, 1005);
    }

    /**
     * Same as the video variant, but for images: it uses the image plural, the image timestamp and
     * id 1006.
     */
    @MainThread
    private static void sendUnreadImageNotification(Context context, int itemCount) {
        gDebug.d("sendUnReadImageNotification " + itemCount);

        String message = context.getResources().getQuantityString(R.plurals.notification_title_image_not_watched,
                itemCount, itemCount);

        ConfigHost.setLastDailyNotificationShowTime(context, System.currentTimeMillis());
        ConfigHost.setLastUnreadImageNotificationShowTime(context, System.currentTimeMillis());
        String startFrom = "from_unread_image_notification";
        //有未查看的图片
        sendNotification(context, startFrom, message, R.drawable.ic_image_not_watched, R.drawable.ic_notification_picture, 1006);
    }

    /**
     * Posts a summary of finished downloads the user has not checked, at most once every 6 hours.
     * It returns true only when the notice was posted, so the caller knows to skip the other
     * reminders.
     */
    @WorkerThread
    public static boolean sendUserPresenterVideoDownloadCompleteNotification(Context context) {
        gDebug.d("sendVideoDownloadCompleteInBackgroundNotificationAsync");

        // The background-entry time is preferred. The main-page entry time is only used when that
        // value is zero or negative.
        long mainEnterTime = ConfigHost.getAppGoBackgroundTime(context);

        if (mainEnterTime <= 0) {
            mainEnterTime = ConfigHost.getMainPageEnterTime(context);
        }

        // If both reference times are negative, no notice is sent. The time is only used as this
        // gate and is not compared against anything.
        if (mainEnterTime < 0) {
            return false;
        }

        long downloadVideoItemNotCheckedCount = ConfigHost.getDownloadCompleteNotCheckedCount(context);
        // The unchecked count comes from ConfigHost, not from the download controller. A zero or
        // negative count means there is nothing to report.
        if (downloadVideoItemNotCheckedCount <= 0) {
            return false;
        }

        long latestNotificationTimeMillis = ConfigHost.getLastShowUserPresenterDownloadCompleteNotification(context);

        // A stored time of zero or below counts as never shown, so the 6 hour check is skipped.
        if (latestNotificationTimeMillis > 0) {
            //6小时之内只弹出1次
            if (System.currentTimeMillis() - latestNotificationTimeMillis < 6 * 60 * 60 * 1000L) {
                gDebug.d("sendUserPresenterVideoDownloadCompleteNotification last show in 6 hour, skip ");
                return false;
            }
        }

        EasyTracker.getInstance().sendEvent("notification_user_presenter_complete_in_background", new EasyTracker.EventParamBuilder()
                .add("count", String.valueOf(downloadVideoItemNotCheckedCount))
                .build()
        );

        // Unlike the failure path, this posts directly on the calling thread rather than through
        // runOnMainUiThread.
        sendDownloadResultNotification(context, DownloadResultType.Success, downloadVideoItemNotCheckedCount);

        // The timestamp is written after posting, so a throw while building or posting leaves the
        // 6 hour window unstarted.
        ConfigHost.setLastShowUserPresenterDownloadCompleteNotification(context, System.currentTimeMillis());
        return true;
    }

    /**
     * Posts a summary of failed download tasks, at most once every 24 hours. The error count comes
     * from DownloadTaskController.
     */
    @WorkerThread
    public static boolean sendUserPresenterDailyVideoDownloadFailureNotification(Context context) {
        gDebug.d("sendUserPresenterDailyVideoDownloadFailureNotification");

        long downloadVideoItemCount = DownloadTaskController.getInstance(context).getErrorTaskCount();

        if (downloadVideoItemCount <= 0) {
            return false;
        }

        long latestNotificationTimeMillis = ConfigHost.getLastShowUserPresenterDownloadFailNotification(context);

        // As with the completion notice, a stored time of zero or below skips the window check.
        if (latestNotificationTimeMillis > 0) {
            //1天内最多显示1次
            if (System.currentTimeMillis() - latestNotificationTimeMillis < 24 * 60 * 60 * 1000L) {
                gDebug.d("UserPresenterVideoDownloadFailureNotification ast show in one day, skip ");
                return false;
            }
        }

        EasyTracker.getInstance().sendEvent("notification_user_presenter_failure", new EasyTracker.EventParamBuilder()
                .add("count", String.valueOf(downloadVideoItemCount))
                .build()
        );

        // The post is queued to the main thread, and the method returns true and records the time
        // right away, without waiting for it to appear.
        AppContext.runOnMainUiThread(() -> sendDownloadResultNotification(context, DownloadResultType.Failure, downloadVideoItemCount));

        ConfigHost.setLastShowUserPresenterDownloadFailNotification(context, System.currentTimeMillis());
        return true;
    }

    public enum DownloadResultType {
        Success,
        Failure
    }

    // Summary notification for download result
    private static void sendDownloadResultNotification(Context context, DownloadResultType type, long downloadTaskCount) {
        Resources res = context.getResources();
        String resultText;
        if (type == DownloadResultType.Failure) {
            // The count is cast to int to select the plural form, while the long value is still
            // passed as the format argument.
            resultText = res.getQuantityString(R.plurals.notification_title_download_task_failure, (int) downloadTaskCount, downloadTaskCount);
        } else {
            resultText = res.getQuantityString(R.plurals.notification_title_task_download_complete, (int) downloadTaskCount, downloadTaskCount);
        }
        String startFrom = type == DownloadResultType.Failure ? "from_download_failure_notification" : "from_download_complete_notification";
        int rId = type == DownloadResultType.Failure ? R.drawable.keep_ic_vector_notification_failed : R.drawable.keep_ic_vector_notification_success;
        int icRid = type == DownloadResultType.Failure ? R.drawable.ic_notification_fail : R.drawable.ic_notification_finish;
        int notificationId = type == DownloadResultType.Failure ? 1004 : 1003;
        sendNotification(context, startFrom, resultText, rId, icRid, notificationId);
    }

    /**
     * Shared builder for all daily kinds. Each one opens LandingActivity with its start_from extra
     * and posts on the "download_result" channel under the given fixed id, replacing any earlier
     * notice of the same kind.
     */
    private static void sendNotification(Context context, String startFrom, String message, @DrawableRes int resourceId, @DrawableRes int icon, int notificationId) {
        // The channel is created on every post. The platform allows calling this again for an
        // existing channel id, and doing so keeps the settings the user has changed.
        createUpdateNotificationChannel(context);
        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("start_from", startFrom);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. CLEAR_TASK
        // makes the landing screen start a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A random request code keeps this PendingIntent separate from earlier ones, so their
        // start_from extras do not overwrite each other. FLAG_IMMUTABLE is added on API 31 and
        // above.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.keep_view_notification_download_result);
        remoteViews.setTextViewText(R.id.keep_message_view, message);
        remoteViews.setImageViewResource(R.id.keep_status_view, resourceId);
        // The button in the custom view fires the same intent as tapping the notification body.
        remoteViews.setOnClickPendingIntent(R.id.keep_btn_view, pendingIntent);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_result")
                .setSmallIcon(icon)
                .setContentTitle(message)
                .setTicker(message)
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setCustomContentView(remoteViews)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);

        // For one manufacturer string, the same custom view is also used as the heads-up view.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            builder.setCustomHeadsUpContentView(remoteViews);
        }


        Notification notification = builder.build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notification);
    }


    /**
     * Creates or refreshes the high-importance "download_result" channel used by sendNotification.
     * It does nothing below API 26, where channels do not exist.
     */
    private static void createUpdateNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel("download_result",
                    context.getString(R.string.download_result_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Same as the overload above, but the caller supplies the id and name. showTransferResult
     * passes the message as the name, so the channel's shown name follows the latest message.
     */
    private static void createUpdateNotificationChannel(Context context, String notificationChannelId, String notificationChannelName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId,
                    notificationChannelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Negative ids are ignored, which matches the -1 "no mapping" value used by the string
     * overload.
     */
    public static void dismissNotification(Context ctx, int notificationId) {
        if (notificationId < 0) {
            return;
        }

        gDebug.d("dismissNotification, notificationId: " + notificationId);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Maps a start_from string back to the fixed id it was posted under. Unknown strings leave the
     * id at -1, and the method returns without cancelling. startFrom must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public static void dismissNotification(Context ctx, String startFrom) {
        gDebug.d("dismissNotification startFrom " + startFrom);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = -1;

        switch (startFrom) {
            //下载完成
            //下载失败
            //未读视频
            //未读图片
            //距离上次下载太久
            //网站有新视频更新
            case "from_download_complete_notification":
                notificationId = 1003;
                break;
            case "from_download_failure_notification":
                notificationId = 1004;
                break;
            case "from_unread_video_notification":
                notificationId = 1005;
                break;
            case "from_unread_image_notification":
                notificationId = 1006;
                break;
            case "from_how_long_not_downloaded_notification":
                notificationId = 1007;
                break;
            case "from_website_new_video_have_updated_notification":
                notificationId = 1008;
                break;
        }

        if (notificationId < 0) {
            return;
        }
        notificationManager.cancel(notificationId);
    }

    //方便测试
    public static void sendAllDailyNotification(Context context) {
        sendDownloadResultNotification(context, DownloadResultType.Success, 1);
        sendDownloadResultNotification(context, DownloadResultType.Failure, 2);
        sendUnreadVideoNotification(context, 3);
        sendUnreadImageNotification(context, 4);
        sendHowLongNotDownloadNotification(context, 5);
        sendWebsiteNewVideoHaveUpdatedNotification(context);
    }

    /**
     * Returns true only if a notification posted by this app with this notificationId is
     * currently active.
     */
    public static boolean isNotificationVisible(Context ctx, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the numeric id is compared. Tags are ignored, so any active notification from this
        // app with that id counts.
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications == null) {
            return false;
        }
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (activeNotification.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same per-task id as the single complete and failed notices, so this cancels
     * whichever of the two is showing for that task.
     */
    public static void cancelDownloadResultNotification(Context context, long taskId) {
        gDebug.d("cancelDownloadResultNotification, taskId: " + taskId);
        int id = Constants.NotificationIds.getTaskResultNotificationId(taskId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Posts a per-task completion notice under an id derived from taskId. If an activity is
     * resumed, it uses a silent channel and also shows an in-app banner or queues one for later.
     * Otherwise it posts a high-priority notice with sound.
     */
    public static void startNotificationWithSingleComplete(Context context, long taskId, String videoName, boolean isMovedInToVault) {
        int notificationId = Constants.NotificationIds.getTaskResultNotificationId(taskId);
        gDebug.d("startNotificationWithSingleComplete taskId " + taskId + " videoName = " + videoName);

        Intent intent = new Intent(context, DownloadResultNotificationHandleEmptyActivity.class);
        intent.putExtra("download_task_id", taskId);
        intent.putExtra("action", "download_complete");
        // EXCLUDE_FROM_RECENTS keeps the handler activity opened from this notice out of the
        // recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                flag);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.keep_notification_video_single_download_complete);
        remoteViews.setTextViewText(R.id.keep_tv_video_name, videoName);
        remoteViews.setOnClickPendingIntent(R.id.keep_btn_view, pendingIntent);
        Activity currentResumeActivity = AppStateController.getInstance().getCurrentActivity();
        gDebug.d("Current activity: " + (currentResumeActivity == null ? "current activity is null" : currentResumeActivity.getClass().getSimpleName()));
        // Any resumed activity, even one that is not a ThinkActivity, puts this post on the silent
        // path.
        final boolean useActivityInApp = currentResumeActivity != null;

        final String notificationChannelId;
        if (useActivityInApp) {
            notificationChannelId = "downloaded_complete_single_silent_channel_id";
        } else {
            notificationChannelId = "downloaded_complete_single_channel_id";
        }
        gDebug.d("notificationChannel: " + notificationChannelId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification_finish)
                .setContentTitle(context.getString(isMovedInToVault ? R.string.download_complete_moved_into_vault : R.string.download_complete))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (useActivityInApp) {
            createSilentSingleDownloadResultNotificationChannel(context, "downloaded_complete_single_silent_channel_id");
            // The banner is only shown right away when the activity is a ThinkActivity and the
            // setting allows it. Otherwise the completion is queued and shown later by
            // consumeDelayShowDownloadCompleteDataList.
            if (currentResumeActivity instanceof ThinkActivity
                    && ConfigHost.doesAllowShowInAppDownloadCompletionNotification(currentResumeActivity)) {
                InAppNotificationHelper.showDownloadCompleteNotification((ThinkActivity) currentResumeActivity, taskId);
            } else {
                mDelayShowDownloadCompleteDataList.add(new DownloadCompleteData(taskId, videoName));
            }
        } else {
            builder
                    .setTicker(context.getString(R.string.download_complete))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND);
            // Only this path gets a ticker, high priority and default sound, matching the
            // high-importance channel created here.
            createSingleDownloadResultNotificationChannel(context, "downloaded_complete_single_channel_id");
        }

        // For the same manufacturer string as in sendNotification, the custom view is reused as
        // the heads-up view.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            builder.setCustomHeadsUpContentView(remoteViews);
        }

        EasyTracker.getInstance().sendEvent("notification_single_video_complete", null);

        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Completion and failure for a task share one id, so this cancel removes any earlier
        // failure notice for the task before the completion is posted.
        mNotificationManager.cancel(notificationId);
        mNotificationManager.notify(notificationId, notification);
    }

    //将延迟的下载完成通知在应用内显示出来
    public static void consumeDelayShowDownloadCompleteDataList(FragmentActivity fragmentActivity) {
        if (mDelayShowDownloadCompleteDataList.size() <= 0) {
            return;
        }

        for (DownloadCompleteData downloadCompleteData : mDelayShowDownloadCompleteDataList) {
            if (ConfigHost.doesAllowShowInAppDownloadCompletionNotification(fragmentActivity)) {
                //还是需要展示的
                InAppNotificationHelper.showDownloadCompleteNotification(fragmentActivity, downloadCompleteData.taskId);
            }
        }
        mDelayShowDownloadCompleteDataList.clear();
    }

    public static void startNotificationWithSingleFailed(Context context, long taskId, String videoName) {
        int notificationId = Constants.NotificationIds.getTaskResultNotificationId(taskId);
        //之前是否已经显示过对话框，如果显示过，说明用户已经知道错误详情了，后面的直接silent，否则直接高优先级弹出错误
        boolean hasShownFailPopupNotification = ConfigHost.hasShownFailPopupNotification(context, taskId);
        gDebug.d("startNotificationWithSingleFailed taskId " + taskId + " videoName = " + videoName);

        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("start_from", "from_single_download_failed_notification");
        intent.putExtra("download_task_id", taskId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.keep_notification_video_single_download_failed);
        remoteViews.setTextViewText(R.id.keep_tv_video_name, videoName);
        remoteViews.setOnClickPendingIntent(R.id.keep_btn_view, pendingIntent);
        // The channel id strings are used exactly as spelled here, so a renamed id would create a
        // different channel on the device.
        String notificationChannelId = !hasShownFailPopupNotification ? "downloaded_failed_single_channel_id" : "downloaded_failed_single_silient_channel_id";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification_fail)
                .setContentTitle(context.getString(R.string.download_failed))
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setGroup("DownloadService")
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // On the silent path there is no ticker, priority or sound, and the low-noise channel is
        // created instead.
        if (hasShownFailPopupNotification) {
            gDebug.d("Show silent failed notification when retrying because already shown");
            createSilentSingleDownloadResultNotificationChannel(context, "downloaded_failed_single_silient_channel_id");
        } else {
            builder.setTicker(context.getString(R.string.download_failed))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND);

            createSingleDownloadResultNotificationChannel(context, "downloaded_failed_single_channel_id");
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            builder.setCustomHeadsUpContentView(remoteViews);
        }

        EasyTracker.getInstance().sendEvent("notification_single_video_failure", null);
        // Set after the builder is configured, so the current post still uses the loud path the
        // first time.
        ConfigHost.setHasShownFailPopupNotification(context, taskId, true);

        Notification notification = builder.build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first replaces any completion or failure notice already shown for this task
        // id.
        mNotificationManager.cancel(notificationId);
        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * Creates the high-importance single-result channel with the caller's id. It is shared by the
     * loud complete and failed paths.
     */
    private static void createSingleDownloadResultNotificationChannel(Context context, String notificationChannelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId,
                    context.getString(R.string.download_result_notification),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Creates a channel with default importance and no sound, vibration or launcher badge. The
     * silent complete and failed paths post on it.
     */
    private static void createSilentSingleDownloadResultNotificationChannel(Context context, String notificationChannelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId,
                    context.getString(R.string.download_result_notification),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Shows a low-importance progress bar under fixed id 1009. At 100 or more, the bar is removed
     * and the result notice is posted as id 1010.
     */
    public static void showProgressNotificationForBackgroundTransfer(Context context, int progress, String completeNotificationText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("background_transfer_channel_id",
                    context.getString(R.string.background_process),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(context, "background_transfer_channel_id")
                .setContentTitle(context.getString(R.string.background_process))
                .setContentText(context.getString(R.string.transfering))
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setSmallIcon(R.drawable.ic_notification)
                .setProgress(100, progress, false)
                .build();
        // For example, progress 40 updates the bar. Progress 100 cancels 1009 and calls
        // showTransferResult with completeNotificationText.
        if (progress < 100) {
            notificationManager.notify(1009, notification);
        } else {
            notificationManager.cancel(1009);
            showTransferResult(context, completeNotificationText, 1010);
        }
    }

    /**
     * Posts a high-priority notice that opens MainActivity with CLEAR_TOP. The channel id is
     * always "transfer_result", and its name is set to the message each time.
     */
    public static void showTransferResult(Context context, String message, int notificationId) {
        createUpdateNotificationChannel(context, "transfer_result", message);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // An empty or null message posts nothing, but by this point the channel has already been
        // created and the PendingIntent built.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.keep_view_notification_transfer_result);
        remoteViews.setTextViewText(R.id.keep_message_view, message);
        remoteViews.setImageViewResource(R.id.keep_status_view, R.drawable.keep_ic_vector_notification_success);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "transfer_result")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(message)
                .setTicker(message)
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setCustomContentView(remoteViews)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            builder.setCustomHeadsUpContentView(remoteViews);
        }
        Notification notification = builder.build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    /**
     * Checks the remote config, fetches the thumbnail on the executor, then posts on the main
     * thread. A failed fetch still posts the notice, just without an image.
     */
    public static void sendWebSiteNotificationAsync(Context context, String scene) {
        mExecutor.execute(() -> {
            if (!NotificationRemoteConfigHelper.isWebsiteNotifyEnabled()) {
                gDebug.d("==> Website notify is disabled");
                return;
            }

            WebsiteNotificationData websiteNotificationData = NotificationRemoteConfigHelper.getWebsiteNotificationData();
            if (TextUtils.isEmpty(websiteNotificationData.websiteUrl)) {
                gDebug.d("websiteNotificationData is empty");
                return;
            }

            // This blocks the executor thread until Glide finishes or fails, so daily-reminder
            // tasks queued behind it wait.
            Bitmap bitmap = fetchThumbnail(context, websiteNotificationData.thumbnailUrl);
            if (bitmap == null) {
                gDebug.d("fetch thumbnail failed, thumbnailUrl: " + websiteNotificationData.thumbnailUrl);
            }

            AppContext.runOnMainUiThread(() -> sendWebsiteNotification(context, bitmap, websiteNotificationData.websiteUrl, scene));
        });
    }

    /**
     * Holds 30 title strings. Entry i pairs with entry i of RECOMMEND_RES_ID_CONTENT, which also
     * holds 30.
     */
    private static final int[] RECOMMEND_RES_ID_TITLE = new int[]{
            R.string.website_notify_title_1,
            R.string.website_notify_title_2,
            R.string.website_notify_title_3,
            R.string.website_notify_title_4,
            R.string.website_notify_title_5,
            R.string.website_notify_title_6,
            R.string.website_notify_title_7,
            R.string.website_notify_title_8,
            R.string.website_notify_title_9,
            R.string.website_notify_title_10,
            R.string.website_notify_title_11,
            R.string.website_notify_title_12,
            R.string.website_notify_title_13,
            R.string.website_notify_title_14,
            R.string.website_notify_title_15,
            R.string.website_notify_title_16,
            R.string.website_notify_title_17,
            R.string.website_notify_title_18,
            R.string.website_notify_title_19,
            R.string.website_notify_title_20,
            R.string.website_notify_title_21,
            R.string.website_notify_title_22,
            R.string.website_notify_title_23,
            R.string.website_notify_title_24,
            R.string.website_notify_title_25,
            R.string.website_notify_title_26,
            R.string.website_notify_title_27,
            R.string.website_notify_title_28,
            R.string.website_notify_title_29,
            R.string.website_notify_title_30,
    };

    private static final int[] RECOMMEND_RES_ID_CONTENT = new int[]{
            R.string.website_notify_message_1,
            R.string.website_notify_message_2,
            R.string.website_notify_message_3,
            R.string.website_notify_message_4,
            R.string.website_notify_message_5,
            R.string.website_notify_message_6,
            R.string.website_notify_message_7,
            R.string.website_notify_message_8,
            R.string.website_notify_message_9,
            R.string.website_notify_message_10,
            R.string.website_notify_message_11,
            R.string.website_notify_message_12,
            R.string.website_notify_message_13,
            R.string.website_notify_message_14,
            R.string.website_notify_message_15,
            R.string.website_notify_message_16,
            R.string.website_notify_message_17,
            R.string.website_notify_message_18,
            R.string.website_notify_message_19,
            R.string.website_notify_message_20,
            R.string.website_notify_message_21,
            R.string.website_notify_message_22,
            R.string.website_notify_message_23,
            R.string.website_notify_message_24,
            R.string.website_notify_message_25,
            R.string.website_notify_message_26,
            R.string.website_notify_message_27,
            R.string.website_notify_message_28,
            R.string.website_notify_message_29,
            R.string.website_notify_message_30
    };

    @MainThread
    private static void sendWebsiteNotification(@NonNull Context context, @Nullable Bitmap thumbnailBitmap, @NonNull String websiteUrl, @NonNull String scene) {
        Random random = new Random();
        // One random index picks both the title and the content, which keeps each title with its
        // matching message.
        int index = random.nextInt(RECOMMEND_RES_ID_TITLE.length);
        String title = context.getString(RECOMMEND_RES_ID_TITLE[index]);
        String content = context.getString(RECOMMEND_RES_ID_CONTENT[index]);

        // The show time is recorded before the post is built, so it is stored even if posting
        // returns early.
        ConfigHost.setLastWebsiteNotificationShowTime(context, System.currentTimeMillis());

        sendWebsiteNotification(context, "from_website_notify", title, content, null, websiteUrl, thumbnailBitmap, scene);
    }

    /**
     * Loads the image as a bitmap at its original size, centre-cropped and given 6 dp rounded
     * corners. The blocking get() must not run on the main thread; here it runs on the executor.
     * Any ExecutionException or InterruptedException is logged and returns null.
     */
    private static Bitmap fetchThumbnail(Context context, String imageUrl) {
        RequestOptions options = new RequestOptions();
        options
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(6.0F)));

        try {
            return Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(imageUrl)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (ExecutionException | InterruptedException e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * Builds the website promotion. It uses a per-URL id and channel, one of the two layout styles
     * chosen at random, custom collapsed, expanded and heads-up views, optional reposts, and a
     * final trim of older notices.
     */
    private static void sendWebsiteNotification(@NonNull Context context, @NonNull String from, @NonNull String title, @NonNull String content, @Nullable String buttonText, @NonNull String webUrl, @Nullable Bitmap thumbnailBitmap, @NonNull String scene) {
        gDebug.d("sendWebsiteNotification, webUrl: " + webUrl + ", scene: " + scene + ", from: " + from + ", title: " + title + ", content: " + content + ", buttonText: " + buttonText);

        // The same URL always gives the same id, so a new promotion for that URL replaces the
        // earlier one.
        int notificationId = NotificationHelper.getWebsiteNotificationId(webUrl);
        String channelId = WEBSITE_CHANNEL_ID + "_" + notificationId;
        createWebsiteNotificationChannel(context, channelId);

        // Chooses TYPE0 or TYPE1 with equal odds. TYPE0 has no expanded layout.
        int index = new Random().nextInt(NotificationStyle.values().length);
        NotificationStyle notificationStyle = NotificationStyle.values()[index];

        Intent intent = new Intent(AppContext.get(), LandingActivity.class);
        intent.putExtra("start_from", from);
        intent.putExtra("recommend_url", webUrl);
        intent.putExtra("scene", scene);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setColor(ContextCompat.getColor(context, R.color.primary_color))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(Build.MANUFACTURER.equalsIgnoreCase("samsung") ? System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365) : System.currentTimeMillis())
                .setShowWhen(false)
                .setGroup("group_" + notificationId)
                .setGroupSummary(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(null)
                .setVibrate(new long[]{0L});


        // 折叠视图
        RemoteViews collapsedRemoteView = createCollapsedRemoteView(context, notificationStyle, title, content, thumbnailBitmap);
        // Both styles define a collapsed layout, so this is null only if a style's collapsed
        // layout id is 0.
        if (collapsedRemoteView != null) {
            builder.setCustomContentView(collapsedRemoteView);
        }

        // 展开视图
        RemoteViews expandedRemoteView = createExpandedView(context, notificationStyle, title, content, buttonText, thumbnailBitmap);
        // TYPE0 has no expanded layout, so it falls back to BigPictureStyle when a thumbnail
        // exists. With no thumbnail, it gets no expanded content.
        if (expandedRemoteView != null) {
            builder.setCustomBigContentView(expandedRemoteView);
        } else if (thumbnailBitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(thumbnailBitmap));
        }

        // HeadsUp视图
        RemoteViews headsUpRemoteView = createHeadsUpRemoteView(context, collapsedRemoteView, notificationStyle, title, content, thumbnailBitmap);
        if (headsUpRemoteView != null) {
            builder.setCustomHeadsUpContentView(headsUpRemoteView);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            gDebug.d("sendWebsiteNotification, notificationManager is null");
            return;
        }

        mNotificationManager.notify(notificationId, builder.build());
        gDebug.d("delay notify: " + 0);

        // Reposts reuse the same builder and id, so each one replaces the visible notice.
        if (NotificationRemoteConfigHelper.isWebsiteNotificationRepeatEnabled()) {
            repeatWebsiteNotificationIfNeeded(mNotificationManager, notificationId, builder);
        }

        EasyTracker.getInstance().sendEvent("show_website_notification_v2", new EasyTracker.EventParamBuilder().add("from", from).add("scene", scene).build());

        // Runs after posting, so the new notice counts as the newest when older ones are trimmed
        // down to the remote-config maximum.
        ensureNotTooMuchNotifications(context, NotificationRemoteConfigHelper.getMaxWebsiteNotificationCount());
    }

    /**
     * Schedules WEBSITE_NOTIFICATION_REPEAT_COUNT minus 1 reposts on the main looper. With 3 and
     * 4000 ms, that means i = 1 and 2, which fire at 4000 ms and 8000 ms. Each repost only happens
     * if the app is in the background at that moment.
     */
    private static void repeatWebsiteNotificationIfNeeded(@NonNull NotificationManager mNotificationManager, int notificationId, @NonNull NotificationCompat.Builder builder) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (int i = 1; i < WEBSITE_NOTIFICATION_REPEAT_COUNT; i++) {
            long multiple = i * WEBSITE_NOTIFICATION_REPEAT_INTERVAL_MS;
            mainHandler.postDelayed(() -> {
                if (!AndroidUtils.isForeground()) {
                    // 仅在后台时显示重复通知
                    mNotificationManager.notify(notificationId, builder.build());
                    gDebug.d("delay notify: " + multiple);
                }
            }, multiple);
        }
    }

    /**
     * Heads-up height classes. createHeadsUpRemoteView turns each one into a layout getter on
     * NotificationStyle.
     */
    public enum HeadsupHeightType {
        H48dp,
        H90dp,
        H90dp_WithBottomGap,
        H120dp,
    }

    /**
     * Chooses the height class from the lower-cased manufacturer string and the API level. The
     * first listed manufacturer gets H90dp_WithBottomGap up to API 34 and H90dp above. The second
     * always gets H48dp. The third gets H120dp from API 33 and H48dp below. All others get H90dp.
     */
    private static HeadsupHeightType getHeadsUpHeightType() {
        String brand = Build.MANUFACTURER.toLowerCase();
        switch (brand) {
            case "xiaomi": {
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    gDebug.d("Build.MANUFACTURER: " + brand + ", Build.VERSION.SDK_INT: " + apiLevel + ", use H90dp_WithBottomGap");
                    return HeadsupHeightType.H90dp_WithBottomGap;
                } else {
                    return HeadsupHeightType.H90dp;
                }
            }
            case "sony": {
                gDebug.d("Build.MANUFACTURER: " + brand + ", use H48dp");
                return HeadsupHeightType.H48dp;
            }
            case "samsung": {
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
                    gDebug.d("Build.MANUFACTURER: " + brand + ", Build.VERSION.SDK_INT: " + apiLevel + ", use H120dp");
                    return HeadsupHeightType.H120dp;
                } else {
                    gDebug.d("Build.MANUFACTURER: " + brand + ", Build.VERSION.SDK_INT: " + apiLevel + ", use H48dp");
                    return HeadsupHeightType.H48dp;
                }
            }
            default: {
                gDebug.d("Build.MANUFACTURER: " + brand + ", use H90dp");
                return HeadsupHeightType.H90dp;
            }
        }
    }

    @Nullable
    private static RemoteViews createHeadsUpRemoteView(@NonNull Context context, @Nullable RemoteViews collapsedRemoteView, @NonNull NotificationStyle notificationStyle, @NonNull String title, @NonNull String content, @Nullable Bitmap thumbnailBitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return collapsedRemoteView;
        }
        HeadsupHeightType headsUpHeightDp = getHeadsUpHeightType();
        int layoutResId = 0;
        switch (headsUpHeightDp) {
            case H48dp:
                break;
            case H90dp:
                layoutResId = notificationStyle.getHeadsupH90dpLayoutResId();
                break;
            case H90dp_WithBottomGap:
                layoutResId = notificationStyle.getHeadsupH90dpWithBottomGapLayoutResId();
                break;
            case H120dp:
                layoutResId = notificationStyle.getHeadsupH110dpLayoutResId();
                break;
        }
        // H48dp leaves the id at 0, so the collapsed view, or null, is returned unchanged.
        if (layoutResId == 0) {
            return collapsedRemoteView;
        } else {
            RemoteViews headsUpRemoteView = new RemoteViews(context.getPackageName(), layoutResId);
            headsUpRemoteView.setTextViewText(R.id.keep_tv_title, title);
            headsUpRemoteView.setTextViewText(R.id.keep_tv_content, content);
            if (thumbnailBitmap != null) {
                headsUpRemoteView.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnailBitmap);
                headsUpRemoteView.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
            } else {
                headsUpRemoteView.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
            }
            return headsUpRemoteView;
        }
    }

    /**
     * Each style bundles its collapsed, expanded and three heads-up layouts. A value of 0 in the
     * expanded slot means the style has no expanded view, which createExpandedView checks.
     */
    public enum NotificationStyle {
        TYPE0(
                0,
                R.layout.keep_view_website_notification_type0_collapsed,
                0, // 没有展开视图
                R.layout.keep_view_website_notification_type0_headersup_h110dp,
                R.layout.keep_view_website_notification_type0_headersup_h90dp,
                R.layout.keep_view_website_notification_type0_headersup_h90dp_bottom_gap
        ),
        TYPE1(
                1,
                R.layout.keep_view_website_notification_type1_collapsed,
                R.layout.keep_view_website_notification_type1_expanded,
                R.layout.keep_view_website_notification_type1_headersup_h110dp,
                R.layout.keep_view_website_notification_type1_headersup_h90dp,
                R.layout.keep_view_website_notification_type1_headersup_h90dp_bottom_gap
        );

        /**
         * Numeric style code, 0 or 1. It is read only through getNotificationStyle.
         */
        private final int mNotificationStyle;

        @LayoutRes
        private final int mCollapsedLayoutResId;
        @LayoutRes
        private final int mExpandedLayoutResId;
        @LayoutRes
        private final int mHeadsupH110dpLayoutResId;
        @LayoutRes
        private final int mHeadsupH90dpLayoutResId;
        @LayoutRes
        private final int mHeadsupH90dpWithBottomGapLayoutResId;

        NotificationStyle(@LayoutRes int notificationStyle, @LayoutRes int collapsedLayoutResId, @LayoutRes int expandedLayoutResId,
                          @LayoutRes int headsupH110dpLayoutResId, @LayoutRes int headsupH90dpLayoutResId,
                          @LayoutRes int headsupH90dpWithBottomGapLayoutResId) {
            mNotificationStyle = notificationStyle;
            mCollapsedLayoutResId = collapsedLayoutResId;
            mExpandedLayoutResId = expandedLayoutResId;
            mHeadsupH110dpLayoutResId = headsupH110dpLayoutResId;
            mHeadsupH90dpLayoutResId = headsupH90dpLayoutResId;
            mHeadsupH90dpWithBottomGapLayoutResId = headsupH90dpWithBottomGapLayoutResId;
        }

        public int getNotificationStyle() {
            return mNotificationStyle;
        }

        @LayoutRes
        public int getCollapsedLayoutResId() {
            return mCollapsedLayoutResId;
        }

        @LayoutRes
        public int getExpandedLayoutResId() {
            return mExpandedLayoutResId;
        }

        @LayoutRes
        public int getHeadsupH110dpLayoutResId() {
            return mHeadsupH110dpLayoutResId;
        }

        @LayoutRes
        public int getHeadsupH90dpLayoutResId() {
            return mHeadsupH90dpLayoutResId;
        }

        @LayoutRes
        public int getHeadsupH90dpWithBottomGapLayoutResId() {
            return mHeadsupH90dpWithBottomGapLayoutResId;
        }
    }

    @Nullable
    private static RemoteViews createExpandedView(@NonNull Context context, NotificationStyle notificationStyle, @NonNull String title, @NonNull String content, @Nullable String buttonText, @Nullable Bitmap thumbnailBitmap) {
        int expandedLayoutResId = notificationStyle.getExpandedLayoutResId();
        if (expandedLayoutResId == 0) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), expandedLayoutResId);
        remoteViews.setTextViewText(R.id.keep_tv_content, content);
        remoteViews.setTextViewText(R.id.keep_tv_title, title);
        if (thumbnailBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnailBitmap);
            remoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
        }

        // The only caller passes null for buttonText, so the layout's own action text stays in
        // place.
        if (!TextUtils.isEmpty(buttonText)) {
            remoteViews.setTextViewText(R.id.keep_tv_action, buttonText);
        }
        return remoteViews;
    }

    @Nullable
    private static RemoteViews createCollapsedRemoteView(Context context, NotificationStyle notificationStyle, @NonNull String title, @NonNull String content, @Nullable Bitmap thumbnailBitmap) {
        int collapsedLayoutResId = notificationStyle.getCollapsedLayoutResId();
        if (collapsedLayoutResId == 0) {
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), collapsedLayoutResId);
        remoteViews.setTextViewText(R.id.keep_tv_title, title);
        remoteViews.setTextViewText(R.id.keep_tv_content, content);
        if (thumbnailBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.keep_iv_thumbnail, thumbnailBitmap);
            remoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.keep_iv_thumbnail, View.GONE);
        }
        return remoteViews;
    }

    private static int getWebsiteNotificationId(String websiteUrl) {
        // The result comes from String.hashCode, so two different URLs can map to the same id and
        // share a notification slot and channel.
        return Math.abs(websiteUrl.hashCode());
    }

    /**
     * The channel's name is its id. It has high importance, so it can show heads-up, but sound and
     * vibration are switched off. Because there is one channel per URL, the user can mute one
     * website without muting others.
     */
    private static void createWebsiteNotificationChannel(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Keeps at most notificationCountMax of this app's non-ongoing notifications, keeping the
     * newest and cancelling the rest. Ongoing notices are never counted or cancelled.
     */
    public static void ensureNotTooMuchNotifications(Context context, long notificationCountMax) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        if (activeNotifications == null) {
            return;
        }

        gDebug.d("ensureNotTooMuchNotifications, active notification count: " + activeNotifications.length + ", max count: " + notificationCountMax);

        List<StatusBarNotification> activeNotificationList = Arrays.asList(activeNotifications)
                .stream()
                .filter(statusBarNotification -> !statusBarNotification.isOngoing())
                .collect(Collectors.toList());

        // Sorts newest first by comparing t1 against the first argument, so the notices kept by
        // the loop are the most recent ones.
        activeNotificationList.sort((notification, t1) -> Long.compare(t1.getPostTime(), notification.getPostTime()));

        List<Integer> toDissmissIdList = new ArrayList<Integer>();
        long notOngoingNotificationCount = 0;
        for (StatusBarNotification activeNotification : activeNotificationList) {
            gDebug.d("id: " + activeNotification.getId() + ", is ongoing: " + activeNotification.isOngoing() + ", post time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(activeNotification.getPostTime()));
            if (activeNotification.isOngoing()) {
                continue;
            }

            notOngoingNotificationCount++;
            // Example with max 3 and five notices posted at times 5, 4, 3, 2 and 1 after sorting:
            // the first three are kept, and the ones posted at 2 and 1 are cancelled. A max of 0
            // or less cancels them all.
            if (notOngoingNotificationCount <= notificationCountMax) {
                continue;
            }

            toDissmissIdList.add(activeNotification.getId());
        }
        gDebug.d("To dismiss notification count: " + toDissmissIdList.size());
        // Ids are collected first and cancelled afterwards, so no notification is cancelled while
        // the list is still being walked.
        for (Integer toDissmissId : toDissmissIdList) {
            gDebug.d("Dismiss notification id: " + toDissmissId);
            mNotificationManager.cancel(toDissmissId);
        }
    }
}
