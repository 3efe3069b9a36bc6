/*
 * A cast device backed by a RokuChannelClient for one host and port. Playback commands, media
 * loading and state queries run as tasks on the normal-priority thread pool, and most results
 * reach the caller's callback on the main UI thread. Volume reads and writes answer at once on the
 * caller's thread. Connection happens lazily inside the load tasks through connectWithAppLabel,
 * which reuses an already connected client. The static URL helpers supply the title and media type
 * sent with each load.
 */
package roku;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import app.news.NewsActionRunnable2;
import app.player2.ResultCallback2;
import app.parcel.Strings;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

import java.util.Locale;

/**
 * 通过 Roku 频道投屏的设备；与频道的连接在首次投放媒体时建立。
 */
public final class RokuDevice implements CastDevice {

    public static final Logger2 LOG = new Logger2("RokuCastDevice");
    /**
     * Used whenever a constructor receives a port of 0 or less.
     */
    private static final int DEFAULT_PORT = 6791;

    @NonNull
    public final String host;
    public final int port;
    @NonNull
    public final String deviceName;
    @NonNull
    public final RokuChannelClient client;

    /**
     * This constructor builds a fresh client for the host and port; the other one reuses a given
     * client.
     */
    public RokuDevice(@NonNull String host, int port, @Nullable RokuChannelClient.DeviceStatus status) {
        this.host = host;
        this.port = port > 0 ? port : DEFAULT_PORT;
        this.client = new RokuChannelClient(this.host, this.port);
        this.deviceName = buildDeviceName(this.host, status);
    }

    public RokuDevice(@NonNull String host, int port,
                      @Nullable RokuChannelClient.DeviceStatus status,
                      @NonNull RokuChannelClient sharedClient) {
        this.host = host;
        this.port = port > 0 ? port : DEFAULT_PORT;
        this.client = sharedClient;
        this.deviceName = buildDeviceName(this.host, status);
    }

    @NonNull
    public static String buildDeviceName(@NonNull String host, @Nullable RokuChannelClient.DeviceStatus status) {
        String appName = status != null ? status.app : null;
        if (appName == null || appName.length() == 0) {
            appName = "One Player";
        }
        return Strings.concat(appName, " (", host, ")");
    }

    @Override
    public CastDeviceType getCastDeviceType() {
        return CastDeviceType.ROKU;
    }

    @Override
    public void getMediaDuration(@NonNull OnComplete<Long> callback) {
        // The channel reports duration with its playback state; no reply reads as 0 (unknown).
        runAsync(() -> {
            RokuChannelClient.PlaybackState state = client.fetchState();
            // When the channel gives no state, 0 is reported.
            AppContext.runOnMainUiThread(new PostLongToListener(callback::onComplete, state != null ? state.durationMs : 0L));
        });
    }

    public static void runAsync(@NonNull Runnable runnable) {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void play(@NonNull OnComplete<Boolean> callback) {
        // Play, pause and stop each run as a NewsActionRunnable2 that carries the action name and
        // adapts the OnComplete to a ResultCallback2.
        runAsync(new NewsActionRunnable2(this, "play", (ResultCallback2<Boolean>) callback::onComplete));
    }

    /**
     * Volume is not supported and reports -1 at once; setVolume likewise reports false at once.
     */
    @Override
    public void getVolumePercentage(@NonNull OnComplete<Float> callback) {
        callback.onComplete(-1F);
    }

    @Override
    public int getMinVolumeValue() {
        return -1;
    }

    @Override
    public int getMaxVolumeValue() {
        return -1;
    }

    @Override
    public void markDeviceSelected(Context context, boolean selected) {
    }

    @Override
    public boolean setPosition(long positionMs) {
        // Seeking is synchronous and runs on the caller's thread, unlike the other commands.
        return client.sendControl(positionMs, "seek");
    }

    @Override
    public void getCastDeviceState(@NonNull CastDeviceState playbackState, long startTime,
                                   @NonNull OnComplete<CastDeviceState> callback) {
        // The given state and start time let RokuPlaybackStateTask keep reporting TRANSITIONING
        // for a while after a load.
        runAsync(new RokuPlaybackStateTask(this, playbackState, startTime, callback));
    }

    @Override
    public void setVolume(float volume, @NonNull OnComplete<Boolean> callback) {
        callback.onComplete(Boolean.FALSE);
    }

    @Override
    public void loadUrl(Context context, String url,
                        @NonNull OnComplete<Boolean> callback) {
        runAsync(new RokuConnectCheckTask(this, context, url, (cast.media.ResultCallback2<Boolean>) callback::onComplete));
    }

    @Override
    public void pause(@NonNull OnComplete<Boolean> listener) {
        runAsync(new NewsActionRunnable2(this, "pause", (ResultCallback2<Boolean>) listener::onComplete));
    }

    @Override
    public void loadImageUrl(Context context, String url, int imageType, @NonNull OnComplete<Boolean> callback) {
        // The image type argument is not passed on; RokuMediaSupportTask always sends the media as
        // an image.
        runAsync(new RokuMediaSupportTask(this, context, url, callback));
    }

    @Override
    public void resume(long position, @NonNull OnComplete<Boolean> callback) {
        // RokuSeekPlayTask seeks first when position is above 0, then plays.
        runAsync(new RokuSeekPlayTask(this, position, callback));
    }

    @Override
    public void release() {
    }

    @Override
    public void stop(@NonNull OnComplete<Boolean> callback) {
        runAsync(new NewsActionRunnable2(this, "stop", (ResultCallback2<Boolean>) callback::onComplete));
    }

    public boolean isPlaying() {
        return false;
    }

    @Override
    public void getPosition(@NonNull OnComplete<Long> listener) {
        // The position comes with the channel's playback state; no reply reads as 0.
        runAsync(() -> {
            RokuChannelClient.PlaybackState state = client.fetchState();
            AppContext.runOnMainUiThread(new PostLongToListener(listener::onComplete, state != null ? state.positionMs : 0L));
        });
    }

    public int getStatus() {
        return 5;
    }

    @Override
    public boolean equals(CastDevice o) {
        if (o instanceof RokuCastDevice) {
            return host.equals(((RokuCastDevice) o).deviceInfo.host);
        }
        if (o instanceof RokuDevice) {
            RokuDevice other = (RokuDevice) o;
            return host.equals(other.host) && port == other.port;
        }
        return false;
    }

    @Override
    public String getDisplayName() {
        return deviceName;
    }

    /**
     * 连接 Roku channel，已连接时直接返回。
     */
    public boolean connectToChannel(@NonNull String appLabel) {
        RokuChannelClient client = this.client;
        // An existing connection is reused, so repeated loads do not reconnect.
        if (client.isConnected()) {
            return true;
        }
        boolean connected = client.connect(appLabel);
        if (!connected) {
            LOG.error("Failed to connect with Roku channel: " + host, null);
        }
        return connected;
    }

    /**
     * Resolves the app's label for the channel connection, falling back to "OnePlayer" when the
     * label is empty or its lookup throws.
     */
    public boolean connectWithAppLabel(@NonNull Context context) {
        String appLabel;
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (label != null && label.length() > 0) {
                appLabel = label.toString();
            } else {
                appLabel = "OnePlayer";
            }
        } catch (RuntimeException e) {
            LOG.error("Failed to resolve app label for Roku connect", e);
            appLabel = "OnePlayer";
        }
        return connectToChannel(appLabel);
    }

    @NonNull
    public static String getMediaType(@NonNull String url) {
        // Only the path part is tested, case-insensitively; for example "clip.MP3?t=1" gives
        // "audio" and "movie.mkv" gives "video".
        String lower = stripQueryAndFragment(url).toLowerCase(Locale.US);
        if (lower.endsWith(".mp3")
                || lower.endsWith(".aac")
                || lower.endsWith(".m4a")
                || lower.endsWith(".flac")
                || lower.endsWith(".wav")
                || lower.endsWith(".ogg")) {
            return "audio";
        }
        if (lower.endsWith(".jpg")
                || lower.endsWith(".jpeg")
                || lower.endsWith(".png")
                || lower.endsWith(".webp")
                || lower.endsWith(".gif")) {
            return "image";
        }
        return "video";
    }

    @NonNull
    public static String getFileNameFromUrl(@NonNull String url) {
        // The last path segment is taken and URL-decoded; for example "a/b/My%20Song.mp3?x=1"
        // gives "My Song.mp3".
        String filename = stripQueryAndFragment(url);
        int lastSlash = filename.lastIndexOf('/');
        if (lastSlash >= 0) {
            filename = filename.substring(lastSlash + 1);
        }
        // A URL ending in a slash leaves an empty name, which becomes "OnePlayer media".
        if (filename == null || filename.length() == 0) {
            return "OnePlayer media";
        }
        try {
            // Plus signs are escaped first so URLDecoder keeps them as literal '+' instead of
            // turning them into spaces.
            String decoded = java.net.URLDecoder.decode(filename.replace("+", "%2B"), "UTF-8");
            if (decoded != null && decoded.length() != 0) {
                return decoded;
            }
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) {
            return filename;
        }
        return filename;
    }

    @NonNull
    public static String stripQueryAndFragment(@NonNull String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0) {
            end = Math.min(end, fragment);
        }
        return url.substring(0, end);
    }
}
