package app.cast;

import app.httpserver.HttpWebPageService;

public final class CastServiceStopper implements Runnable {
    @Override
    public final void run() {
        // Stops the held service, then clears the holder. With no service held it does nothing.
        HttpWebPageService service = ServiceHolder.getInstance().service;
        if (service != null) {
            service.stopServer();
            ServiceHolder.setService(null);
        }
    }
}
