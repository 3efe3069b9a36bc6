package playlist;

/**
 * An M3U playlist file; value holds the file's text.
 */
public final class M3uFile {
    public String value;
}
