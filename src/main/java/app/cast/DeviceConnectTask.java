/*
 * Turns a discovered RokuCastDevice into a connected RokuDevice on a worker thread. It asks the
 * device for its status on port 6791, switches to the port the device reports, connects using the
 * application label, and posts the outcome through ChannelGuideRunnable. A null status or a failed
 * connect leaves the result null, which leads to the channel guide dialog.
 */
package app.cast;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.AppContext;

import com.welvelix.thvideoplayer.model.TvData;
import roku.RokuCastDevice;
import roku.RokuChannelClient;
import roku.RokuDevice;

public final class DeviceConnectTask implements Runnable {
    public final RokuCastDevice device;
    public final FragmentActivity activity;
    public final CastDispatcher.DispatchCallback callback;

    public DeviceConnectTask(RokuCastDevice device, FragmentActivity activity, CastDispatcher.DispatchCallback pc) {
        this.device = device;
        this.activity = activity;
        callback = pc;
    }

    @Override
    public final void run() {
        String appName = getString(activity);
        String host = device.deviceInfo.host;
        // The status request always goes to port 6791, whatever port the device reports later.
        RokuChannelClient client = new RokuChannelClient(host, 6791);
        RokuDevice result = null;
        // A null status stops the attempt here: result stays null and the guide dialog path
        // follows.
        RokuChannelClient.DeviceStatus status = client.fetchStatus();
        if (status != null) {
            // Use the port reported by the device, reconnecting when it differs from the default
            int port = status.port > 0 ? status.port : 6791;
            // Example: a reported port of 8060 opens a second client on 8060, while a reported 0
            // or 6791 reuses the status client.
            RokuChannelClient ws = port == 6791 ? client : new RokuChannelClient(host, port);

            boolean ok = true;
            if (appName != null && appName.length() > 0) {
                ok = ws.connect(appName);
            }
            // The RokuDevice keeps the client that connected, so later calls use the same port.
            if (ok) {
                result = new RokuDevice(host, port, status, ws);
            }
        }

        final RokuDevice device = result;
        FragmentActivity act = activity;
        // As for a known RokuDevice in CastDispatcher: a connected device goes to the callback as the
        // picked TV, a failure shows the channel guide.
        TvData tvData = new TvData();
        // On failure tvData stays empty, but it is never passed on, because the false flag makes
        // the runnable show the guide instead.
        if (device != null) {
            tvData.title = device.getDisplayName();
            tvData.details = device;
        }
        AppContext.post(new ChannelGuideRunnable(act, callback, device != null, tvData));
    }

    /**
     * The label lookup uses the same "OnePlayer" fallback as the RokuDevice branch in
     * CastDispatcher, so the result is never null or empty.
     */
    private static String getString(FragmentActivity activity) {
        String appName = "OnePlayer";
        try {
            CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
            if (label != null && label.length() > 0) {
                appName = label.toString();
            }
        } catch (RuntimeException ignored) {}
        return appName;
    }
}
