package l40;

import f40.InfoBase;

/**
 * InfoBase subclass whose constructor sets the length to zero.
 */
public final class ServerInfoBase extends InfoBase {
    public ServerInfoBase() {
        setLength(0L);
    }
}
