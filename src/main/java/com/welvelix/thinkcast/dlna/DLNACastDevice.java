/*
 * Adapts one UPnP device to the CastDevice contract by sending each request to either a video-play
 * controller or an image-display controller. The mDisplayType field decides which controller play,
 * pause, resume, stop and the state query use. A successful image load sets it to Image, and a
 * successful video load or image stop sets it back to Default. Volume, duration, position and seek
 * always use the video controller. Most operations run their blocking controller call on a new
 * ThThread and post the result to OnComplete on the main UI thread. setPosition and the min/max
 * volume getters block the caller instead.
 */
package com.welvelix.thinkcast.dlna;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.CastUtils;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.dlna.engine.DLNAImageDisplayController;
import com.welvelix.thinkcast.dlna.engine.DLNAVideoPlayController;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

import org.cybergarage.upnp.Device;

public class DLNACastDevice implements CastDevice {
    private static final ThLog gDebug = ThLog.createCommonLogger(DLNACastDevice.class.getSimpleName());

    private static final int MIN_VOLUME = 0;
    private static final int MAX_VOLUME = 100;

    /**
     * Its UDN is the identity that equals(CastDevice) compares.
     */
    private final Device mUPNPDevice;
    private final DLNAVideoPlayController mDlnaVideoPlayController;
    private final DLNAImageDisplayController mDlnaImageDisplayController;
    /**
     * Starts as Default, so a fresh wrapper sends every playback call to the video controller.
     */
    private DisplayType mDisplayType = DisplayType.Default;
    private int mMaxVolume;// 可能会等于0，表示获取不到。
    private int mLastVolume;// 上一次的音量值，当获取的音量值-1时使用。
    // 展示类型
    public enum DisplayType {
        Default,    // 用于视频，播放器等
        Image,      // 用于图片
    }

    /**
     * Each wrapper creates its own pair of controllers, so two wrappers of one UPnP device share
     * neither controller objects nor mDisplayType.
     */
    public DLNACastDevice(Device mUPNPDevice) {
        this.mUPNPDevice = mUPNPDevice;
        mDlnaVideoPlayController = new DLNAVideoPlayController();
        mDlnaImageDisplayController = new DLNAImageDisplayController();
    }

    @Override
    public CastDeviceType getCastDeviceType() {
        return CastDeviceType.DLNA;
    }

    @Override
    public String getDisplayName() {
        return mUPNPDevice.getFriendlyName();
    }

    /**
     * Identity is the UDN compared case-insensitively, and any non-DLNA device is unequal. This
     * overloads rather than overrides Object.equals(Object), so it is chosen only where the
     * argument's static type is CastDevice.
     */
    @Override
    public boolean equals(CastDevice device) {
        boolean equal = device instanceof DLNACastDevice;
        if (equal) {
            DLNACastDevice dnlaCastDevice = (DLNACastDevice) device;
            equal = mUPNPDevice.getUDN().equalsIgnoreCase(dnlaCastDevice.mUPNPDevice.getUDN());
        }
        return equal;
    }

    /**
     * oleState is the state the caller last saw, and it is returned unchanged when the transport
     * string matches none of the handled values. transitionTime must come from
     * SystemClock.elapsedRealtime, the clock it is compared with below.
     */
    @Override
    public void getCastDeviceState(CastDeviceState oleState, long transitionTime,
                                   @NonNull OnComplete<CastDeviceState> onComplete) {
        new ThThread(() -> {
            CastDeviceState state = oleState;

            // The query goes to whichever controller matches the current display type.
            String transportState = mDisplayType == DisplayType.Image
                    ? mDlnaImageDisplayController.getTransportState(mUPNPDevice)
                    : mDlnaVideoPlayController.getTransportState(mUPNPDevice);

            // A null reply is reported as NO_MEDIA_PRESENT, whatever the previous state.
            if (transportState == null) {
                AppContext.runOnMainUiThread(() -> onComplete.onComplete(CastDeviceState.NO_MEDIA_PRESENT));
                return;
            }

            if (transportState.equalsIgnoreCase("PLAYING")) {  // 播放中
                state = CastDeviceState.PLAYING;
            } else if (transportState.equalsIgnoreCase("PAUSED_PLAYBACK")) {
                state = CastDeviceState.PAUSED_PLAYBACK;
            } else if (transportState.equalsIgnoreCase("TRANSITIONING")) {     // 播放中，更换视频
                state = CastDeviceState.TRANSITIONING;
            } else if (transportState.equalsIgnoreCase("STOPPED")) { // TRANSITIONING 之后STOPED
                // While the last state was TRANSITIONING, a STOPPED that arrives within 30 s after
                // transitionTime is kept as TRANSITIONING, so a media switch does not look like a
                // stop. For example, transitionTime 100000 with now 120000 gives 20000 < 30000,
                // which stays TRANSITIONING, while now 140000 gives STOPPED. A transitionTime at
                // or after now also yields STOPPED.
                long now = SystemClock.elapsedRealtime();
                /*TRANSITIONING后30秒内的STOPPED仍视为TRANSITIONING*/
                state = (state == CastDeviceState.TRANSITIONING && now > transitionTime
                        && now - transitionTime < 30 * 1000)
                        ? CastDeviceState.TRANSITIONING : CastDeviceState.STOPPED;
            }
            // Copied into an effectively final local so the lambda posted to the main thread can
            // capture it.
            CastDeviceState finalState = state;
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(finalState);
            });
        }).start();
    }

    @Override
    public void loadUrl(Context context, String url,
                        @NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            boolean result = mDlnaVideoPlayController.setAVTransportURI(mUPNPDevice, url);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });

            // On success the mode returns to Default, so later play, pause, resume and stop calls
            // go to the video controller.
            if (result) {
                mDisplayType = DisplayType.Default;
            }
        }).start();
    }

    /**
     * Shortcut for the four-argument overload with imageType 0.
     */
    public void loadImageUrl(Context context, String uri,
                        OnComplete<Boolean> onComplete) {
        loadImageUrl(context, uri, 0, onComplete);
    }

    @Override
    public void loadImageUrl(Context context, String uri, int imageType,
                             OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            boolean result = mDlnaImageDisplayController.setImageURI(mUPNPDevice, uri);
            // The mode flips to Image before the callback is posted, so calls made from inside the
            // callback already go to the image controller.
            if (result) {
                mDisplayType = DisplayType.Image;
            }
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });
        }).start();
    }

    @Override
    public void play(@NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            // In image mode, play shows the image through displayImage instead of starting video
            // playback.
            boolean result = mDisplayType == DisplayType.Image
                    ? mDlnaImageDisplayController.displayImage(mUPNPDevice)
                    : mDlnaVideoPlayController.play(mUPNPDevice);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });
        }).start();
    }

    /**
     * Fire-and-forget: the display result is discarded and nothing is reported back.
     */
    public void displayImage() {
        new ThThread(() -> mDlnaImageDisplayController.displayImage(mUPNPDevice))
                .start();
    }

    @Override
    public void stop(@NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            boolean res;
            // Only a successful image stop resets the mode to Default. If the stop fails, the
            // device stays in image mode and later calls keep going to the image controller.
            if (mDisplayType == DisplayType.Image) {
                res = mDlnaImageDisplayController.stopDisplay(mUPNPDevice);
                if (res) {
                    mDisplayType = DisplayType.Default;
                }
            } else {
                res = mDlnaVideoPlayController.stop(mUPNPDevice);
            }

            boolean finalRes = res;
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(finalRes);
            });
        }).start();
    }

    /**
     * Does the same as the image branch of stop, but without a callback and whatever the current
     * display type.
     */
    public void stopImageDisplay() {
        new ThThread(() -> {
            boolean res;

            res = mDlnaImageDisplayController.stopDisplay(mUPNPDevice);
            if (res) {
                mDisplayType = DisplayType.Default;
            }
        }).start();
    }

    /**
     * Runs synchronously on the caller's thread and always asks the video controller, whatever the
     * display type.
     */
    @Override
    public int getMinVolumeValue() {
        return mDlnaVideoPlayController.getMinVolumeValue(mUPNPDevice);
    }

    @Override
    public int getMaxVolumeValue() {
        return mDlnaVideoPlayController.getMaxVolumeValue(mUPNPDevice);
    }

    @Override
    public void getVolumePercentage(@NonNull OnComplete<Float> onComplete) {
        new ThThread(() -> {

            int curVolume = mDlnaVideoPlayController.getVolume(mUPNPDevice);
            // The maximum is fetched once and cached in mMaxVolume, which setVolume shares. A
            // reported 0 is replaced with MAX_VOLUME (100), so mMaxVolume is non-zero when the
            // division below runs.
            if (mMaxVolume == 0) {
                this.mMaxVolume = getMaxVolumeValue();
                gDebug.d("MaxVolume from remote device: " + mMaxVolume);
                if (mMaxVolume == 0) {
                    // 遥控器上报的音量最大值也可能为0，表示获取不到。此时使用默认最大值
                    mMaxVolume = MAX_VOLUME;
                }
            }
            // minVolume is fetched only for the log; the percentage is curVolume / mMaxVolume,
            // with no offset by the minimum.
            int minVolume = getMinVolumeValue();
            gDebug.d("current volume: " + curVolume + ", maxVolume: " + mMaxVolume
                    + ", minVolume: " + minVolume);

            /*
             *  当拉取到音量值-1时，
             *  使用上次获取的音量值来计算进度
             */
            if (curVolume == -1) {
                // 使用上一次计算得到的音量值，计算音量进度
                curVolume = mLastVolume;
            }
            // 记录当前的音量值
            mLastVolume = curVolume;

            // For example, a current volume of 30 with a maximum of 50 gives 0.6. A reading of -1
            // before any real reading falls back to mLastVolume's initial 0, giving 0.0.
            float finalVolumeValue;
            float volume = curVolume * 1.0f;
            finalVolumeValue = volume / mMaxVolume;

            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(finalVolumeValue);
            });
        }).start();
    }

    @Override
    public void setVolume(float volumePercentageValue, @NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            // Fills the shared cached maximum the same way getVolumePercentage does if it is still
            // 0.
            if (mMaxVolume == 0) {
                this.mMaxVolume = getMaxVolumeValue();
                if (mMaxVolume == 0) {
                    // 遥控器上报的音量最大值也可能为0，表示获取不到。此时使用默认最大值
                    mMaxVolume = MAX_VOLUME;
                }
            }

            int targetVolume;
            // The cast truncates toward zero: 0.333 of 100 gives 33, and 0.6 of 50 gives 30.
            targetVolume = (int)(mMaxVolume * volumePercentageValue);
            gDebug.d("setVolume, volumePercentage: " + volumePercentageValue + ", targetVolume: " + targetVolume);

            boolean result = mDlnaVideoPlayController.setVolume(mUPNPDevice, targetVolume);

            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });
        }).start();
    }

    @Override
    public void getMediaDuration(@NonNull OnComplete<Long> onComplete) {
        new ThThread(() -> {
            // The duration string is parsed as "hh:mm:ss" or "mm:ss" on the main thread; a null or
            // unparsable reply becomes 0 ms.
            String duration = mDlnaVideoPlayController.getMediaDuration(mUPNPDevice);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(CastUtils.timeStringToMilliseconds(duration));
            });
        }).start();
    }

    @Override
    public void getPosition(@NonNull OnComplete<Long> onComplete) {
        new ThThread(() -> {
            // The position string is converted to milliseconds the same way as the duration,
            // giving 0 when it is absent.
            String duration = mDlnaVideoPlayController.getPositionInfo(mUPNPDevice);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(CastUtils.timeStringToMilliseconds(duration));
            });
        }).start();
    }

    /**
     * Unlike the other controls, this blocks the calling thread and returns the seek result
     * directly. The target is sent as "hh:mm:ss", so sub-second parts are dropped.
     */
    @Override
    public boolean setPosition(long position) {
        String time = CastUtils.millisecondsToTimeString(position);
        return mDlnaVideoPlayController.seek(mUPNPDevice, time);
    }

    @Override
    public void pause(@NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            // In image mode, pause goes to pauseDisplay on the image controller.
            boolean result = mDisplayType == DisplayType.Image
                    ? mDlnaImageDisplayController.pauseDisplay(mUPNPDevice)
                    : mDlnaVideoPlayController.pause(mUPNPDevice);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });
        }).start();
    }

    /**
     * Fire-and-forget: the result is discarded and the display type is not changed.
     */
    public void pauseImageDisplay() {
        new ThThread(() -> mDlnaImageDisplayController.pauseDisplay(mUPNPDevice))
                .start();
    }

    /**
     * Fire-and-forget call on the image controller; its result is discarded.
     */
    public void nextImage() {
        new ThThread(() -> mDlnaImageDisplayController.nextImage(mUPNPDevice))
                .start();
    }

    /**
     * Fire-and-forget call on the image controller; its result is discarded.
     */
    public void previousImage() {
        new ThThread(() -> mDlnaImageDisplayController.previousImage(mUPNPDevice))
                .start();
    }

    /**
     * Hands the image controller's metadata string to the callback on the main thread, as it was
     * returned.
     */
    public void getCurrentImageInfo(OnComplete<String> onComplete) {
        new ThThread(() -> {
            String metaInfo = mDlnaImageDisplayController.getCurrentMediaInfo(mUPNPDevice);
            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(metaInfo);
            });
        }).start();
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    public boolean isDisplayingImage() {
        return mDisplayType == DisplayType.Image;
    }

    @Override
    public void resume(long position, @NonNull OnComplete<Boolean> onComplete) {
        new ThThread(() -> {
            // In image mode, resume re-sends displayImage and ignores position. In video mode,
            // position is sent as an "hh:mm:ss" string; for example, 3723000 ms is sent as
            // "01:02:03".
            boolean result = mDisplayType == DisplayType.Image
                    ? mDlnaImageDisplayController.displayImage(mUPNPDevice)
                    : mDlnaVideoPlayController.resume(mUPNPDevice,
                    CastUtils.millisecondsToTimeString(position));

            AppContext.runOnMainUiThread(() -> {
                onComplete.onComplete(result);
            });
        }).start();
    }

    @Override
    public void markDeviceSelected(Context context, boolean selected) {
        // DLNA may do nothing here
    }

    /**
     * Empty: neither controller is released, and the display type is left as it is.
     */
    @Override
    public void release() {

    }
}
