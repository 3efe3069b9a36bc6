package app.romguide;

/**
 * Process-wide holder of the ROM guide configuration.
 */
public final class RomGuideManager {

    public static volatile RomGuideManager instance;

    public final RomGuideConfig config = new RomGuideConfig();
}
