/*
 * Creates a new yyyy-MM-dd SimpleDateFormat in the default locale on every get call, so no
 * instance is ever shared.
 */
package app.date;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Supplier;

public final class DateFormatFactory implements Supplier {
  @Override
  public final Object get() {
    return new SimpleDateFormat(/* pattern= */ "yyyy-MM-dd", Locale.getDefault());
  }
}
