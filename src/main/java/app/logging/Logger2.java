package app.logging;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogItem;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.formatter.message.object.ObjectFormatter;
import com.elvishew.xlog.interceptor.Interceptor;
import com.elvishew.xlog.internal.Platform;
import com.elvishew.xlog.internal.SystemCompat;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

import java.util.HashMap;
import java.util.List;

public final class Logger2 {

  /**
   * Tags given to registerTag, kept exactly as given (hidden hex text; nothing is decoded).
   */
  private static final HashMap<Class<?>, String> registeredTags = new HashMap<>();

  private static final Printer defaultPrinter = new AndroidPrinter();

  /**
   * The app's tag, used by loggers that have no tag of their own.
   */
  public static String tag;

  /**
   * Nothing is printed until the application turns logging on.
   */
  public static boolean enabled;

  /**
   * Lowest level printed: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 nothing.
   */
  public static int level = 4;

  private final String name;

  public LogConfiguration config;

  public Printer printer;

  public Logger2(String name) {
    this.name = name;
    config = new LogConfiguration.Builder().logLevel(LogLevel.ALL).build();
    printer = defaultPrinter;
  }

  public static void registerTag(Class<?> clazz, String encryptedTag) {
    synchronized (registeredTags) {
      registeredTags.put(clazz, encryptedTag);
    }
  }

  /**
   * The logger of a class: named by the tag registered for it, else by its simple name.
   */
  public static Logger2 forClass(Class<?> clazz) {
    String registered;
    synchronized (registeredTags) {
      registered = registeredTags.get(clazz);
    }
    return new Logger2(registered != null ? registered : clazz.getSimpleName());
  }

  public static Logger2 create(Class<?> clazz) {
    return forClass(clazz);
  }

  public static Logger2 getLogger(Class<?> clazz) {
    return forClass(clazz);
  }

  public static Logger2 of(Class<?> clazz) {
    return forClass(clazz);
  }

  public static Logger2 createLogger(Class<?> clazz) {
    return forClass(clazz);
  }

  /**
   * A hidden tag stays as it is given: nothing is decoded.
   */
  public static String decrypt(String encryptedTag) {
    return encryptedTag;
  }

  public static String buildTag(String encryptedTag) {
    return encryptedTag;
  }

  public static String createTag(String encryptedTag) {
    return encryptedTag;
  }

  public static void setLevel(int newLevel) {
    level = newLevel;
  }

  /**
   * Maps the levels above (1..6) to XLog levels; 6 maps to a level no log reaches.
   */
  private static int toXLogLevel(int value) {
    switch (value) {
      case 1:
        return LogLevel.VERBOSE;
      case 2:
        return LogLevel.DEBUG;
      case 3:
        return LogLevel.INFO;
      case 4:
        return LogLevel.WARN;
      case 5:
        return LogLevel.ERROR;
      case 6:
        return LogLevel.NONE;
      default:
        return LogLevel.ALL;
    }
  }

  private static boolean isLoggable(int xlogLevel) {
    return enabled && xlogLevel >= toXLogLevel(Logger2.level);
  }

  public void verbose(String msg) {
    logMessage(LogLevel.VERBOSE, msg);
  }

  public void debug(String msg) {
    logMessage(LogLevel.DEBUG, msg);
  }

  public void debug(String msg, Throwable t) {
    logThrowable(LogLevel.DEBUG, msg, t);
  }

  public void d(String msg) {
    logMessage(LogLevel.DEBUG, msg);
  }

  public void d(String msg, Throwable t) {
    logThrowable(LogLevel.DEBUG, msg, t);
  }

  public void log(String msg) {
    logMessage(LogLevel.DEBUG, msg);
  }

  public void log(String msg, Throwable t) {
    logThrowable(LogLevel.DEBUG, msg, t);
  }

  public void info(String msg) {
    logMessage(LogLevel.INFO, msg);
  }

  public void i(String msg) {
    logMessage(LogLevel.INFO, msg);
  }

  public void i(String msg, Throwable t) {
    logThrowable(LogLevel.INFO, msg, t);
  }

  public void warn(String msg) {
    logMessage(LogLevel.WARN, msg);
  }

  public void warn(String msg, Throwable t) {
    logThrowable(LogLevel.WARN, msg, t);
  }

  public void warning(String msg, Throwable t) {
    logThrowable(LogLevel.WARN, msg, t);
  }

  public void warnWithException(String msg, Throwable t) {
    logThrowable(LogLevel.WARN, msg, t);
  }

  public void w(String msg) {
    logMessage(LogLevel.WARN, msg);
  }

  public void w(String msg, Throwable t) {
    logThrowable(LogLevel.WARN, msg, t);
  }

  public void error(String msg, Throwable t) {
    logThrowable(LogLevel.ERROR, msg, t);
  }

  public void e(String msg, Throwable t) {
    logThrowable(LogLevel.ERROR, msg, t);
  }

  /**
   * Logs a caught exception at error level under the app's tag.
   */
  public static void logException(Throwable t) {
    new Logger2(null).logThrowable(LogLevel.ERROR, null, t);
  }

  public static void logError(Throwable t) {
    logException(t);
  }

  /**
   * config must be set before any call, because the level check reads it.
   */
  public final <T> void logObject(final int level, T obj) {

    // Check the config's minimum loggable level first
    if (!isLoggable(level)) {
      return;
    }

    String logMessage;
    if (obj != null) {

      // 1. retrieve the log converter to convert the object into string
      // The configuration tries the exact class first and then each superclass.
      ObjectFormatter<? super T> converter = config.getObjectFormatter(obj);

      // 2. log the object, if converter is null, use toString()
      if (converter != null) {
        logMessage = converter.format(obj);
      } else {
        logMessage = obj.toString();
      }
    } else {
      logMessage = "null";
    }
    output(level, logMessage);
  }

  public final void logMessage(int level, String msg) {

    // Check the config's minimum loggable level first
    if (!isLoggable(level)) {
      return;
    }

    if (msg == null) {
      // A null message is logged as an empty string, while a null object in logObject is logged as
      // "null".
      msg = "";
    }
    output(level, msg);
  }

  public final void logThrowable(int level, String msg, Throwable t) {

    // Check the config's minimum loggable level first
    if (!isLoggable(level)) {
      return;
    }

    // The separator is added only when msg is non-empty, so a throwable-only log does not start
    // with a separator.
    final String temp = msg == null || msg.length() == 0 ? ""
        : msg + SystemCompat.lineSeparator;
    msg = temp + config.throwableFormatter.format(t);
    output(level, msg);
  }

  public final void output(int level, String msg) {

    String tag = name != null && name.length() > 0 ? name : Logger2.tag;
    String threadInfo = null;
    String stackTrace = null;
    final List<Interceptor> interceptors = config.interceptors;

    // 1. retrieve the thread info
    if (config.withThread) {
      final Thread currentThread = Thread.currentThread();
      threadInfo = config.threadFormatter.format(currentThread);
    }

    // 2. retrieve the call stack
    if (config.withStackTrace) {
      StackTraceElement[] trace = new Throwable().getStackTrace();

      final String packageName = Logger2.class.getPackage().getName();

      // find the last frame inside the logging package; the call stack starts after it
      int traceIndex = trace.length - 1;
      while (traceIndex >= 0) {
        String className = trace[traceIndex].getClassName();
        if (className.startsWith(packageName)) {
          break;
        }
        traceIndex--;
      }

      int start = traceIndex + 1;

      int length = trace.length - start;
      StackTraceElement[] newTrace = new StackTraceElement[length];
      System.arraycopy(trace, start, newTrace, 0, length);

      int stackLength = newTrace.length;
      StackTraceElement[] traceToFormat = new StackTraceElement[stackLength];
      System.arraycopy(newTrace, 0, traceToFormat, 0, stackLength);

      stackTrace = config.stackTraceFormatter.format(traceToFormat);
    }

    // 3. intercept the log output
    if (interceptors != null) {
      LogItem logMessage = new LogItem(level, tag, threadInfo, stackTrace, msg);

      // A null result drops the log. Otherwise the fields of the last returned message replace the
      // local values. An empty list leaves the values unchanged.
      for (Interceptor interceptor : interceptors) {
        logMessage = interceptor.intercept(logMessage);
        if (logMessage == null) {
          return;
        }
        if (logMessage.msg == null) {
          Platform.get().warn("Interceptor " + interceptor + " should not remove the tag or message of a log, "
                                   + "if you don't want to print this log, just return a null when intercept.");
          return;
        }
      }
      // use the value returned by the intercept method
      level = logMessage.level;
      tag = logMessage.tag;
      threadInfo = logMessage.threadInfo;
      stackTrace = logMessage.stackTraceInfo;
      msg = logMessage.msg;
    }

    // 4. log the prepared log message and corresponding information
    if (config.withBorder) {
      // threadInfo and stackTrace may be null here when those options are off.
      String[] strings = {threadInfo, stackTrace, msg};
      msg = config.borderFormatter.format(strings);
    } else {

      StringBuilder builder = new StringBuilder();

      // A separator follows only the parts that are present.
      if (threadInfo != null) {
        builder.append(threadInfo).append(SystemCompat.lineSeparator);
      }
      if (stackTrace != null) {
        builder.append(stackTrace).append(SystemCompat.lineSeparator);
      }
      builder.append(msg);

      msg = builder.toString();
    }
    // printer must be set before logging.
    printer.println(level, tag, msg);
  }

  public static final class LevelHolder {
    public int level;
  }
}
