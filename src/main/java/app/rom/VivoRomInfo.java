/*
 * Supplies the ROM version from this vendor's system property, offers a lazily created shared
 * instance, and detects the vendor from build fields.
 */
package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class VivoRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static VivoRomInfo instance;

    static {
        Logger2.buildTag("");
    }

    /**
     * The unlocked check skips locking once set, and the locked re-check prevents two instances.
     */
    public static VivoRomInfo getInstance() {
        if (instance == null) {
            synchronized (VivoRomInfo.class) {
                if (null == instance) {
                    instance = new VivoRomInfo();
                }
            }
        }
        return instance;
    }

    /**
     * The MODEL check is case-sensitive while the MANUFACTURER check ignores case, so either field
     * alone can match.
     */
    public static boolean isVivo() {
        return android.os.Build.MODEL.contains("vivo") || android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.vivo.os.version");
    }

}
