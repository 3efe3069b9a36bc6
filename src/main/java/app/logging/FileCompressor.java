/*
 * Packs a list of files into one zip archive, copying each file through a 1024-byte buffer into
 * its own entry.
 */
package app.logging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileCompressor {

  public static void zipFiles(String zipFile, ArrayList<File> files) throws IOException {
    BufferedInputStream fileInputStream;
    ZipOutputStream zipOutputStream =
        new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
    try {
      byte[] data = new byte[1024];
      int count;
      for (File file : files) {
        fileInputStream = new BufferedInputStream(new FileInputStream(file), 1024);
        try {
          ZipEntry entry = new ZipEntry(
              file.toString().substring(file.toString().lastIndexOf("/") + 1));
          zipOutputStream.putNextEntry(entry);
          // read returns -1 at end of file. Only count bytes are written, since the last read may
          // fill just part of the buffer.
          while ((count = fileInputStream.read(data, 0, 1024)) != -1) {
            zipOutputStream.write(data, 0, count);
          }
        } finally {
          fileInputStream.close();
        }
      }
    } finally {
      // Closing also finishes the archive and closes the underlying file stream, even when a copy
      // threw.
      zipOutputStream.close();
    }
  }

}
