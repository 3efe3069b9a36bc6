/*
 * Builds and posts a website notification, and every type value runs the same branch. It checks a
 * remote-config switch, reads the URL entry from NotificationRemoteConfig, and loads the cover
 * image through Glide as a centre-cropped, rounded bitmap. It then posts a WebsiteNotifier
 * carrying the context, bitmap, entry and text to AppContext. The Glide load blocks the calling
 * thread until the image arrives or fails.
 */
package com.applovin.impl.mediation.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.notification.NotificationRemoteConfig;
import logging.LogUtils;
import media.MediaLibraryUtils;
import notification.WebsiteNotifier;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.util2.DensityUtils;

public final class WebsiteNotificationRunnable implements Runnable {
    public final int type;
    public final Object context;
    public final String text;

    /**
     * For the website-notification branch the object must be a Context and the text is forwarded
     * unchanged to WebsiteNotifier.
     */
    public WebsiteNotificationRunnable(int type, Object context, String text) {
        this.type = type;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // The AppLovin half merged in here (type 0) is created nowhere: dropped.
            default:
                Context context = (Context) this.context;
                Logger2 logger = MediaLibraryUtils.logger;
                // The default is true, so a missing "WebNotifyEnabled" value leaves notifications
                // on.
                if (!AppRemoteConfigController.getInstance().getBoolean("app", "WebNotifyEnabled", true)) {
                    logger.debug("==> Website notify is disabled");
                    return;
                }
                NotificationRemoteConfig.UrlEntry data = NotificationRemoteConfig.getUrlEntry();
                // Only an empty videoUrl stops the notification here. coverUrl is not checked.
                if (TextUtils.isEmpty(data.videoUrl)) {
                    logger.debug("websiteNotificationData is empty");
                    return;
                }
                String thumbnailUrl = data.coverUrl;
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(6.0f)));
                Bitmap bitmap = null;
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so the
                    // image is fetched at its own size before the crop and the 6 dp corners apply.
                    // get() waits for the result.
                    bitmap = Glide.with(context).asBitmap().apply(options).load(thumbnailUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (ExecutionException | InterruptedException e) {
                    logger.error(null, e);
                }
                // A failed load is only logged, and the notification is still posted with a null
                // bitmap.
                if (bitmap == null) {
                    LogUtils.appendAndLog(new StringBuilder("fetch thumbnail failed, thumbnailUrl: "), data.coverUrl, logger);
                }
                AppContext.post(new WebsiteNotifier(context, bitmap, data, this.text));
                return;
        }
    }
}
