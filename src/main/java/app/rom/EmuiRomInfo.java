package app.rom;

import app.util2.AppUtils;

import app.logging.Logger2;

public final class EmuiRomInfo extends RomInfoProvider.DefaultRomInfo {

    public static EmuiRomInfo instance;

    static {
        Logger2.buildTag("");
    }

    @Override
    public final String getRomVersion() {
        return AppUtils.getSystemProperty("ro.build.version.emui");
    }
}
