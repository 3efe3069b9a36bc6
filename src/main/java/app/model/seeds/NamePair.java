/*
 * Immutable pair of a name string and a value string, both marked non-null and set once in the
 * constructor.
 */
package app.model.seeds;

import androidx.annotation.NonNull;

public final class NamePair {
    @NonNull
    public final String name;

    @NonNull
    public final String value;

    public NamePair(@NonNull String name, @NonNull String value) {
        this.name = name;
        this.value = value;
    }
}
