/*
 * Runs one of two unrelated jobs, chosen by kind, on whichever thread executes it. For kind 0 it
 * sends a GET to the device channel's heartbeat path and posts the result through
 * PostBooleanToListener. For any other kind it passes the WebView and the view's last referrer URL
 * to the view's detector.
 */
package roku;

/**
 * kind 0 checks a Roku heartbeat; any other kind tells a DownloadBottomSheetView's media detector
 * that the WebView loaded the page of its last referrer. target and extra are cast according to kind.
 */
public final class HeartbeatOrRefreshTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public HeartbeatOrRefreshTask(final int kind, final Object target, final Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                final RokuDevice device = (RokuDevice) target;
                final app.httpserver.DebounceCallback callback = (app.httpserver.DebounceCallback) extra;
                final RokuChannelClient client = device.client;
                boolean alive = false;
                // No request is made while the client is disconnected, so the callback then
                // receives false.
                if (client.isConnected()) {
                    try {
                        final RokuChannelClient.HttpResponse response = client.httpClient.request(
                                "GET",
                                client.buildUrl("/heartbeat"),
                                null,
                                client.authHeaders());
                        // Alive needs both an HTTP success and an "ok" JSON value of true; a
                        // missing key counts as false.
                        alive = response.isSuccess()
                                && RokuChannelClient.jsonBoolean(response.body, "ok", false);
                    } catch (final java.io.IOException ignored) {
                        alive = false;
                    }
                }
                // The result is posted through AppContext rather than delivered on this thread.
                com.welvelix.common.AppContext.post(new PostBooleanToListener(callback, alive));
            }
            default -> {
                final com.selsarel.main.ui.view.DownloadBottomSheetView view = (com.selsarel.main.ui.view.DownloadBottomSheetView) target;
                final android.webkit.WebView webView = (android.webkit.WebView) extra;
                view.detector.onUrlLoaded(webView, view.lastReferrerUrl);
            }
        }
    }
}
