/*
 * Keeps one instance per process that links the feedback screens to the host app. The app
 * registers a callback through init, and later calls read topics, the log folder path, ticket
 * settings and an app log collector through it. The class also builds file locations under the
 * app's external files folder, one for extra log info and one for timestamped zip archives.
 * Callback-backed getters return null until init has run.
 */
package com.welvelix.feedback.business;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.util.AndroidUtils;
import com.welvelix.feedback.model.FeedbackData;
import com.welvelix.feedback.model.FeedbackTopicInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackController {

    private final static String DIR_LOG_EXTRA_INFO = ".extra_info";
    /**
     * The %s slot takes the 14-digit yyyyMMddHHmmss stamp built in logZippedFile, giving names
     * such as logs_ followed by that stamp and .zip.
     */
    private final static String FILE_LOG_ZIPPED = "logs_%s.zip";
    private final Context mAppContext;
    private FeedbackInitCallback mFeedbackInitCallback;
    private boolean mIsInit;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile FeedbackController gInstance;

    /**
     * Only the context from the first call is kept; later calls ignore their argument and return
     * the same instance.
     */
    public static FeedbackController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (FeedbackController.class) {
                if (gInstance == null) {
                    gInstance = new FeedbackController(context);
                }
            }
        }
        return gInstance;
    }

    private FeedbackController(Context context) {
        mAppContext = context;
    }

    public void init(@NonNull FeedbackInitCallback callback) {
        mFeedbackInitCallback = callback;
        mIsInit = true;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public List<FeedbackTopicInfo> getFeedbackTopicList() {
        if (mFeedbackInitCallback == null) return null;
        return mFeedbackInitCallback.getFeedbackTopics();
    }

    public FeedbackInitCallback getInitCallback() {
        return mFeedbackInitCallback;
    }

    public String getAppVersionName() {
        AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
        if (versionInfo == null) return null;

        return versionInfo.versionName;
    }

    /**
     * Returns null when init has not run or the callback gives no folder path.
     */
    public File getLogDir() {
        if (mFeedbackInitCallback == null) return null;
        if (mFeedbackInitCallback.getLogFolderPath() != null) {
            return new File(mFeedbackInitCallback.getLogFolderPath());
        }
        return null;
    }

    public File logExtraInfoDir() {
        return new File(mAppContext.getExternalFilesDir(null), DIR_LOG_EXTRA_INFO);
    }

    public File logZippedFile() {
        // Locale.US keeps the digits ASCII under any device locale; two calls within the same
        // second yield the same file name.
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return new File(mAppContext.getExternalFilesDir(null), String.format(Locale.US, FILE_LOG_ZIPPED, date));
    }

    public interface FeedbackInitCallback {

        default void sendFeedback(@NonNull Context context, @NonNull FeedbackData feedbackData) {

        }

        List<FeedbackTopicInfo> getFeedbackTopics();

        /**
         * Builds the collector from the singleton's context, so getInstance must already have run.
         */
        default ThLogCollector getAppLogCollector() {
            return new ThLogCollector(gInstance.mAppContext);
        }

        String getContactAccount();

        void loadAttachmentImage(@NonNull Uri uri, @NonNull ImageView imageView);

        String getLogFolderPath();

        String getInternalAppName();

        FreshDeskParameters getFreshDeskParameters();

    }

    /**
     * Plain holder of the domain, key and product id that FeedbackAsyncTask passes to the ticket
     * API.
     */
    public static class FreshDeskParameters {

        public String freshDeskDomain;
        public String freshDeskApiKey;
        public String freshDeskProductId;

        public FreshDeskParameters(String freshDeskDomain, String freshDeskApiKey, String freshDeskProductId) {
            this.freshDeskDomain = freshDeskDomain;
            this.freshDeskApiKey = freshDeskApiKey;
            this.freshDeskProductId = freshDeskProductId;
        }
    }

}
