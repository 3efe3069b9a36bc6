/*
 * Reads and writes small news settings in the "news_config" preference store through PREFS: a
 * cached user id, per-group topic update times, the last followed groups and the selected topics.
 * Day checks format times with the per-thread yyyy-MM-dd formats from DATE_FORMATS, so callers on
 * any thread avoid sharing a SimpleDateFormat.
 */
package app.date;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.SharedPreferencesHelper;



import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FuidProvider {

  public static final DateFormatThreadLocal DATE_FORMATS = new DateFormatThreadLocal(new DateFormatFactory());

  public static String getCachedFirebaseUserId(@NonNull Context context) {
    // Returns an empty string when no id has been cached.
    return PREFS.getString(context, "key_cached_firebase_user_id", /* defaultValue= */ "");
  }

  public static boolean isTopicUpdatedToday(@NonNull Context context, @NonNull String group) {
    String key = group + "_news_update_time_topic_list";
    long lastUpdateTimeMs = PREFS.getLong(context, key, /* defaultValue= */ 0);

    // A stored time of zero or less, including the default when the key is missing, counts as not
    // updated today.
    if (lastUpdateTimeMs <= 0) {
      return false;
    }

    DateFormat format = (SimpleDateFormat) DATE_FORMATS.get();
    String todayDateStr = format.format(new Date());

    // Both times become yyyy-MM-dd strings in the default time zone and are compared as text, so
    // 23:59 yesterday and 00:01 today differ though only two minutes apart.
    return format.format(new Date(lastUpdateTimeMs)).equals(todayDateStr);
  }

  public static void saveLastFollowing(@Nullable int[] groups, @NonNull Context context) {

    final SharedPreferencesHelper prefs = PREFS;
    // Null or empty input stores null rather than an empty list.
    if (groups == null || groups.length == 0) {
      prefs.putString(context, "news_last_following", (String) null);
      return;
    }
    StringBuilder result = new StringBuilder();
    // Joins the ids with commas and no trailing comma, so {3, 7, 12} becomes "3,7,12".
    for (int i = 0; i < groups.length; i++) {
      result.append(groups[i]);
      if (i != groups.length - 1) {
        result.append(",");
      }
    }
    prefs.putString(context, "news_last_following", result.toString());
  }

  public static final SharedPreferencesHelper PREFS = new SharedPreferencesHelper("news_config");

  public static void saveSelectTopics(@NonNull Context context, @Nullable String data) {
    // Null data is stored as an empty string, so the key is always written.
    String val = data != null ? data : "";
    PREFS.putString(context, "key_select_topics_list", val);
  }
}
