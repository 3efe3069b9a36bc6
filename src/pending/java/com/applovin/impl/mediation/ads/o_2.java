package com.applovin.impl.mediation.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import imageload.BitmapRequestOptions;
import imagetransform.CenterCropTransform;
import imagetransform.RoundedCornerTransform;
import logging.LogUtils;
import notifications.MediaLibraryUtils;
import notifications.WebsiteNotificationTask;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.util2.DensityUtils;
import website.WebsiteNotificationConfig;

public final class o_2 implements Runnable {
    public final int b;
    public final Object d;
    public final String c;

    /**
     * For the website-notification branch the object must be a Context and the text is forwarded
     * unchanged to WebsiteNotificationTask.
     */
    public o_2(int type, Object obj, String text) {
        this.b = type;
        this.d = obj;
        this.c = text;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                MaxFullscreenAdImpl.s((MaxFullscreenAdImpl) this.d, this.c);
                return;
            default:
                Context context = (Context) this.d;
                Logger2 logger = MediaLibraryUtils.logger;
                Logger2 configLogger = WebsiteNotificationConfig.logger;
                // Remote switch defaulting to enabled; when off, nothing is fetched or posted.
                if (!AppRemoteConfigController.getInstance().getBoolean("app", "WebNotifyEnabled", true)) {
                    logger.debug("==> Website notify is disabled");
                    return;
                }
                MediaLibraryUtils.WebsiteNotificationData data = WebsiteNotificationConfig.getUrlEntry();
                // Without a URL there is nothing to open, so the notification is skipped.
                if (TextUtils.isEmpty(data.url)) {
                    logger.debug("websiteNotificationData is empty");
                    return;
                }
                String thumbnailUrl = data.thumbnailUrl;
                BitmapRequestOptions options = new BitmapRequestOptions().applyTransforms(new CenterCropTransform(), new RoundedCornerTransform(DensityUtils.dpToPx(6.0f)));
                Bitmap bitmap = null;
                try {
                    // Blocks this thread until the thumbnail loads, so this branch must not run on
                    // the main thread. Integer.MIN_VALUE asks Glide for the source size.
                    bitmap = (Bitmap) Glide.with(context).asBitmap().apply(options).load(thumbnailUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                } catch (ExecutionException | InterruptedException e) {
                    logger.error(null, e);
                }
                // A failed thumbnail does not cancel the notification; it is still posted with a
                // null bitmap.
                if (bitmap == null) {
                    LogUtils.appendAndLog(new StringBuilder("fetch thumbnail failed, thumbnailUrl: "), data.thumbnailUrl, logger);
                }
                // Building and showing the notification is handed to AppContext.post rather than
                // done on this thread.
                AppContext.post(new WebsiteNotificationTask(context, bitmap, data, this.c));
                return;
        }
    }
}
