/*
 * Accepts regular files whose names lack the .tmp suffix; rejects directories and null.
 */
package cast.media;

import java.io.File;
import java.io.FileFilter;

public final class TempFileFilter implements FileFilter
{
    public final boolean accept(File file)
    {
        return file != null
                && file.isFile()
                && !file.getName().endsWith(".tmp");
    }
}
