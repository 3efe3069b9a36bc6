package app.logging;

import java.util.ArrayList;
import java.util.HashMap;

import callsite.LogPackage;
import convert.Converter;
import intercept.Interceptor;
import app.constants.Defaults;
import app.parcel.Strings;
import printer.Printer;
import typeconvert.TypeConverter;

public final class Logger2 {

  public LogConfig config;

  public Printer printer;

  /**
   * config must be set before any call, because the level check reads it.
   */
  public final <T> void logObject(final int level, T obj) {

    // Check the config's minimum loggable level first
    if (level < config.minLevel) {
      return;
    }

    String logMessage;
    if (obj != null) {

      // 1. retrieve the log converter to convert the object into string
      Converter converter = null;
      HashMap converters = config.converters;
      if (converters != null) {
        Class<?> type = obj.getClass();
        // This tries the exact class first and then each superclass, for example Integer, then
        // Number, then Object. Interfaces are never looked up. Map values must be TypeConverter,
        // or the cast throws.
        do {
          converter = (TypeConverter) converters.get(type);
          type = type.getSuperclass();
        } while (converter == null && type != null);
      }

      // 2. log the object, if converter is null, use toString()
      if (converter != null) {
        logMessage = converter.convert(obj);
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
    if (level < config.minLevel) {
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
    if (level < config.minLevel) {
      return;
    }

    // The separator is added only when msg is non-empty, so a throwable-only log does not start
    // with a separator.
    final String temp = msg == null || msg.length() == 0 ? ""
        : msg + Strings.SEPARATOR;
    msg = temp + config.throwableFormatter.formatStackTrace(t);
    output(level, msg);
  }

  public final void output(int level, String msg) {

    String tag = config.tag;
    String threadInfo = null;
    String stackTrace = null;
    final ArrayList<Interceptor> interceptors = config.interceptors;

    // 1. retrieve the thread info
    if (config.threadEnabled) {
      final Thread currentThread = Thread.currentThread();
      threadInfo = config.threadFormatter.format(currentThread);
    }

    // 2. retrieve the call stack
    if (config.stackTraceEnabled) {
      StackTraceElement[] trace = new Throwable().getStackTrace();

      final String packageName = LogPackage.NAME;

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
      LogMessage logMessage = new LogMessage();
      logMessage.level = level;
      logMessage.tag = tag;
      logMessage.threadInfo = threadInfo;
      logMessage.stackTrace = stackTrace;
      logMessage.message = msg;

      // A null result drops the log. Otherwise the fields of the last returned message replace the
      // local values. An empty list leaves the values unchanged.
      for (Interceptor interceptor : interceptors) {
        logMessage = interceptor.intercept();
        if (logMessage == null) {
          return;
        }
        if (logMessage.message == null) {
          Defaults.INSTANCE.warn("Interceptor " + interceptor + " should not remove the tag or message of a log, "
                                   + "if you don't want to print this log, just return a null when intercept.");
          return;
        }
      }
      // use the value returned by the intercept method
      level = logMessage.level;
      tag = logMessage.tag;
      threadInfo = logMessage.threadInfo;
      stackTrace = logMessage.stackTrace;
      msg = logMessage.message;
    }

    // 4. log the prepared log message and corresponding information
    if (config.flattenEnabled) {
      // threadInfo and stackTrace may be null here when those options are off.
      String[] strings = {threadInfo, stackTrace, msg};
      msg = config.arrayFormatter.format(strings);
    } else {

      StringBuilder builder = new StringBuilder();

      // A separator follows only the parts that are present.
      if (threadInfo != null) {
        builder.append(threadInfo).append(Strings.SEPARATOR);
      }
      if (stackTrace != null) {
        builder.append(stackTrace).append(Strings.SEPARATOR);
      }
      builder.append(msg);

      msg = builder.toString();
    }
    // printer must be set before logging.
    printer.log(level, tag, msg);
  }

  public static final class LevelHolder {
    public int level;
  }
}
