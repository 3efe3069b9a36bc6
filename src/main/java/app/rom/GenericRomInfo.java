/*
 * Looks up the ROM version as a system property through AppUtils, and keeps DefaultRomInfo's
 * supported types.
 */
package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class GenericRomInfo extends RomInfoProvider.DefaultRomInfo {
    static {
        Logger2.buildTag("");
    }

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("");
    }

    public static GenericRomInfo instance;
}
