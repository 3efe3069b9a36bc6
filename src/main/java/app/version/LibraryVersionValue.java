/*
 * AutoValue base type pairing a non-null library name with its version.
 */
package app.version;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

@AutoValue
public abstract class LibraryVersionValue {

    public abstract @Nonnull String libraryName();

    public abstract @Nonnull String version();
}
