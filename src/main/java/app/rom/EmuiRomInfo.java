/*
 * Reads the ROM version from the vendor system property through AppUtils, and inherits everything
 * else from DefaultRomInfo.
 */
package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class EmuiRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static EmuiRomInfo instance;

    public static final Logger2 LOG = new Logger2(Logger2.buildTag(""));

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.build.version.emui");
    }
}
