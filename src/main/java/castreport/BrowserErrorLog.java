package castreport;

import app.logging.Logger2;

/**
 * Logs a failed autoplay of the browser cast receiver: the error codes, the media url and the
 * playlist name of the item.
 */
public final class BrowserErrorLog {
    public static final Logger2 LOG = new Logger2("BrowserErrorLog");

    private BrowserErrorLog() {
    }

    public static void log(int errorCode, int browserErrorCode, String url, String name, String errorMessage) {
        LOG.error("Browser cast autoplay failed, errorCode=" + errorCode + ", browserErrorCode=" + browserErrorCode
                + ", errorMessage=" + errorMessage + ", name=" + name + ", url=" + url, null);
    }
}
