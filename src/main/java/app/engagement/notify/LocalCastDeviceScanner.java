/*
 * Reads a cast controller's current device list and turns its first device into a name and
 * protocol pair, returning null when the list cannot be read or is empty.
 */
package app.engagement.notify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cast.controller.CastController;
import com.welvelix.thinkcast.core.CastDevice;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Locale;

public final class LocalCastDeviceScanner {
    public static final Logger2 logger = new Logger2("LocalCastDeviceScanner");

    @Nullable
    public static CastDeviceInfo findDevice(@NonNull CastController scanner) {
        ArrayList<CastDevice> devices;
        try {
            // The copy sits inside the try, so any exception while reading the list is logged and
            // reported as null rather than thrown.
            devices = new ArrayList<>(scanner.devices);
        } catch (Exception e) {
            logger.error(null, e);
            return null;
        }
        if (devices.isEmpty()) {
            return null;
        }
        // Only the first device is used; any others are ignored.
        CastDevice device = devices.get(0);
        String devType = "";
        // A device without a type leaves the type as an empty string.
        if (device.getCastDeviceType() != null) {
            // Locale.US keeps the lowercased enum name the same under every device locale,
            // avoiding the Turkish dotless i.
            devType = device.getCastDeviceType().name().toLowerCase(Locale.US);
        }
        return new CastDeviceInfo(device.getDisplayName(), devType);
    }

    public static final class CastDeviceInfo {
        public final String name;
        public final String protocol;

        public CastDeviceInfo(@Nullable String name, @NonNull String protocol) {
            this.name = name;
            this.protocol = protocol;
        }
    }
}
