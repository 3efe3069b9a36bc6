/*
 * Shared, mutable set of library versions; LibraryUserAgent locks on the set before copying it.
 */
package app.version;

import java.util.HashSet;

public final class LibraryRegistry {

    public volatile static LibraryRegistry instance;
    public final HashSet<LibraryVersionValue> libraries =
            new HashSet<>();
}
