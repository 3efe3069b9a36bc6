/*
 * Runs one timed search for cast devices over DLNA and reports progress through a DetectListener.
 * startDetection first checks the network through Preconditions.checkNetworkStatus and then starts
 * DLNA on the shared CastController. A 5-second CountDownTimer then polls the controller's device
 * list, and when it finishes it reports either DetectDone or an error, then stops DLNA. The
 * detecting flag keeps two searches from overlapping; the timer's finish or stopDetection clears
 * it. publishDevices turns CastDevice objects into TvData rows for onDevicesFound.
 */
package app.cast;

import android.content.Context;
import android.os.CountDownTimer;

import cast.controller.CastController;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thvideoplayer.model.CastDetectState;

import com.welvelix.thvideoplayer.model.TvData;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import app.player.fullscreen.CastDeviceSuccessReporter;
import app.player.fullscreen.CastDiscoveryRunnable;

import app.presenter.tasks.SwitchCallbackTask;

public final class CastDeviceDetectManager {
    public static final Logger2 log = new Logger2("CastDeviceDetectManager");
    public final CastController castManager;
    public CountDownTimer detectTimer;
    /**
     * True from the moment DLNA starts until the timer finishes or stopDetection runs; a
     * startDetection call in that window is ignored.
     */
    public boolean detecting = false;
    public DetectListener listener;
    public Context context;
    public CastDiscoveryRunnable preDetectCallback;
    public CastDeviceSuccessReporter postDetectCallback;

    public interface DetectListener {
        void onDetectError(int errorCode);

        void onStateChanged(CastDetectState detectState);

        void onDevicesFound(ArrayList<TvData> devices);
    }

    public CastDeviceDetectManager(Context context) {
        this.context = context;
        castManager = CastController.getInstance();
    }

    public final void startDetection() {
        if (detecting) {
            log.debug("Already detecting, skip");
            return;
        }
        // A non-zero code (1 Wi-Fi off, 2 no IP address, 3 VPN) ends the call before DLNA starts,
        // so detecting stays false and no timer is created.
        int errorCode = Preconditions.checkNetworkStatus(context);
        if (errorCode != 0) {
            if (listener != null)
                listener.onDetectError(errorCode);
            return;
        }

        castManager.startDlna(context, () -> AppContext.post(new SwitchCallbackTask(this, 1)));

        detecting = true;
        if (listener != null) {
            listener.onStateChanged(CastDetectState.Detecting);
        }


        if (preDetectCallback != null) {
            CastDiscoveryRunnable call = preDetectCallback;
            call.run();
        }

        // Start detection timer
        detectTimer = new CountDownTimer(5000, 1000) {
            // Holds only the result of the latest tick, so a list that empties before the end
            // sends onFinish down the error path.
            boolean hasDevices;

            @Override
            public void onTick(long millisUntilFinished) {
                ArrayList<CastDevice> devices = castManager.devices;
                if (devices != null && !devices.isEmpty()) {
                    hasDevices = true;
                    AppContext.post(new SwitchCallbackTask(CastDeviceDetectManager.this, 1));
                } else {
                    hasDevices = false;
                }
            }

            @Override
            public void onFinish() {
                // Cleared before any listener callback, so a listener that calls startDetection
                // again is not skipped as already detecting.
                detectTimer = null;
                detecting = false;
                if (hasDevices) {
                    if (listener != null) {
                        listener.onStateChanged(CastDetectState.DetectDone);
                    }
                    if (postDetectCallback != null) {
                        CastDeviceSuccessReporter reporter = postDetectCallback;
                        reporter.run();
                    }
                    // DLNA is stopped after the success callbacks.
                    castManager.stopDlna();
                } else {
                    // The network is checked again only to give a reason; with a healthy network
                    // this yields 0, so onDetectError(0) means no devices were seen.
                    int code = Preconditions.checkNetworkStatus(context);
                    castManager.stopDlna();
                    if (listener != null) {
                        listener.onDetectError(code);
                    }
                }
            }
        };
        detectTimer.start();
    }

    /**
     * Cancelling the timer stops onFinish from running, so no DetectDone or error reaches the
     * listener after this call.
     */
    public final void stopDetection() {
        if (detectTimer != null) {
            detectTimer.cancel();
            detectTimer = null;
        }
        if (castManager != null) {
            castManager.stopDlna();
        }
        detecting = false;
    }

    public final void publishDevices(List<CastDevice> devices) {
        // Null devices or no listener does nothing; an empty list still calls onDevicesFound with
        // an empty list.
        if (devices != null && listener != null) {
            // The loop runs over a copy, so changes the caller makes to its list during the loop
            // do not affect it.
            List<CastDevice> newDevices = new ArrayList<>(devices);
            ArrayList<TvData> list = new ArrayList<>();

            for (CastDevice device : newDevices) {
                TvData info = new TvData();
                info.title = device.getDisplayName();
                info.details = device;
                list.add(info);
            }

            listener.onDevicesFound(list);
        }
    }

}
