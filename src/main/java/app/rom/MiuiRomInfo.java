package app.rom;

import app.util2.AppUtils;

/**
 * ROM info of Xiaomi's MIUI; the version is the MIUI version name.
 */
public final class MiuiRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static volatile MiuiRomInfo instance;

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.miui.ui.version.name");
    }
}
