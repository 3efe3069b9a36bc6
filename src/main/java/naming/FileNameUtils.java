package naming;

/**
 * File name helpers.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * Joins a base name and an extension that carries its own dot (".mp4", as
     * FileUtils.getExtensionForMimeType gives it); a null extension leaves the base name alone.
     */
    public static String buildName(String baseName, String extension) {
        if (extension == null || extension.isEmpty()) {
            return baseName;
        }
        return baseName + extension;
    }
}
