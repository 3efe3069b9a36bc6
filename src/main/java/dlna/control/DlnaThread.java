/*
 * Background loop for the UPnP control point. Each pass calls start until it succeeds and calls
 * search on later passes. It waits 15 seconds after each of the first four passes and 60 seconds
 * from the fifth pass on. Exceptions are logged and the loop carries on; it ends only when running
 * is false or controlPoint is null at the top of a pass. Calling notify on this thread object ends
 * a wait early.
 */
package dlna.control;

import app.logging.Logger2;

import org.cybergarage.upnp.ControlPoint;

// DLNA 控制点搜索线程
public final class DlnaThread extends Thread {
    public static final Logger2 LOG = new Logger2(Logger2.decrypt(""));

    public boolean started;
    public boolean running;

    public int retryCount;

    public ControlPoint controlPoint;

    @Override
    public final void run() {
        do {
            if (!running) return;
            if (controlPoint == null) return;

            try {
                if (started) {
                    controlPoint.search();
                    LOG.debug("controlpoint search...");
                } else {
                    boolean result = controlPoint.start();
                    LOG.debug("controlpoint start:" + result);
                    // A failed start is retried on the next pass, and search is used only after
                    // start has succeeded.
                    if (result) started = true;
                }
            } catch (Exception e) {
                LOG.error(null, e);
            }
            synchronized (this) {
                try {
                    // retryCount达到5次后,间隔60s启动一次搜索
                    if (++retryCount >= 5) wait(60000L);
                        // retryCount小于5次,间隔15s启动一次搜索
                    else wait(15000L);
                } catch (Exception e) {
                    LOG.error(null, e);
                }
            }
        } while (true);
    }
}
