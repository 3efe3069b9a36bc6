/*
 * Turns a published timestamp string into a short relative label such as "5 min ago".
 * formatTimeAgo parses the string with java.time on API 26 and above, and with a SimpleDateFormat
 * from createDateFormat below that. It then passes the elapsed milliseconds to formatRelativeTime.
 * Strings without a zone are read as UTC on both paths, and any parse failure returns the input
 * string unchanged.
 */
package tts;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class    NewsTextHelper {

    @NonNull
    public static String formatRelativeTime(long timeDiffMillis) {

        long diffMillis = Math.max(0, timeDiffMillis);

        long minutes = diffMillis / 1000 / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        if (days > 0) {
            return days + "d ago";
        }
        if (hours > 0) {
            return hours + " hr ago";
        }
        if (minutes > 0) {
            return minutes + " min ago";
        }
        return "Just now";
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeAgo(String publishedDateStr) {
        try {
            Date publishedDate;

            // Step 1: Parse the date string
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant publishedInstant;
                try {
                    // ISO-8601 instant
                    publishedInstant = OffsetDateTime.parse(publishedDateStr).toInstant();
                } catch (Exception e) {
                    // Fallback for strings without an offset, taken as UTC. A string with
                    // fractional seconds or another layout also fails here, and the outer handler
                    // catches it.
                    Instant javaUtilInstant = LocalDateTime.parse(publishedDateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                            .toInstant(ZoneOffset.UTC);
                    publishedInstant = javaUtilInstant;
                }

                // Going through the system zone and back does not change the instant, so the Date
                // holds the same moment as publishedInstant.
                publishedDate = Date.from(publishedInstant.atZone(ZoneId.systemDefault()).toInstant());
            } else {
                // API < 26, use SimpleDateFormat
                SimpleDateFormat publishedFormat = createDateFormat(publishedDateStr);
                publishedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                publishedDate = publishedFormat.parse(publishedDateStr);
            }

            if (publishedDate == null) {
                return "";
            }


            // Elapsed time is measured against the device clock, so a publish time in the future
            // clamps to "Just now".
            return formatRelativeTime(new Date().getTime() - publishedDate.getTime());

        } catch (Exception e) {
            e.printStackTrace();
            return publishedDateStr;
        }
    }

    /**
     * Create date format based on date string format
     *
     * @param dateStr Date string
     * @return Corresponding SimpleDateFormat
     */
    @NonNull
    public static SimpleDateFormat createDateFormat(String dateStr) {
        // A trailing "Z" uses the X pattern. A "+hh:mm" or "-hh:mm" offset uses XXX. Anything else is parsed
        // with no offset.
        if (dateStr.endsWith("Z")) {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US);
        }
        // Handle timezone
        else if (dateStr.contains("+") || dateStr.lastIndexOf('-') > dateStr.indexOf('T')) {
            // Dashes in the date part come before the 'T', so only an offset puts a '-' after it.
            // If the string has no 'T', indexOf returns -1, and any dash selects XXX.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        } else {
            // No zone offset
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        }
    }
}
