/*
 * Mutable width and height pair whose toString prints both as Size{width=..., height=...}.
 */
package app.geometry2;

import androidx.annotation.NonNull;

public final class Size2 {

    public float width, height;

    @Override
    @NonNull
    public final String toString() {
        return "Size{" +
            "width=" + width +
            ", height=" + height +
        '}';
    }
}
