/*
 * Keeps one process-wide holder for the current HTTP page service and offers a port check. The
 * static methods delegate to a single instance created on first use, so code can set, read and
 * test the service without holding a reference. CastUtils.closeServer stops the service and then
 * sets it back to null here.
 */
package com.welvelix.thvideoplayer.utils;

import android.content.Context;
import android.util.Log;

import com.welvelix.common.util.IOUtils;
import com.welvelix.thvideoplayer.business.cast.HttpWebPageService;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

/**
 * Holds the current HTTP web page service and port helpers.
 */
public class HttpConnectionUtils {
    public static final String TAG = HttpConnectionUtils.class.getSimpleName();

    /**
     * volatile for safe double-checked locking.
     */
    private static volatile HttpConnectionUtils instance = null;

    /**
     * Null when no service is registered; changed only through setHttpWebPageService.
     */
    private HttpWebPageService currentHttpWebPageService = null;

    private HttpConnectionUtils() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HttpConnectionUtils getInstance() {
        if (instance == null) {
            synchronized (HttpConnectionUtils.class) {
                if (instance == null) {
                    instance = new HttpConnectionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Port is available boolean.
     *
     * @param port the port
     * @return the boolean
     */
    public static boolean isPortAvailable(int port) {
        ServerSocket ss = null;
        DatagramSocket ds = null;
        // A port counts as free only when both a TCP server socket and a UDP socket can bind to
        // it; any IOException, such as a failed bind on either, gives false. Both sockets are
        // closed in finally before the result returns, so true means only that the port was free
        // at the moment of the check.
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(ds);
            IOUtils.closeQuietly(ss);
        }
    }

    /**
     * is NanoHttpServer Running
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isWebPageServerRunning(Context context) {
        return getInstance().isWebPageServerRunning();
    }

    /**
     * Checks if the HTTP web page service is running
     *
     * @return true if the service is running, false otherwise
     */
    public boolean isWebPageServerRunning() {
        // True needs a registered service that still reports itself alive; a stopped service left
        // registered counts as not running.
        boolean isRunning = currentHttpWebPageService != null && currentHttpWebPageService.isAlive();
        if (isRunning) {
            Log.d(TAG, "HttpWebPageService is running on port " + currentHttpWebPageService.getListeningPort());
        } else {
            Log.d(TAG, "HttpWebPageService is not running");
        }
        return isRunning;
    }

    public static void setCurrentHttpWebPageService(HttpWebPageService httpWebPageService) {
        getInstance().setHttpWebPageService(httpWebPageService);
    }

    public void setHttpWebPageService(HttpWebPageService service) {
        // Passing null only clears the holder. No stop is called on the previous service, so the
        // caller stops it first, as closeServer does.
        this.currentHttpWebPageService = service;
        if (currentHttpWebPageService != null) {
            Log.d(TAG, "HttpWebPageService set to run on port " + currentHttpWebPageService.getListeningPort());
        } else {
            Log.d(TAG, "HttpWebPageService instance cleared");
        }
    }
    public static HttpWebPageService getCurrentHttpWebPageService() {
        return getInstance().getHttpWebPageService();
    }

    public HttpWebPageService getHttpWebPageService() {
        return currentHttpWebPageService;
    }
}
