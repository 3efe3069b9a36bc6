/*
 * Adapts one MediaRouter route to the app's CastDevice interface, delegating to the
 * GoogleCastController it is given and to its own GoogleCastImageController. mDisplayType records
 * whether the last successful load put an image or other media on the receiver. play, pause,
 * resume and stop branch on it: images go to the image controller, and everything else goes to the
 * controller's RemoteMediaClient. The state, duration, position and volume queries read from the
 * controller's current client or session. release releases the controller it was given, session
 * included.
 */
package com.welvelix.thinkcast.googlecast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.Status;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.R;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

public class GoogleCastDevice implements CastDevice {
    private static final ThLog gDebug = ThLog.createCommonLogger("GoogleCastDevice");
    /** 当前显示类型：视频或图片 */
    private DisplayType mDisplayType = DisplayType.Default;
    /**
     * Each device has its own image controller but shares the client of the controller it was
     * given.
     */
    private final GoogleCastImageController mImageController;

    public enum DisplayType {
        Default, Image
    }
    private final MediaRouter.RouteInfo mRouteInfo;

    public interface GoogleCastDeviceCallback {
        void onDeviceClicked(Object object);
    }

    private final GoogleCastController mController;

    /**
     * The route is fixed for the life of the device and identifies it in equals and selection.
     */
    public GoogleCastDevice(final GoogleCastController controller, final MediaRouter.RouteInfo routeInfo) {
        this.mController = controller;
        this.mRouteInfo = routeInfo;
        this.mImageController = new GoogleCastImageController();
    }

    @Override
    public CastDeviceType getCastDeviceType() {
        return CastDeviceType.GOOGLE_CAST;
    }

    @Override
    public String getDisplayName() {
        return mRouteInfo.getName();
    }

    /**
     * This overload takes a CastDevice. Two instances wrapping routes with the same id compare
     * equal even when they are separate objects.
     */
    @Override
    public boolean equals(final CastDevice other) {
        if (!(other instanceof GoogleCastDevice)) {
            return false;
        }
        GoogleCastDevice otherDevice = (GoogleCastDevice) other;
        return mRouteInfo.getId().equals(otherDevice.mRouteInfo.getId());
    }

    @Override
    public void release() {
        if (mController != null) {
            mController.release();
        }
    }

    /**
     * Maps the client's player state to CastDeviceState. For example, IDLE with IDLE_REASON_ERROR
     * gives ERROR, while IDLE with finished, canceled or any other reason gives STOPPED. BUFFERING
     * gives TRANSITIONING, and any state not listed gives NO_MEDIA_PRESENT. Without a controller
     * or client the result is UNKNOWN.
     */
    @Override
    public void getCastDeviceState(final CastDeviceState currentState, final long currentPosition, final OnComplete<CastDeviceState> callback) {
        if (mController != null && mController.getClient() != null) {
            int playerState = mController.getClient().getPlayerState();
            gDebug.d("==============> GoogleCastDevice > getCastDeviceState > state: " + playerState);
            switch (playerState) {
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    callback.onComplete(CastDeviceState.UNKNOWN);
                    return;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    callback.onComplete(CastDeviceState.PLAYING);
                    return;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    callback.onComplete(CastDeviceState.PAUSED);
                    return;
                case MediaStatus.PLAYER_STATE_IDLE:
                    int idleReason = mController.getClient().getIdleReason();
                    gDebug.d("==============> GoogleCastDevice > getCastDeviceState > idle reason: " + idleReason);
                    switch (idleReason) {
                        case MediaStatus.IDLE_REASON_ERROR:
                            callback.onComplete(CastDeviceState.ERROR);
                            break;
                        case MediaStatus.IDLE_REASON_CANCELED:
                        case MediaStatus.IDLE_REASON_FINISHED:
                        default:
                            callback.onComplete(CastDeviceState.STOPPED);
                            break;
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    callback.onComplete(CastDeviceState.TRANSITIONING);
                    break;
                case MediaStatus.PLAYER_STATE_LOADING:
                    callback.onComplete(CastDeviceState.LOADING);
                    break;
                default:
                    callback.onComplete(CastDeviceState.NO_MEDIA_PRESENT);
                    break;
            }
        } else {
            callback.onComplete(CastDeviceState.UNKNOWN);
        }
    }

    @Override
    public void loadUrl(Context context, String url, OnComplete<Boolean> callback) {
        // The title comes from the URL. Unlike loadImageUrl, this path may wait for a session to
        // start before the callback fires.
        mController.load(getTitleFromUrl(context, url), url, result -> {
            if (result) {
                mDisplayType = DisplayType.Default;
            }
            callback.onComplete(result);
        });
    }

    @Override
    public void loadImageUrl(Context context, String url, int rotation, OnComplete<Boolean> callback) {
        // Image loading needs a client that already exists and does not wait for a session.
        if (mController == null || mController.getClient() == null) {
            callback.onComplete(false);
            return;
        }

        mImageController.loadImage(mController.getClient(), context, url, rotation, success -> {
            if (success) {
                mDisplayType = DisplayType.Image;
            }
            callback.onComplete(success);
        });
    }

    /**
     * A URL whose path ends in /videos/clip.mp4 gives the title clip.mp4. A URL with no path
     * segment falls back to the localized video string.
     */
    private String getTitleFromUrl(Context context, String url) {
        Uri fileUri = Uri.parse(url);
        String fileName = fileUri.getLastPathSegment();

        return !TextUtils.isEmpty(fileName) ? fileName : context.getString(R.string.video);
    }

    @Override
    public void play(final OnComplete<Boolean> callback) {
        gDebug.d("==============> GoogleCastDevice > play > start playing, displayType: " + mDisplayType);
        if (mController == null || mController.getClient() == null) {
            callback.onComplete(false);
            return;
        }

        // In image mode play asks the image controller to show the image again, and its own result
        // goes to callback.
        if (mDisplayType == DisplayType.Image) {
            mImageController.displayImage(mController.getClient(), callback);
        } else {
            // The play command is issued without waiting for a result, so true is reported
            // immediately.
            mController.play();
            callback.onComplete(true);
        }
    }

    @Override
    public void stop(final OnComplete<Boolean> callback) {
        gDebug.d("==============> GoogleCastDevice > stop > stopped, displayType: " + mDisplayType);
        if (mController == null || mController.getClient() == null) {
            callback.onComplete(false);
            return;
        }

        if (mDisplayType == DisplayType.Image) {
            // Image mode is left only when stopping the image display succeeds.
            mImageController.stopDisplay(mController.getClient(), success -> {
                if (success) {
                    mDisplayType = DisplayType.Default;
                }
                callback.onComplete(success);
            });
        } else {
            // Same as play: the stop is issued and true is reported without waiting for the
            // receiver.
            mController.stop();
            callback.onComplete(true);
        }
    }

    @Override
    public void markDeviceSelected(final Context context, final boolean selected) {
        // The selected flag becomes selectRoute's isCasting argument, which picks between looking
        // up an enabled route by id and selecting this route directly.
        mController.selectRoute(getRouteInfo(), selected);
    }

    @Override
    public void getVolumePercentage(final OnComplete<Float> callback) {
        if (mController != null) {
            // The controller reports 0 when it holds no session.
            callback.onComplete(mController.getVolumePercentage());
        }
    }

    @Override
    public void setVolume(final float volumePercentage, final OnComplete<Boolean> callback) {
        gDebug.d("==============> GoogleCastDevice > setVolume > setting volume...");
        if (mController != null) {
            // The controller returns nothing about success, so true is reported whenever a
            // controller exists.
            mController.setVolume(volumePercentage);
            callback.onComplete(true);
        } else {
            gDebug.d("==============> GoogleCastDevice > setVolume > mController is null");
            callback.onComplete(false);
        }
    }

    @Override
    public int getMaxVolumeValue() {
        return 0;
    }

    @Override
    public int getMinVolumeValue() {
        return 0;
    }

    @Override
    public void getMediaDuration(final OnComplete<Long> callback) {
        if (mController != null && mController.getClient() != null) {
            // The stream duration is in milliseconds as reported by the client. Without a client
            // the result is 0.
            long duration = mController.getClient().getStreamDuration();
            gDebug.d("==============> GoogleCastDevice > getMediaDuration > duration: " + duration);
            callback.onComplete(duration);
        } else {
            //这里有一个默认时长
            gDebug.d("==============> GoogleCastDevice > getMediaDuration > get duration failed");
            callback.onComplete(0L);
        }
    }

    @Override
    public void getPosition(final OnComplete<Long> callback) {
        if (mController != null && mController.getClient() != null) {
            // The client's estimate of the playback position in milliseconds.
            long position = mController.getClient().getApproximateStreamPosition();
            gDebug.d("==============> GoogleCastDevice > getPosition > position is: " + position);
            callback.onComplete(position);
        }
    }

    @Override
    public boolean setPosition(long position) {
        gDebug.d("==============> GoogleCastDevice > setPosition > setting position, position: " + position);
        // The seek is posted to the main UI thread, and true is returned before it has even been
        // issued.
        AppContext.runOnMainUiThread(() -> {
            if (mController != null) {
                mController.seekTo(position);
            }
        });
        return true;
    }

    @Override
    public void pause(final OnComplete<Boolean> callback) {
        gDebug.d("==============> GoogleCastDevice > pause > pause clicked, displayType: " + mDisplayType);
        if (mController == null || mController.getClient() == null) {
            gDebug.d("==============> GoogleCastDevice > pause > mController or client is null");
            callback.onComplete(false);
            return;
        }

        if (mDisplayType == DisplayType.Image) {
            // Image mode returns straight after delegating, so the media pause below is never sent
            // for images.
            mImageController.pauseDisplay(mController.getClient(), callback);
            return;
        }

        // Unlike play and stop, pause waits for the receiver's status and reports its success.
        mController.getClient().pause().setResultCallback(mediaChannelResult -> {
            Status status = mediaChannelResult.getStatus();
            gDebug.d("==============> GoogleCastDevice > pause > status: " + status);
            callback.onComplete(status.isSuccess());
        });
    }

    @Override
    public void resume(final long position, final OnComplete<Boolean> callback) {
        gDebug.d("==============> GoogleCastDevice > resume > resume clicked, displayType: " + mDisplayType);
        if (mController == null || mController.getClient() == null) {
            callback.onComplete(false);
            return;
        }

        // Resuming an image shows it again. Resuming other media sends play and reports true at
        // once.
        if (mDisplayType == DisplayType.Image) {
            mImageController.displayImage(mController.getClient(), callback);
        } else {
            mController.getClient().play();
            callback.onComplete(true);
        }
    }

    public MediaRouter.RouteInfo getRouteInfo() {
        return mRouteInfo;
    }

    /**
     * Acts only in image mode with a client present; the result is only logged.
     */
    public void displayImage() {
        if (mController != null && mController.getClient() != null && mDisplayType == DisplayType.Image) {
            mImageController.displayImage(mController.getClient(), success -> {
                gDebug.d("==============> GoogleCastDevice > displayImage > success: " + success);
            });
        }
    }

    public void stopImageDisplay() {
        if (mController != null && mController.getClient() != null && mDisplayType == DisplayType.Image) {
            // As in stop, image mode ends only when stopping succeeds.
            mImageController.stopDisplay(mController.getClient(), success -> {
                if (success) {
                    mDisplayType = DisplayType.Default;
                }
                gDebug.d("==============> GoogleCastDevice > stopImageDisplay > success: " + success);
            });
        }
    }

    public void pauseImageDisplay() {
        if (mController != null && mController.getClient() != null && mDisplayType == DisplayType.Image) {
            // Pausing does not change mDisplayType, so a later play or resume shows the image
            // again.
            mImageController.pauseDisplay(mController.getClient(), success -> {
                gDebug.d("==============> GoogleCastDevice > pauseImageDisplay > success: " + success);
            });
        }
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    public boolean isDisplayingImage() {
        return mDisplayType == DisplayType.Image;
    }
}
