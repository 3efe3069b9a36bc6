package app.rom;

import java.util.HashSet;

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

        /**
         * Ids of the ROM guide types this ROM supports; the base ROM supports none.
         */
        public HashSet<Integer> getSupportedTypes() {
            return new HashSet<>();
        }
    }
}
