/*
 * Reports an empty ROM version string rather than the base class's null.
 */
package app.rom;

import app.logging.Logger2;

public final class BlankRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static BlankRomInfo instance;

    static {
        Logger2.buildTag("");
    }

    @Override
    public final String getRomVersion() {
        return "";
    }
}
