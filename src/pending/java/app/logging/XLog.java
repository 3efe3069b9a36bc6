/*
 * A static holder for shared logging state. checkInitialized throws IllegalStateException until
 * initialized is set true.
 */
package app.logging;

import printer.PrinterFactory;

public final class XLog {

  public static PrinterFactory printerFactory;
  public static Logger2 logger;

  public static boolean initialized;

  public static LogConfig config;

  public static void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Do you forget to initialize XLog?");
    }
  }
}
