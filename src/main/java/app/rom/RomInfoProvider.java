package app.rom;

import app.logging.Logger2;

public final class RomInfoProvider {

    static {
        Logger2.buildTag("");
    }

    public static DefaultRomInfo defaultInfo;

    public interface RomVersionSource {
        public String getRomVersion();
    }

    /**
     * Base implementation that reports no ROM version.
     */
    public static class DefaultRomInfo implements RomVersionSource {
        public DefaultRomInfo() {
        }

        @Override
        public String getRomVersion() {
            return null;
        }
    }
}
