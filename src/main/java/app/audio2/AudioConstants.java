package app.audio2;

import app.logging.Logger2;

public final class AudioConstants {
    public static final int DEFAULT_SORT_TYPE;

    static {
        // DEFAULT_SORT_TYPE is 0, which SortComparator treats as "keep order".
        DEFAULT_SORT_TYPE = 0;
        // Reading the logger's static field makes sure Logger2 is initialized.
        String tag = Logger2.tag;
    }
}
