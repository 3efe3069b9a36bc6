package app.notification;

import app.condition.ConfigArray;
import app.condition.ConfigObject;
import app.condition.RemoteConfig;

import java.util.Random;

import medialibrary.MediaLibraryUtils;

import app.logging.Logger2;

public final class NotificationRemoteConfig {

    public static final Logger2 logger = new Logger2("NotificationRemoteConfigHelper");


    /**
     * Picks one random entry; an empty or missing list gives empty strings.
     */
    public static MediaLibraryUtils.UrlEntry getUrlEntry() {
        ConfigArray jsonArray = RemoteConfig.getInstance().getJsonArray("app", "WebNotifyUrlList");
        MediaLibraryUtils.UrlEntry urlEntry = new MediaLibraryUtils.UrlEntry();
        try {
            if (jsonArray != null && jsonArray.array.length() != 0) {
                Random random = new Random();
                // Random.nextInt(n) needs n > 0, which the length check above guarantees.
                ConfigObject webInfo = jsonArray.getObject(random.nextInt(jsonArray.array.length()));
                urlEntry.videoUrl = webInfo != null ? webInfo.getStringOr("videoUrl", "") : "";
                urlEntry.coverUrl = webInfo != null ? webInfo.getStringOr("coverImageUrl", "") : "";
            } else {
                urlEntry.videoUrl = "";
                urlEntry.coverUrl = "";
            }
        } catch (Exception e) {
            logger.error("jsonArray error", e);
        }
        return urlEntry;
    }
}
