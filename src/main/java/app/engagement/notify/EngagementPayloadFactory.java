/*
 * Builds one NotificationPayload for an EngagementType by pairing localized title and body string
 * arrays with content found on the device. That content is a random existing local video or audio
 * file, a cast device from a short DLNA scan, a remote cover image, or a fixed feature list.
 * buildPayload dispatches by type. Each builder caps its template count at the shorter array,
 * resolves an index through resolveSubitemIndex, and fills the template with formatSafely and
 * names from DisplayTextUtils. Builders return null when permission, content or templates are
 * lacking. Image loads and the cast scan block the calling thread, the scan for up to 5 seconds.
 */
package app.engagement.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.audio2.MediaStoreQuery;
import cache.StringCacheKey;
import cache.VideoRecord;
import cast.controller.CastController;
import androidx.core.content.ContextCompat;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.media3.MediaQuery;
import app.media3.StoragePermissionUtils;
import app.cachekey.LocalMediaItem;
import app.notification.NotificationRemoteConfig;
import app.media.helper.AnalyticsTracker;
import app.logging.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Builds local engagement notification payloads for a given type
 * from the media and devices available on this device.
 */
public final class EngagementPayloadFactory {

    public static final Logger2 log = new Logger2("LocalEngagementNotificationPayloadFactory");


    /**
     * Shared by the builders to pick a random file and a random stream count.
     */
    public final Random random;

    public EngagementPayloadFactory() {
        random = new Random();
    }

    /**
     * Uses the default locale, so numbers follow the device's digits. On any format error, such as
     * "%d videos" given a String, the raw template is returned unchanged so a notification still
     * shows.
     */
    @NonNull
    public static String formatSafely(@NonNull String template, Object... args) {
        try {
            return String.format(Locale.getDefault(), template, args);
        } catch (Exception ignored) {
            log.d(null, ignored);
            return template;
        }
    }

    /**
     * Gives the number of usable title/body pairs when two string arrays may differ in length.
     */
    public static int minArrayLength(@ArrayRes int arrayRes1,
                                     @NonNull Context context,
                                     @ArrayRes int arrayRes2) {
        return Math.min(
                context.getResources().getStringArray(arrayRes1).length,
                context.getResources().getStringArray(arrayRes2).length
        );
    }

    /**
     * Resolve subitem index for the given type.
     * If persistedIndex is null, the index stored in preferences for the type is used.
     * An index outside [0, itemCount) resolves to 0.
     */
    public static int resolveSubitemIndex(@NonNull Context context,
                                          @NonNull EngagementType type,
                                          int itemCount,
                                          @Nullable Integer persistedIndex) {
        int index;
        if (persistedIndex == null) {
            // The preference key is the prefix plus the type key, such as
            // "..._subitem_index_local_video". An unset preference reads as 0.
            index = AnalyticsTracker.PREFS.getInt(context, 0,
                    "local_engagement_notification_subitem_index_".concat(type.key));
        } else {
            index = persistedIndex;
        }
        // Example: with itemCount 3, a stored 5 or a given -1 resolves to 0. An itemCount of 0
        // also yields 0, so callers return before reaching this when they have no templates.
        if (itemCount > 0 && index >= 0 && index < itemCount) {
            return index;
        }
        return 0;
    }

    /**
     * Holds one MediaStore row that passed the path and file-existence checks. name is the file's
     * name on disk, and mimeType may be null.
     */
    public static final class VideoItem {
        public final long id;
        @NonNull public final String path;
        @NonNull public final String name;
        @Nullable public final String mimeType;

        public VideoItem(long id, @NonNull String path, @NonNull String name, @Nullable String mimeType) {
            this.id = id;
            this.path = path;
            this.name = name;
            this.mimeType = mimeType;
        }
    }

    /**
     * Example: LOCAL_MUSIC with index 2 gives "local_music_2".
     */
    @NonNull
    public static String buildItemKey(@NonNull EngagementType type, int subitemIndex) {
        return type.key + "_" + subitemIndex;
    }

    /**
     * A null index means the persisted index for the type is used. applyFeatureToggleChecks only
     * matters for CAST_DEVICE. NEWS_ARTICLE and any other type give null.
     */
    @Nullable
    public final NotificationPayload buildPayload(@NonNull Context context,
                                          @NonNull EngagementType type,
                                          @Nullable Integer index,
                                          boolean applyFeatureToggleChecks) {
        switch (type) {
            case VIDEO_STREAM:
                return buildVideoStreamPayload(context, type, index);
            case LOCAL_VIDEO:
                return buildLocalVideoPayload(context, type, index);
            case LOCAL_MUSIC:
                return buildLocalMusicPayload(context, type, index);
            case FEATURE_RECOMMENDATION:
                return buildFeaturePayload(context, type, index);
            case CAST_DEVICE:
                return buildCastDevicePayload(context, type, index, applyFeatureToggleChecks);
            case NEWS_ARTICLE:
                return null;
            default:
                return null;
        }
    }

    @Nullable
    private NotificationPayload buildVideoStreamPayload(@NonNull Context context,
                                               @NonNull EngagementType type,
                                               @Nullable Integer persistedIndex) {
        String[] titles = context.getResources().getStringArray(R.array.local_engagement_video_stream_titles);
        String[] bodies = context.getResources().getStringArray(R.array.local_engagement_video_stream_bodies);
        // Only indexes present in both arrays can be used, so the shorter length bounds the
        // choice.
        int count = Math.min(titles.length, bodies.length);
        if (count <= 0) {
            return null;
        }

        int index = resolveSubitemIndex(context, type, count, persistedIndex);
        // Random count between 1 and 5 shown in the notification text
        int estimatedVideoCount = random.nextInt(5) + 1;
        // With an empty cover URL the payload has no large icon and no network load is made.
        String imageUrl = NotificationRemoteConfig.getUrlEntry().coverUrl;
        Bitmap largeIcon = TextUtils.isEmpty(imageUrl) ? null : NotificationImageLoader.loadBitmap(context, imageUrl);
        String itemKey = buildItemKey(type, index);
        // The same random count fills both templates and is also passed to the payload as a
        // number.
        String title = formatSafely(titles[index], estimatedVideoCount);
        String message = formatSafely(bodies[index], estimatedVideoCount);
        return new NotificationPayload(type, "video_stream", index, itemKey, "", "",
                title, message, largeIcon, estimatedVideoCount,
                "news_tab", "");
    }

    @Nullable
    private NotificationPayload buildLocalVideoPayload(@NonNull Context context,
                                              @NonNull EngagementType type,
                                              @Nullable Integer persistedIndex) {
        // The builder proceeds if either the helper reports read access or the version-specific
        // permission is granted (0 is PERMISSION_GRANTED). That permission is READ_MEDIA_VIDEO
        // from API 33 and READ_EXTERNAL_STORAGE before it.
        if (!StoragePermissionUtils.hasReadStoragePermission(context)
                && ContextCompat.checkSelfPermission(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            return null;
        }

        String[] titles = context.getResources().getStringArray(R.array.local_engagement_local_video_titles);
        String[] bodies = context.getResources().getStringArray(R.array.local_engagement_local_video_bodies);
        int count = Math.min(titles.length, bodies.length);
        if (count <= 0) {
            return null;
        }

        int index = resolveSubitemIndex(context, type, count, persistedIndex);
        VideoItem videoItem = null;

        MediaQuery.VideoCursor cursor = null;
        try {
            cursor = MediaQuery.queryVideoCursor(0, context);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<VideoItem> items = new ArrayList<>();
                do {
                    String path = cursor.getPath();
                    // In a do-while loop, continue jumps to the moveToNext condition, so skipped
                    // rows still advance the cursor.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    // MediaStore rows can point to deleted files, so only paths that exist on disk
                    // are candidates.
                    if (!file.exists()) {
                        continue;
                    }
                    items.add(new VideoItem(
                            cursor.getId(),
                            path,
                            file.getName(),
                            cursor.cursor.getString(cursor.mimeTypeColumn)
                    ));
                } while (cursor.moveToNext());
                if (!items.isEmpty()) {
                    // Each existing video has an equal chance. With none, videoItem stays null and
                    // the method returns null.
                    videoItem = items.get(random.nextInt(items.size()));
                }
            }
        } catch (Exception e) {
            log.d(null, e);
        } finally {
            // Closing in finally releases the cursor on success, on skip and on failure alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (videoItem == null) {
            return null;
        }

        String videoName = videoItem.name;
        String fallbackName = context.getString(R.string.local_engagement_fallback_video_name);
        // The truncated name fills the visible text, while the untruncated sanitized name goes
        // into the payload.
        String displayVideoName = DisplayTextUtils.truncateDisplayName(videoName, fallbackName);
        String videoPlainName = DisplayTextUtils.pickDisplayName(videoName, fallbackName);
        String itemKey = buildItemKey(type, index);
        String title = formatSafely(titles[index], displayVideoName);
        String message = formatSafely(bodies[index], displayVideoName);
        // The Glide model is a LocalMediaItem built from the path and MIME type rather than a URL.
        Bitmap largeIcon = TextUtils.isEmpty(videoItem.path) ? null : NotificationImageLoader.loadBitmap(
                context,
                new LocalMediaItem(videoItem.path, videoItem.mimeType));
        return new NotificationPayload(type, "local_video", index, itemKey,
                String.valueOf(videoItem.id), videoPlainName,
                title, message, largeIcon, 0,
                "local_video_player", "");
    }

    @Nullable
    private NotificationPayload buildLocalMusicPayload(@NonNull Context context,
                                              @NonNull EngagementType type,
                                              @Nullable Integer persistedIndex) {
        // This is the same permission rule as for video, but with READ_MEDIA_AUDIO on API 33 and
        // above.
        if (!StoragePermissionUtils.hasReadStoragePermission(context)
                && ContextCompat.checkSelfPermission(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            return null;
        }

        // The audio list is fetched before the templates are read, so a device with no audio
        // returns early.
        ArrayList<VideoRecord> audios = MediaStoreQuery.getAllAudios(context);
        if (audios.isEmpty()) {
            return null;
        }

        String[] titles = context.getResources().getStringArray(R.array.local_engagement_local_music_titles);
        String[] bodies = context.getResources().getStringArray(R.array.local_engagement_local_music_bodies);
        int count = Math.min(titles.length, bodies.length);
        if (count <= 0) {
            return null;
        }

        int index = resolveSubitemIndex(context, type, count, persistedIndex);
        ArrayList<VideoRecord> valid = new ArrayList<>();
        // Null records, empty paths and files no longer on disk are skipped before the random
        // pick.
        for (VideoRecord audio : audios) {
            if (audio == null || TextUtils.isEmpty(audio.filePath)) {
                continue;
            }
            if (new File(audio.filePath).exists()) {
                valid.add(audio);
            }
        }
        if (valid.isEmpty()) {
            return null;
        }

        VideoRecord selected = valid.get(random.nextInt(valid.size()));
        // An audio file with an empty title is named by its file name instead.
        String songName = TextUtils.isEmpty(selected.title) ? new File(selected.filePath).getName() : selected.title;
        String fallbackName = context.getString(R.string.local_engagement_fallback_music_name);
        String displaySongName = DisplayTextUtils.truncateDisplayName(songName, fallbackName);
        String songPlainName = DisplayTextUtils.pickDisplayName(songName, fallbackName);
        String itemKey = buildItemKey(type, index);
        String title = formatSafely(titles[index], displaySongName);
        String message = formatSafely(bodies[index], displaySongName);
        Bitmap largeIcon = TextUtils.isEmpty(selected.filePath) ? null : NotificationImageLoader.loadBitmap(
                context,
                new StringCacheKey(selected.filePath));
        // The file size, stringified, fills the slot where the video payload passes the media id.
        return new NotificationPayload(type, "local_music", index, itemKey,
                String.valueOf(selected.fileSize), songPlainName,
                title, message, largeIcon, 0,
                "local_music_player", "");
    }

    @Nullable
    private NotificationPayload buildFeaturePayload(@NonNull Context context,
                                           @NonNull EngagementType type,
                                           @Nullable Integer persistedIndex) {
        String[] titles = context.getResources().getStringArray(R.array.local_engagement_feature_titles);
        String[] bodies = context.getResources().getStringArray(R.array.local_engagement_feature_bodies);
        // At most six templates are used, one for each feature action in the array below.
        int count = Math.min(new int[]{1, 2, 3, 4, 5, 6}.length, Math.min(titles.length, bodies.length));
        if (count <= 0) {
            return null;
        }

        int index = resolveSubitemIndex(context, type, count, persistedIndex);
        // The index maps directly to an action: index 0 gives 1 and index 5 gives 6.
        int featureAction = new int[]{1, 2, 3, 4, 5, 6}[index];
        String featureAlias = BootstrapCallbacks.typeName(featureAction);
        String itemKey = buildItemKey(type, index);
        String title = titles[index];
        String message = bodies[index];
        String intentSource = "video_tab";
        // Actions 2, 3 and 4 open the music, cast and news tabs, while 1, 5 and 6 keep
        // "video_tab".
        switch (featureAction) {
            case 1:
            case 5:
            case 6:
                break;
            case 2:
                intentSource = "music_tab";
                break;
            case 3:
                intentSource = "cast_tab";
                break;
            case 4:
                intentSource = "news_tab";
                break;
            default:
                throw null;
        }
        return new NotificationPayload(type, featureAlias, index, itemKey,
                "", "",
                title, message, null, 0,
                intentSource, "");
    }

    @Nullable
    private NotificationPayload buildCastDevicePayload(@NonNull Context context,
                                              @NonNull EngagementType type,
                                              @Nullable Integer persistedIndex,
                                              boolean applyFeatureToggleChecks) {
        // The remote flag is read only when the caller asks for toggle checks, and it defaults to
        // enabled.
        if (applyFeatureToggleChecks
                && !AppRemoteConfigController.getInstance().getBoolean("app", "LocalEngagementNotifyCastScanEnabled", true)) {
            return null;
        }

        CastController controller = CastController.getInstance();
        LocalCastDeviceScanner.CastDeviceInfo castDevice = null;
        // Scan only while no device is connected, waiting up to 5 seconds for a result
        if (controller.playingDevice == null) {
            // The callback is handed the latch and the reference. await returns on countdown or
            // after 5000 ms, and a timeout just falls through with whatever the reference holds.
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<LocalCastDeviceScanner.CastDeviceInfo> reference = new AtomicReference<>();
            try {
                controller.startDlna(context, new CastScanCallback(context, controller, reference, latch));
                latch.await(5000L, TimeUnit.MILLISECONDS);
                castDevice = reference.get();
                if (castDevice == null) {
                    // When the callback left nothing, the controller is asked directly for a
                    // device.
                    castDevice = LocalCastDeviceScanner.findDevice(controller);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers up the stack still see the
                // interruption. No payload is built.
                Thread.currentThread().interrupt();
                castDevice = null;
            } catch (Exception e) {
                LocalCastDeviceScanner.logger.d(null, e);
                castDevice = null;
            } finally {
                // The scan is stopped after success, timeout or failure alike.
                controller.stopDlna();
            }
        }
        // A device that is already playing skips the scan, so it also ends here with null.
        if (castDevice == null) {
            return null;
        }

        String deviceName = castDevice.name;
        String protocolName = castDevice.protocol;
        String[] titles = context.getResources().getStringArray(R.array.local_engagement_cast_device_titles);
        String[] bodies = context.getResources().getStringArray(R.array.local_engagement_cast_device_bodies);
        int count = Math.min(titles.length, bodies.length);
        if (count <= 0) {
            return null;
        }

        int index = resolveSubitemIndex(context, type, count, persistedIndex);
        String fallbackName = context.getString(R.string.local_engagement_fallback_cast_device_name);
        String castDisplayName = DisplayTextUtils.truncateDisplayName(deviceName, fallbackName);
        String castPlainName = DisplayTextUtils.pickDisplayName(deviceName, fallbackName);
        String itemKey = buildItemKey(type, index);
        String title = formatSafely(titles[index], castDisplayName);
        String message = formatSafely(bodies[index], castDisplayName);
        // An empty protocol is reported as "cast".
        String showcaseAlias = TextUtils.isEmpty(protocolName) ? "cast" : protocolName;
        return new NotificationPayload(type, "cast_device", index, itemKey,
                "", castPlainName,
                title, message, null, 0,
                "cast_tab", showcaseAlias);
    }
}
