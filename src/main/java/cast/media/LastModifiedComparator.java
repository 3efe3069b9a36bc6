/*
 * Orders files oldest first by modification time, letting ImageUtils trim its oldest cache files.
 */
package cast.media;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator<File>
{
    public final int compare(File left, File right)
    {
        return Long.compare(left.lastModified(), right.lastModified());
    }
}
