package l40;

public final class UuidStrings {
    public static final String stripUuidPrefix(String str) {
        if (str == null) {
            return "";
        }
        // Example: "uuid:abc" gives "abc". Other strings are returned unchanged.
        return !str.startsWith("uuid:") ? str : str.substring(5, str.length());
    }
}
