package keys;

/**
 * Keys and names made of a fixed prefix and an id, e.g. "tab_42"; the same id always gives the
 * same key.
 */
public final class PrefixedKeys {
    private PrefixedKeys() {
    }

    public static String build(long id, String prefix) {
        return prefix + id;
    }
}
