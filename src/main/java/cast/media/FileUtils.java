/*
 * Streams one file into another through an 8 KB buffer inside try-with-resources. Both streams
 * close even when a read or write throws, and the IOException then reaches the caller.
 */
package cast.media;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the contents of one file to another, overwriting the destination.
 */
public final class FileUtils
{
    public static void copyFile(@NonNull final File from, @NonNull final File to) throws IOException
    {
        final byte[] buffer = new byte[8192];
        int readLen;

        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to, false))
        {
            // read returns -1 only at end of file; each pass writes just the bytes read, so a
            // short last chunk is not padded.
            while ((readLen = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, readLen);
            }
        }
    }
}
