/*
 * Holds a debug-logging helper for file errors and a mapper that pulls the value field out of an
 * M3uFile.
 */
package app.media3;

import function.Mapper;
import playlist.M3uFile;
import app.logging.Logger2;

import java.io.File;

public final class LogPathMapper implements Mapper {
  public static void logPathError(
          File path, StringBuilder message, Logger2 logger, Throwable exception) {
    // The caller's builder is changed in place, and the absolute path is added after whatever text
    // it already holds.
    message.append(path.getAbsolutePath());
    logger.d(message.toString(), exception);
  }

  @Override
  public Object apply(Object m3uFile) {
    return ((M3uFile) m3uFile).value;
  }
}
