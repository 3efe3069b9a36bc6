/*
 * Removes a leading "uuid:" prefix, so "uuid:abc" becomes "abc"; null yields an empty string.
 */
package l40;

public final class UuidStrings {
    public static final String stripUuidPrefix(String uuid) {
        if (uuid == null) {
            return "";
        }
        return !uuid.startsWith("uuid:") ? uuid : uuid.substring(5, uuid.length());
    }
}
