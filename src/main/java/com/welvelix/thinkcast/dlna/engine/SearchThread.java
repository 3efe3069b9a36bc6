/*
 * Runs a UPnP control point search loop on its own thread. The constructor hooks the control
 * point's device events to DLNAContainer, run starts the control point, retrying until start
 * succeeds, and then searches each round, waiting between rounds. awake cuts a wait short and
 * stopThread ends the loop; both notify under the thread's own lock, the same lock run waits on.
 */
package com.welvelix.thinkcast.dlna.engine;

import com.welvelix.common.ThLog;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * DLNA control point search thread: starts the control point, then searches again every 15 s, and
 * every 60 s after 5 searches. Found and lost devices go to {@link DLNAContainer}.
 */
public class SearchThread extends Thread {
    private static final ThLog gDebug = ThLog.createCommonLogger("SearchThread");

    private final ControlPoint mControlPoint;
    /**
     * Volatile so that the while check sees a stop made by another thread.
     */
    private volatile boolean mFlag = true;
    /**
     * Read and written only by run, so it needs no lock.
     */
    private boolean mStartComplete;
    private int mSearchTimes;

    public SearchThread(ControlPoint controlPoint) {
        mControlPoint = controlPoint;
        // The listener is registered at construction, so devices are routed to the container
        // before the thread starts.
        mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                gDebug.d("control point add a device..." + device.getDeviceType() + device.getFriendlyName());
                DLNAContainer.getInstance().addDevice(device);
            }

            @Override
            public void deviceRemoved(Device device) {
                gDebug.d("control point remove a device");
                DLNAContainer.getInstance().removeDevice(device);
            }
        });
    }

    /**
     * Sets the round count that picks the wait length; setting it to 0 gives four more 15 s waits
     * before the 60 s waits return.
     */
    public void setSearchTimes(int searchTimes) {
        mSearchTimes = searchTimes;
    }

    /** Wakes the thread to search now. */
    public synchronized void awake() {
        // Ends the current wait early, so the next round runs at once; the round count is not
        // reset.
        notifyAll();
    }

    public synchronized void stopThread() {
        mFlag = false;
        notifyAll();
    }

    @Override
    public void run() {
        while (mFlag) {
            try {
                // Start is tried again each round until it returns true; only after that does a
                // round search.
                if (mStartComplete) {
                    mControlPoint.search();
                    gDebug.d("controlpoint search...");
                } else {
                    boolean started = mControlPoint.start();
                    gDebug.d("controlpoint start:" + started);
                    if (started) {
                        mStartComplete = true;
                    }
                }
            } catch (Exception e) {
                // A failed start or search is logged and the loop goes on to its wait.
                gDebug.e(e);
            }
            synchronized (this) {
                // The flag is checked under the lock that stopThread holds while setting it, so a
                // stop made during the round is seen here and does not go unnoticed until a wait
                // ends.
                if (!mFlag) {
                    return;
                }
                try {
                    mSearchTimes++;
                    // The count rises before each wait: from 0, waits one to four last 15 s, and
                    // from the fifth wait on the count is 5 or more, so each lasts 60 s.
                    wait(mSearchTimes >= 5 ? 60000L : 15000L);
                } catch (InterruptedException e) {
                    gDebug.e(e);
                    // An interrupt ends the thread without stopping the control point.
                    return;
                }
            }
        }
    }
}
