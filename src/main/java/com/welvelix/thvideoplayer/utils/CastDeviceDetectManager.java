/*
 * Runs a time-limited search for cast devices and reports progress to one listener. startDetection
 * checks the network, starts the controller's scan, whose callback pushes filtered device lists on
 * the main thread, and starts a five-second timer that polls the controller about once a second.
 * When the timer ends, it reports success or an error code and stops the scan. stopDetection
 * cancels both the timer and the scan and reports a cancel, and release also drops the listener
 * and context. The detecting flag blocks overlapping runs and is cleared by either path.
 */
package com.welvelix.thvideoplayer.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.ThinkCastController;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.googlecast.GoogleCastDevice;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;
import java.util.List;

public class CastDeviceDetectManager {
    private static final ThLog gDebug = ThLog.createCommonLogger(CastDeviceDetectManager.class.getSimpleName());

    private final static long TV_DETECT_SCAN_TIME = 5000;
    ThinkCastController mThinkCastController;
    Context mContext;
    /**
     * Set when a scan starts and cleared by onFinish or stopDetection; startDetection returns
     * early while it is true.
     */
    boolean mIsDetectingCastDevice = false;
    CastDetectListener mListener;
    CountDownTimer mCastCountDownTimer;
    /**
     * When true, every GoogleCastDevice is removed from the lists passed on, both in the scan
     * callback and on each tick.
     */
    boolean mFilterGoogleCast = false;
    private Runnable mOnDetectStartCallback;
    Runnable mOnDetectSuccessCallback;

    public CastDeviceDetectManager(Context context) {
        mContext = context;
        mThinkCastController = ThinkCastController.getInstance();
    }

    public void setListener(CastDetectListener listener) {
        mListener = listener;
    }

    public void setFilterGoogleCast(boolean allowGoogleCast) {
        mFilterGoogleCast = allowGoogleCast;
    }

    public void setOnDetectStartCallback(Runnable callback) {
        mOnDetectStartCallback = callback;
    }

    public void setOnDetectSuccessCallback(Runnable callback) {
        mOnDetectSuccessCallback = callback;
    }

    public void startDetection() {
        if (mIsDetectingCastDevice) {
            gDebug.d("Already detecting, skip");
            return;
        }
        // 0 means the network allows a scan. A non-zero code goes to the listener unchanged, no
        // scan is started, and the flag stays false.
        int networkState = CastUtils.checkCastDetectNetworkState(mContext);
        if (networkState != 0) {
            if (mListener != null) {
                mListener.onDetectError(networkState);
            }
            return;
        }

        // start cast device detection
        mThinkCastController.startCastDeviceDetection(mContext, () -> AppContext.runOnMainUiThread(() -> {
            List<CastDevice> castDevices = mThinkCastController.getCastDevices();
            if (mFilterGoogleCast) {
                castDevices.removeIf(castDevice -> castDevice instanceof GoogleCastDevice);
            }
            updateDeviceList(castDevices);
        }));
        // The flag is set only after the scan is requested, so a network error above leaves the
        // manager idle and a later call can retry.
        mIsDetectingCastDevice = true;
        if (mListener != null) {
            mListener.onDetectStateChanged(CastDetectState.Detecting);
        }
        if (mOnDetectStartCallback != null) {
            mOnDetectStartCallback.run();
        }

        mCastCountDownTimer = new CountDownTimer(TV_DETECT_SCAN_TIME, 1000) {
            // Holds the result of the latest tick only. A tick with no devices, or with only
            // filtered-out Google Cast devices, resets it, so success means devices were still
            // present at the last poll.
            boolean detectSuccess = false;
            @Override
            public void onTick(long l) {
                List<CastDevice> castDevices = mThinkCastController.getCastDevices();
                if (castDevices == null || castDevices.isEmpty()) {
                    detectSuccess = false;
                    return;
                }
                if (mFilterGoogleCast) {
                    castDevices.removeIf(castDevice -> castDevice instanceof GoogleCastDevice);
                }
                detectSuccess = !castDevices.isEmpty();
                AppContext.runOnMainUiThread(() -> updateDeviceList(castDevices));
            }

            @Override
            public void onFinish() {
                // Cleared first, so a stopDetection call made from the callbacks below skips
                // cancelling this finished timer.
                mCastCountDownTimer = null;

                mIsDetectingCastDevice = false;
                if (detectSuccess) {
                    if (mListener != null) {
                        mListener.onDetectStateChanged(CastDetectState.DetectDone);
                        mListener.onDetectSuccess();
                    }
                    if (mOnDetectSuccessCallback != null) {
                        mOnDetectSuccessCallback.run();
                    }
                    // The controller scan is stopped after the success callbacks.
                    mThinkCastController.stopCastDeviceDetection(mContext);
                } else {
                    // The network state is read before the scan is stopped; a 0 here means the
                    // network was fine but no device was found.
                    int networkErrorCode = CastUtils.checkCastDetectNetworkState(mContext);
                    mThinkCastController.stopCastDeviceDetection(mContext);
                    if (mListener != null) {
                        mListener.onDetectError(networkErrorCode);
                    }
                }
            }
        };
        mCastCountDownTimer.start();
    }

    public void stopDetection() {
        if (mCastCountDownTimer != null) {
            mCastCountDownTimer.cancel();
            mCastCountDownTimer = null;
        }
        if (mThinkCastController != null) {
            mThinkCastController.stopCastDeviceDetection(mContext);
        }
        mIsDetectingCastDevice = false;
        if (mListener != null) {
            mListener.onDetectCancelled();
        }
    }

    /**
     * Copies the list before iterating and wraps each device in a TvData whose title is its
     * display name and whose details is the device. A null list or no listener sends nothing, and
     * an empty list sends an empty list.
     */
    final void updateDeviceList(List<CastDevice> deviceList) {
        if (deviceList == null || mListener == null) {
            return;
        }
        List<CastDevice> castDevices = new ArrayList<>(deviceList);
        List<TvData> tvDataList = new ArrayList<>();
        for (CastDevice castDevice : castDevices) {
            TvData tvData = new TvData();
            tvData.title = castDevice.getDisplayName();
            tvData.details = castDevice;
            tvDataList.add(tvData);
        }
        mListener.onDeviceListUpdated(tvDataList);
    }

    public boolean isDetecting() {
        return mIsDetectingCastDevice;
    }

    public void release() {
        stopDetection();
        mListener = null;
        mContext = null;
    }

    /**
     * onDetectError receives the codes of CastUtils.checkCastDetectNetworkState: 1, 2 or 3 when a
     * network check fails, or 0 when the timer ended with no device.
     */
    public interface CastDetectListener {
        void onDetectStateChanged(CastDetectState state);
        void onDetectError(int errorCode);
        void onDetectCancelled();
        void onDetectSuccess();
        void onDeviceListUpdated(List<TvData> deviceList);
    }
}
