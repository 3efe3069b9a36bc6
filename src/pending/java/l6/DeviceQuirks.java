package l6;

import android.os.Build;

import h6.CryptoConfig;

public final class DeviceQuirks implements CryptoConfig {

    // True on the Amazon AFTM and AFTB models.
    public static final boolean isAffectedAmazonDevice;

    static {
        // Computed once at class load. Manufacturer and model must match exactly, including case.
        boolean zEquals = "Amazon".equals(Build.MANUFACTURER);
        String str = Build.MODEL;
        isAffectedAmazonDevice = zEquals && ("AFTM".equals(str) || "AFTB".equals(str));
    }
}
