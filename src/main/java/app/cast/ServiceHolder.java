/*
 * Process-wide holder, created lazily as a singleton, for one HttpWebPageService. It can report
 * whether that service is alive and replace or clear it. It also offers a check that a port can be
 * bound for both TCP and UDP.
 */
package app.cast;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;

import app.util2.IoUtils;

import app.httpserver.HttpWebPageService;

public final class ServiceHolder {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built holder to
     * other threads.
     */
    public static volatile ServiceHolder instance;
    public HttpWebPageService service = null;

    public static ServiceHolder getInstance() {
        if (instance == null) {
            synchronized (ServiceHolder.class) {
                if (instance == null) {
                    instance = new ServiceHolder();
                }
            }
        }
        return instance;
    }

    // A port is free only if both a TCP and a UDP socket can bind to it.
    public static boolean isPortAvailable(int port) {
        DatagramSocket datagramSocket = null;
        ServerSocket serverSocket = null;
        // The TCP bind comes first; if it fails, no UDP socket is opened and the port counts as
        // taken.
        try {
            serverSocket = new ServerSocket(port);
            serverSocket.setReuseAddress(true);
            datagramSocket = new DatagramSocket(port);
            datagramSocket.setReuseAddress(true);
        } catch (IOException unused) {
            return false;
        } finally {
            // Both sockets are closed before the result is returned, so the check does not keep
            // the port bound; IoUtils is handed null for any socket that was never opened.
            IoUtils.closeQuietly(datagramSocket);
            IoUtils.closeQuietly(serverSocket);
        }
        return true;
    }

    public static boolean isServiceRunning() {
        ServiceHolder holder = getInstance();
        HttpWebPageService service = holder.service;
        // Counts as running only when the service was started, its socket is open and its
        // listening thread is alive.
        boolean running = service != null && service.isAlive();
        if (running) {
            Log.d("i", "HttpWebPageService is running on port " + holder.service.getListeningPort());
        } else {
            Log.d("i", "HttpWebPageService is not running");
        }
        return running;
    }

    /**
     * Replaces the held service without stopping the old one here; passing null only clears the
     * reference.
     */
    public static void setService(HttpWebPageService httpWebPageService) {
        ServiceHolder serviceHolderInstance = getInstance();
        serviceHolderInstance.service = httpWebPageService;
        if (httpWebPageService != null) {
            Log.d("i", "HttpWebPageService set to run on port " + serviceHolderInstance.service.getListeningPort());
        } else {
            Log.d("i", "HttpWebPageService instance cleared");
        }
    }
}
