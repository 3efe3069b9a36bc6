/*
 * Concrete immutable LibraryVersionValue holding a library name and a version. Its equals,
 * hashCode and toString are value-based, so equal pairs collapse into one entry in hash sets such
 * as LibraryRegistry's.
 */
package app.version;

import javax.annotation.Nonnull;

public final class LibraryVersion extends LibraryVersionValue {

    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version is rejected here with NullPointerException.
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final @Nonnull String libraryName() {
        return libraryName;
    }

    @Override
    public final @Nonnull String version() {
        return version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any LibraryVersionValue, not only this class, by comparing name and version.
        if (o instanceof LibraryVersionValue) {
            LibraryVersionValue that = (LibraryVersionValue) o;
            return this.libraryName.equals(that.libraryName())
                    && this.version.equals(that.version());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiply-xor mix: start at 1, multiply by 1000003, xor the name hash, multiply again,
        // then xor the version hash; int overflow wraps.
        int hash = 1;
        hash *= 1000003;
        hash ^= libraryName.hashCode();
        hash *= 1000003;
        hash ^= version.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return com.mbridge.msdk.video.bt.component.e_2.b(new StringBuilder("LibraryVersion{libraryName=")
                .append(libraryName)
                .append(", version="), version, "}");
    }
}
