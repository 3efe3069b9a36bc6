package app.tasks;

import android.app.Activity;

import app.cast.NetworkAddressUtils;
import app.httpserver.HttpWebPageService;
import app.logging.Logger2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs on a background thread when the active network gave no address: looks up a site-local
 * address and hands the cast page URL to the callback on the main thread.
 */
public final class CastServiceTask implements Runnable {

    private static final Logger2 LOG = new Logger2("CastServiceTask");

    public final Activity activity;
    public final HttpWebPageService service;
    public final Function1<String, Unit> onAddress;
    public final int kind;

    public CastServiceTask(Activity activity, HttpWebPageService service, Function1<String, Unit> onAddress, int kind) {
        this.activity = activity;
        this.service = service;
        this.onAddress = onAddress;
        this.kind = kind;
    }

    @Override
    public void run() {
        String address = NetworkAddressUtils.getSiteLocalIpAddress();
        if (address == null || address.isEmpty()) {
            LOG.w("No local address for the web page service");
            return;
        }
        final String url = "http://" + address + ":" + service.getListeningPort();
        activity.runOnUiThread(() -> {
            // The screen may have closed while the address was looked up.
            if (!activity.isFinishing()) {
                onAddress.invoke(url);
            }
        });
    }
}
