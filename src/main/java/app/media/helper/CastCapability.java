package app.media.helper;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thvideoplayer.model.TvData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.cast.Preconditions;
import app.cast.ServiceHolder;
import app.httpserver.HttpWebPageService;
import app.logging.Logger2;
import cast.controller.CastController;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * What the app can cast to right now: the TV picked in the device list, the device the cast
 * controller plays on, and a browser showing the local cast page ("mirroring"). Screens that show
 * the connected device register a {@link Listener}.
 */
public final class CastCapability {

    private static final Logger2 LOG = new Logger2("CastCapability");

    public static final CastCapability INSTANCE = new CastCapability();
    public static final CastCapability instance = INSTANCE;

    public interface Listener {
        void onDeviceNameChanged(@Nullable String deviceName);
    }

    /**
     * Held weakly, so a registered screen is never kept alive by this object.
     */
    public final ArrayList<WeakReference<Listener>> listeners = new ArrayList<>();

    /**
     * The TV last picked in the device list; kept after playback stops so it can be used again.
     */
    @Nullable
    public TvData selectedTv;

    private CastCapability() {
    }

    public boolean isDeviceConnected() {
        return CastController.getInstance().playingDevice != null;
    }

    /**
     * True while a browser is connected to the local cast page.
     */
    public boolean isMirroring() {
        HttpWebPageService service = ServiceHolder.getInstance().service;
        return service != null && ServiceHolder.isServiceRunning() && !service.active.isEmpty();
    }

    @Nullable
    public String getConnectedDeviceName() {
        CastDevice device = CastController.getInstance().playingDevice;
        if (device != null) {
            return device.getDisplayName();
        }
        TvData tv = selectedTv;
        return isMirroring() && tv != null ? tv.title : null;
    }

    /**
     * Connects the picked TV and tells the registered screens its name.
     */
    public void onCastDeviceSelected(FragmentActivity activity, TvData tvData) {
        if (!Preconditions.connectDevice(activity, tvData)) {
            LOG.w("onCastDeviceSelected: no device to connect");
            return;
        }
        selectedTv = tvData;
        notifyDeviceName(getConnectedDeviceName());
    }

    /**
     * Stops casting and releases the device (the "stop" button of the cast tab).
     */
    public void disconnect(Context context) {
        Preconditions.disconnectCast(context);
        // disconnectCast tells the listeners itself only while a cast session is set up.
        notifyDeviceName(null);
    }

    /**
     * Remembers the TV picked in the player's device list (the player connects it itself) and
     * tells the registered screens.
     */
    public void saveDevice(Context context, TvData tvData) {
        selectedTv = tvData;
        notifyDeviceName(getConnectedDeviceName());
    }

    /**
     * No device plays and no TV picked earlier can be reconnected, so the device cast is skipped
     * and media goes through the cast guide (browser page) instead.
     */
    public boolean shouldSkipCast() {
        return !isDeviceConnected() && !canAutoStart();
    }

    /**
     * The device or the cast page may have changed (a picker or guide closed, the player came
     * back): tells the registered screens the name now connected.
     */
    public void refresh(Context context) {
        notifyDeviceName(getConnectedDeviceName());
    }

    /** After the cast media picker's check (MainTaskRunnable). */
    public void update(Context context) {
        refresh(context);
    }

    /** After the cast guide dialog closed (FollowRefreshCallback). */
    public void checkSupport(Context context) {
        refresh(context);
    }

    /** After the device list dialog returned a pick (DialogResultHandler). */
    public void onDeviceSelected(Context context) {
        refresh(context);
    }

    /**
     * Called after the cast device was disconnected.
     */
    public void stop() {
        notifyDeviceName(null);
    }

    private void notifyDeviceName(@Nullable String name) {
        // Iterates over a copy, since a listener may unregister itself while being told.
        for (WeakReference<Listener> ref : new ArrayList<>(listeners)) {
            Listener listener = ref.get();
            if (listener != null) {
                listener.onDeviceNameChanged(name);
            }
        }
    }

    @Nullable
    public static String deviceName() {
        return INSTANCE.getConnectedDeviceName();
    }

    /**
     * A device is already connected, so casting can start without the device list.
     */
    public static boolean isReady() {
        return INSTANCE.isDeviceConnected();
    }

    /**
     * A TV picked earlier can be reconnected without asking again.
     */
    public static boolean canAutoStart() {
        TvData tv = INSTANCE.selectedTv;
        return tv != null && tv.details != null;
    }

    /**
     * Casting needs Wi-Fi with an address and no VPN; otherwise the reason is shown and false
     * returned.
     */
    public static boolean checkReady(Context context) {
        int status = Preconditions.checkNetworkStatus(context);
        if (status == 0) {
            return true;
        }
        Toast.makeText(context, status == 3 ? R.string.turn_off_vpn : R.string.wifi_is_off, Toast.LENGTH_SHORT).show();
        return false;
    }
}
