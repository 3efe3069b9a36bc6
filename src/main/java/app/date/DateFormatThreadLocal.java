/*
 * Gives each thread its own date format, built by the factory the first time that thread calls
 * get, so threads never share a SimpleDateFormat, which is not thread-safe.
 */
package app.date;

public final class DateFormatThreadLocal extends ThreadLocal {
  public DateFormatThreadLocal(DateFormatFactory factory) {
    this.factory = factory;
  }

  public final DateFormatFactory factory;

  @Override
  public final Object initialValue() {
    return factory.get();
  }
}
