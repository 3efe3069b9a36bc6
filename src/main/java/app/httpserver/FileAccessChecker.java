package app.httpserver;

/**
 * Rules for the "/file/..." part of a cast page URL before it is decoded and whitelisted: empty
 * names and names that climb out of a folder or contain empty path steps are refused.
 */
public final class FileAccessChecker {

    public static boolean isRestricted(String relativePath) {
        return relativePath == null || relativePath.isEmpty()
                || relativePath.contains("..") || relativePath.contains("//");
    }
}
