/*
 * Represents a slice of the source string starting at an index, with its romaji looked up via
 * Mapping at construction. valueOf makes a one-character slice; lookahead makes a slice of
 * radius+1 characters and returns it only when it fits in the source and has a mapping, otherwise
 * null. An unmapped slice has no systems and romanizes to its own text.
 */
package com.github.landazo.romaji;

import java.util.Collections;
import java.util.Set;

class Substring {
    private final int index;
    private final int window;
    private final String src;
    private final Romaji romaji;
    private final boolean hasRomaji;

    private Substring(String src, int index) {
        this.index = index;
        this.window = src.length();
        this.src = src;
        this.romaji = Mapping.get(src);
        this.hasRomaji = (romaji != null);
    }

    public static Substring valueOf(String src, int index) {
        return new Substring(src.substring(index, index + 1), index);
    }

    public int index() {
        return index;
    }

    public int window() {
        return window;
    }

    public String src() {
        return src;
    }

    public boolean hasRomaji() {
        return hasRomaji;
    }

    public Set<System> systems() {
        return (hasRomaji) ? romaji.systems() : Collections.emptySet();
    }

    public String romaji(System system) {
        return (hasRomaji) ? romaji.get(system) : src;
    }

    // base index must be less than the size of src
    public static Substring lookahead(int radius, String src, int index) {
        // For radius 1 at index 3 the slice is src[3,5), so the source needs a length of at least
        // 5.
        int deltaIndex = 1 + radius;
        int rightBoundExclusive = index + deltaIndex;

        if (src.length() < rightBoundExclusive) {
            return null;
        }

        Substring substring = new Substring(
                src.substring(index, rightBoundExclusive),
                index);

        if (substring.hasRomaji()) {
            return substring;
        }

        return null;
    }
}
