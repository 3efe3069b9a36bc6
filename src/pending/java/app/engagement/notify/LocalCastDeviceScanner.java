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
            // Copies the list first so later indexing works on a stable snapshot; any failure
            // while copying yields null.
            devices = new ArrayList<>(scanner.devices);
        } catch (Exception e) {
            logger.error(null, e);
            return null;
        }
        if (devices.isEmpty()) {
            return null;
        }
        CastDevice device = devices.get(0);
        String devType = "";
        // Protocol 0 leaves the type as an empty string.
        if (device.getProtocolType() != 0) {
            String name = switch (device.getProtocolType()) {
                case 1 -> "DLNA";
                case 2 -> "GOOGLE_CAST";
                case 3 -> "AIRPLAY";
                case 4 -> "ROKU";
                case 5 -> "ROKU_CHANNEL";
                // An unknown protocol code throws rather than returning a value.
                default -> throw new NullPointerException();
            };
            // Example: GOOGLE_CAST becomes "google_cast".
            devType = name.toLowerCase(Locale.US);
        }
        return new CastDeviceInfo(device.getName(), devType);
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
