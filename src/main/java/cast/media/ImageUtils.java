/*
 * Names cached rotated-image files and prunes the cache directory. buildRotatedName encodes the
 * path hash, modification time, size, normalized rotation and a sanitized name, so any change to
 * the source yields a new name. trimCache rebuilds those names for the first few source images in
 * every rotation and deletes other files, then caps the remaining non-.tmp files by age.
 */
package cast.media;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class ImageUtils
{
    private static final int MAX_TEMP_FILES = 20;
    private static final int TRIM_FILE_LATEST_OFFSET = 5;
    public static final int[] ROTATIONS = new int[] {0, 90, 180, 270};

    //Build cache filename for rotated image.
    @NonNull
    public static String buildRotatedName(@NonNull File file, int rotation, long lastModified, long fileSize)
    {
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // e.g. "my pic.png" becomes "my_pic.png".
        final String safeName = file.getName().replaceAll("[^A-Za-z0-9._-]", "_");
        return "rotated_"
            + Math.abs(file.getAbsolutePath().hashCode()) + "_"
            + lastModified + "_"
            + fileSize + "_"
            + normalizeRotation(rotation) + "_"
            + safeName
            + ".jpg";
    }

    public static int normalizeRotation(int rotation)
    {
        // Java's remainder keeps the sign, so -90 stays -90 and is shifted to 270; angles that are
        // not a multiple of 90, like 45, fall back to 0.
        int normalized = rotation % 360;
        if (normalized < 0)
        {
            normalized += 360;
        }
        if (normalized == 90 || normalized == 180 || normalized == 270)
        {
            return normalized;
        }
        return 0;
    }

    public static void trimCache(@NonNull File cacheDir, @NonNull ArrayList<File> imageFiles)
    {
        if (!cacheDir.exists())
        {
            return;
        }

        final HashSet<String> latestNames = new HashSet<String>();
        // Only the first five list entries count, each under four rotation names, so at most
        // twenty names survive.
        final int maxFiles = Math.min(imageFiles.size(), TRIM_FILE_LATEST_OFFSET);
        for (int i = 0; i < maxFiles; i++)
        {
            final File file = imageFiles.get(i);
            for (int rotation : ROTATIONS)
            {
                latestNames.add(buildRotatedName(
                        file,
                        rotation,
                        file.lastModified(),
                        file.length()));
            }
        }

        final File[] cacheEntries = cacheDir.listFiles();
        if (cacheEntries == null)
        {
            return;
        }

        // Only keep files referenced by the latest image list.
        for (File entry : cacheEntries)
        {
            if (entry.isDirectory())
            {
                continue;
            }
            final String name = entry.getName();
            // Entries ending in .tmp are deleted whether or not their names match.
            if (name.endsWith(".tmp") || !latestNames.contains(name))
            {
                entry.delete();
            }
        }

        final File[] tempFiles = cacheDir.listFiles(new TempFileFilter());
        if (tempFiles == null || tempFiles.length <= MAX_TEMP_FILES)
        {
            return;
        }

        // Sorting by ascending modification time puts the oldest first, so the loop deletes the
        // excess from the front; e.g. 25 files lose the oldest 5.
        Arrays.sort(tempFiles, new LastModifiedComparator());
        for (int i = 0; i < tempFiles.length - MAX_TEMP_FILES; i++)
        {
            tempFiles[i].delete();
        }
    }
}
