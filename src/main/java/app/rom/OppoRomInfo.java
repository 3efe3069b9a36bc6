/*
 * Supplies the ROM version from this vendor's system property and offers a lazily created shared
 * instance.
 */
package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class OppoRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static OppoRomInfo instance;

    public static final Logger2 LOG = new Logger2(Logger2.buildTag(""));

    /**
     * The unlocked check skips locking once the instance exists, and the locked re-check stops two
     * threads from each creating one.
     */
    public static OppoRomInfo getInstance() {
        if (instance == null) {
            synchronized (OppoRomInfo.class) {
                if (null == instance) {
                    instance = new OppoRomInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.build.version.opporom");
    }
}
