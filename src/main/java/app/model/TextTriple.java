/*
 * Immutable holder for three optional strings, each set once in the constructor and each allowed
 * to be null.
 */
package app.model;

import androidx.annotation.Nullable;

public final class TextTriple {
    public final @Nullable String first;
    public final @Nullable String second;
    public final @Nullable String third;

    public TextTriple(@Nullable String first, @Nullable String second, @Nullable String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
