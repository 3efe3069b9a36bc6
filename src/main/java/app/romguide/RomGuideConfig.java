package app.romguide;

import app.media.EmptyAlbumItem;
import app.rom.RomInfoProvider;

/**
 * State of the ROM guide: the host set once at start-up, and the ROM adapter detected once for
 * this device.
 */
public final class RomGuideConfig {

    public static RomInfoProvider.DefaultRomInfo adapter;

    public EmptyAlbumItem host;
}
