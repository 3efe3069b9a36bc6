/*
 * Picks one website-notification entry at random from the remote-config array WebNotifyUrlList in
 * the app section and returns its videoUrl and coverImageUrl values; an absent or empty array
 * gives two empty strings.
 */
package app.notification;

import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import java.util.Random;

import app.logging.Logger2;

public final class NotificationRemoteConfig {

    public static final Logger2 logger = new Logger2("NotificationRemoteConfigHelper");

    /**
     * One website-notification entry of the remote WebNotifyUrlList: the page to open and its
     * cover image.
     */
    public static final class UrlEntry {
        public String videoUrl;
        public String coverUrl;
    }


    public static UrlEntry getUrlEntry() {
        ThJSONArray jsonArray = AppRemoteConfigController.getInstance().getJsonArray("app", "WebNotifyUrlList", null);
        UrlEntry urlEntry = new UrlEntry();
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                Random random = new Random();
                // nextInt(length) yields an index from 0 to length-1, so with three entries each
                // is picked about a third of the time; the length check above keeps nextInt from
                // getting zero, which it rejects.
                ThJSONObject webInfo = jsonArray.getJSONObject(random.nextInt(jsonArray.length()));
                urlEntry.videoUrl = webInfo != null ? webInfo.getString("videoUrl", "") : "";
                urlEntry.coverUrl = webInfo != null ? webInfo.getString("coverImageUrl", "") : "";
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
