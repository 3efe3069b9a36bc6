/*
 * Supplies the ROM version from this vendor's system property and offers a lazily created shared
 * instance.
 */
package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class SmartisanRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static SmartisanRomInfo instance;

    static {
        Logger2.buildTag("");
    }

    /**
     * The unlocked check skips locking once the instance exists, and the locked re-check stops two
     * threads from each creating one.
     */
    public static SmartisanRomInfo getInstance() {
        if (instance == null) {
            synchronized (SmartisanRomInfo.class) {
                if (null == instance) {
                    instance = new SmartisanRomInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.smartisan.version");
    }
}
