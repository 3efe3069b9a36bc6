package app.rom;

import app.util2.AppUtils;

/**
 * ROM info of OnePlus devices, which name the ROM in the build display id.
 */
public final class OnePlusRomInfo extends RomInfoProvider.DefaultRomInfo {

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.build.display.id");
    }
}
