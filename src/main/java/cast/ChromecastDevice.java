/*
 * Wraps one MediaRouter route as a thinkcast CastDevice and turns each device call into calls on
 * the RemoteMediaClient or CastSession that the shared CastController holds. Each playback, query
 * or volume method looks that client or session up afresh and answers false, 0 or UNKNOWN when
 * there is none. Media loads are registered with the controller under a generation number. They
 * are then sent at once, or parked in the controller's pendingAction while onDeviceClicked
 * connects the route. While loadMode is Image, play, pause, resume and stop address the
 * GoogleCastImageController instead of the media client.
 */
package cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.welvelix.common.AppContext;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.googlecast.GoogleCastImageController;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

import app.logging.Logger2;

import java.io.IOException;
import app.model.TextTriple;
import app.player2.ResultCallback2;
import cast.media.MediaUtils;

/**
 * One Google Cast route in the cast list. Loads go through the route's CastController, which
 * waits for the session, times the load out and watches the receiver for unsupported files.
 */
public final class ChromecastDevice implements CastDevice {

    public static final Logger2 LOG = new Logger2("GoogleCastDevice");

    /**
     * What the receiver shows after the last successful load: media (Default) or an image.
     */
    public enum LoadMode {
        Default, Image
    }

    /**
     * May be null; then loads and commands report false, queries report 0 or UNKNOWN, and
     * selecting the route does nothing.
     */
    @Nullable
    public final CastController controller;
    @NonNull
    public final RouteInfo route;
    /**
     * Read by play, pause, resume and stop to choose between the media client and the image
     * display; a successful image stop sets it back to Default.
     */
    @NonNull
    public LoadMode loadMode = LoadMode.Default;

    /**
     * One image controller per device object, so the image state it keeps belongs to this route
     * wrapper.
     */
    public final GoogleCastImageController imageController = new GoogleCastImageController();

    public ChromecastDevice(@Nullable CastController controller, @NonNull RouteInfo route) {
        this.controller = controller;
        this.route = route;
    }

    @Nullable
    private RemoteMediaClient client() {
        // Null both without a controller and while the controller has no connected client, so
        // callers cannot tell the two apart.
        return controller == null ? null : controller.remoteMediaClient;
    }

    @Override
    public CastDeviceType getCastDeviceType() {
        return CastDeviceType.GOOGLE_CAST;
    }

    @Override
    public String getDisplayName() {
        return route.getName();
    }

    /**
     * The same route id means the same device, whatever wrapper object holds it.
     */
    @Override
    public boolean equals(CastDevice other) {
        // A null or non-Chromecast device is never equal, since instanceof is false for it.
        return other instanceof ChromecastDevice && route.getId().equals(((ChromecastDevice) other).route.getId());
    }

    @Override
    public void getCastDeviceState(CastDeviceState lastState, long transitionTime, OnComplete<CastDeviceState> callback) {
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(CastDeviceState.UNKNOWN);
            return;
        }
        // The receiver's current player state decides the answer; BUFFERING is reported as
        // TRANSITIONING.
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                callback.onComplete(CastDeviceState.PLAYING);
                return;
            case MediaStatus.PLAYER_STATE_PAUSED:
                callback.onComplete(CastDeviceState.PAUSED);
                return;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                callback.onComplete(CastDeviceState.TRANSITIONING);
                return;
            case MediaStatus.PLAYER_STATE_LOADING:
                callback.onComplete(CastDeviceState.LOADING);
                return;
            case MediaStatus.PLAYER_STATE_IDLE:
                // Only an error ends as ERROR; finished, cancelled and other idle reasons stop.
                callback.onComplete(client.getIdleReason() == MediaStatus.IDLE_REASON_ERROR
                        ? CastDeviceState.ERROR : CastDeviceState.STOPPED);
                return;
            // Any other player state code, such as an unknown one, reads as UNKNOWN.
            default:
                callback.onComplete(CastDeviceState.UNKNOWN);
        }
    }

    @Override
    public void loadUrl(Context context, String url, OnComplete<Boolean> callback) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // The title is the URL's last path segment, e.g. a path ending in /media/clip.mp4 gives
        // "clip.mp4".
        metadata.putString(MediaMetadata.KEY_TITLE, titleOf(url));
        load("video", url, MediaUtils.getVideoMimeType(url), metadata,
                new LoadDefaultCallback(this, callback::onComplete));
    }

    /**
     * Loads a served local file; with audio details (title, artist, cover path) it goes out as a
     * music track with its cover image, else as a video.
     */
    public void loadMedia(Context context, String url, @Nullable TextTriple audio, @Nullable String coverUrl,
                          @NonNull cast.media.ResultCallback2<Boolean> callback) {
        MediaMetadata metadata;
        String contentType;
        if (audio != null) {
            metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
            // An empty or missing track title falls back to the file name taken from the URL.
            metadata.putString(MediaMetadata.KEY_TITLE, !TextUtils.isEmpty(audio.first) ? audio.first : titleOf(url));
            if (!TextUtils.isEmpty(audio.second)) {
                metadata.putString(MediaMetadata.KEY_ARTIST, audio.second);
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                // The cover image is attached only when a non-empty cover URL is given.
                metadata.addImage(new WebImage(Uri.parse(coverUrl)));
            }
            contentType = MediaUtils.getAudioMimeType(url);
        } else {
            metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, titleOf(url));
            contentType = MediaUtils.getVideoMimeType(url);
        }
        // The media type string ("audio" or "video") goes to the controller with the URL and MIME
        // type for its pending-load record.
        load(audio != null ? "audio" : "video", url, contentType, metadata,
                new LoadFallbackCallback(this, callback::onResult));
    }

    private static String titleOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment keeps the whole URL as its title.
        return TextUtils.isEmpty(name) ? url : name;
    }

    /**
     * Registers the load with the controller, then sends it once a session is there: at once when
     * connected, else after the route is selected and the session starts.
     */
    private void load(String mediaType, String url, String contentType, MediaMetadata metadata,
                      ResultCallback2<Boolean> callback) {
        CastController castController = controller;
        // Without a controller nothing is registered and the caller hears false at once.
        if (castController == null) {
            callback.onResult(false);
            return;
        }
        castController.restoreSession();
        // The returned generation tags this load; once a later load or a reset moves the
        // controller's generation on, the checks in send and in the result callback drop this
        // load's work.
        final int generation = castController.startPendingLoad(mediaType, url, contentType, callback);
        Runnable send = () -> {
            // send may run long after it was built, when the parked action runs; if another load
            // started meanwhile it stops here.
            if (!castController.isCurrentLoad(generation, "load", url, contentType)) {
                return;
            }
            RemoteMediaClient client = castController.remoteMediaClient;
            // The session can still be missing when a parked send runs, e.g. if the connect did
            // not succeed; failLoadWithoutSession then answers the caller.
            if (client == null) {
                castController.failLoadWithoutSession("load", url, contentType, callback);
                return;
            }
            // A buffered stream with the MIME type from MediaUtils; autoplay is set so playback
            // starts without a separate play call.
            MediaInfo mediaInfo = new MediaInfo.Builder(url)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(contentType)
                    .setMetadata(metadata)
                    .build();
            castController.logLoadRequest("load", url, contentType);
            client.load(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build())
                    .setResultCallback(result -> {
                        // A result that arrives after a newer load started is ignored here.
                        if (castController.isCurrentLoad(generation, "load", url, contentType)) {
                            castController.handleLoadResult("load", url, contentType, result, callback, generation, true);
                        }
                    });
        };
        // With a connected client the load is sent on the spot; otherwise it is parked and the
        // route is selected. Parking overwrites any earlier pendingAction, whose generation check
        // would fail anyway.
        if (castController.remoteMediaClient != null) {
            send.run();
        } else {
            castController.pendingAction = send;
            castController.onDeviceClicked(route, true);
        }
    }

    @Override
    public void loadImageUrl(Context context, String url, int rotation, OnComplete<Boolean> callback) {
        // Images need a connected session; unlike media loads they are not queued.
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(false);
            return;
        }
        // The image callback gets this device as well as the caller's callback.
        ImageLoadCallback loaded = new ImageLoadCallback(this, callback);
        imageController.loadImage(client, context, url, rotation, loaded::onResult);
    }

    @Override
    public void play(OnComplete<Boolean> callback) {
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(false);
            return;
        }
        // In image mode play shows the image again rather than starting media.
        if (loadMode == LoadMode.Image) {
            imageController.displayImage(client, callback);
        } else {
            // play and stop are not awaited: true only says the request was issued.
            client.play();
            callback.onComplete(true);
        }
    }

    @Override
    public void stop(OnComplete<Boolean> callback) {
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(false);
            return;
        }
        if (loadMode == LoadMode.Image) {
            // loadMode returns to Default only on a successful stop; after a failed stop later
            // calls still go to the image display.
            imageController.stopDisplay(client, success -> {
                if (success) {
                    loadMode = LoadMode.Default;
                }
                callback.onComplete(success);
            });
        } else {
            client.stop();
            callback.onComplete(true);
        }
    }

    @Override
    public int getMinVolumeValue() {
        // Both bounds are 0; volume goes through the fraction-based methods below.
        return 0;
    }

    @Override
    public int getMaxVolumeValue() {
        return 0;
    }

    @Override
    public void getVolumePercentage(OnComplete<Float> callback) {
        // The session holds the device volume (0-1); no session reads as 0.
        CastSession session = controller == null ? null : controller.castSession;
        callback.onComplete(session == null ? 0F : (float) session.getVolume());
    }

    @Override
    public void setVolume(float volumePercentage, OnComplete<Boolean> callback) {
        // The fraction is passed to the session unchanged, e.g. 0.5 asks for half volume; an
        // IOException from the session is logged and reported as false.
        CastSession session = controller == null ? null : controller.castSession;
        if (session == null) {
            callback.onComplete(false);
            return;
        }
        try {
            session.setVolume(volumePercentage);
            callback.onComplete(true);
        } catch (IOException e) {
            LOG.error(null, e);
            callback.onComplete(false);
        }
    }

    @Override
    public void getMediaDuration(OnComplete<Long> callback) {
        RemoteMediaClient client = client();
        // Duration and position are in milliseconds, as RemoteMediaClient reports them; 0 without
        // a client.
        callback.onComplete(client == null ? 0L : client.getStreamDuration());
    }

    @Override
    public void getPosition(OnComplete<Long> callback) {
        RemoteMediaClient client = client();
        callback.onComplete(client == null ? 0L : client.getApproximateStreamPosition());
    }

    /**
     * The seek runs on the main thread; true only says it was queued.
     */
    @Override
    public boolean setPosition(long position) {
        AppContext.runOnMainUiThread(new SeekTask(this, position));
        return true;
    }

    @Override
    public void pause(OnComplete<Boolean> callback) {
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(false);
            return;
        }
        if (loadMode == LoadMode.Image) {
            imageController.pauseDisplay(client, callback);
            return;
        }
        // Unlike play and stop, pause reports the receiver's answer through PauseResultCallback
        // instead of true at once.
        client.pause().setResultCallback(new PauseResultCallback(callback));
    }

    @Override
    public void resume(long position, OnComplete<Boolean> callback) {
        RemoteMediaClient client = client();
        if (client == null) {
            callback.onComplete(false);
            return;
        }
        // resume does what play does: in image mode the image is shown again, else the client
        // plays.
        if (loadMode == LoadMode.Image) {
            imageController.displayImage(client, callback);
        } else {
            client.play();
            callback.onComplete(true);
        }
    }

    @Override
    public void markDeviceSelected(Context context, boolean selected) {
        // Selection and deselection are handed to the controller, which owns the session for this
        // route.
        if (controller != null) {
            controller.onDeviceClicked(route, selected);
        }
    }

    @Override
    public void release() {
    }
}
