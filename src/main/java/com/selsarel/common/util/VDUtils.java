/*
 * Static helpers for an Android app: fixed version values, region lookup, readable time strings,
 * range labels for counts, sizes and numbers, an edit chooser for a file, home-screen shortcut
 * creation and removal, video duration lookup, and host-name extraction from a URL. The methods
 * are independent apart from private helpers. createShortcut turns its Drawable into a Bitmap
 * through getBitmapFromDrawable, and each getVideoDuration overload frees its
 * MediaMetadataRetriever through releaseRetriever. The only mutable shared state is the cached
 * MIUI flag, filled lazily on the first isMiui call.
 */
package com.selsarel.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.selsarel.R;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.roms.MiuiUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VDUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger("GvUtils");
    /**
     * Null until the first isMiui call stores the result of MiuiUtils.isMiui; later calls reuse
     * it.
     */
    private static Boolean gIsMiui = null;

    /**
     * Both version accessors return literals from the source, not values read from the installed
     * package.
     */
    public static int getVersionCode() {
        return 20400;
    }

    public static String getVersionName() {
        return "2.4.0";
    }

    public static String getRegion(Context context) {
        return AndroidUtils.getRegion(context);
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so either result from the lookup falls
     * back to defaultRegion.
     */
    public static String getRegion(Context context, String defaultRegion) {
        String region = getRegion(context);
        if (TextUtils.isEmpty(region)) {
            return defaultRegion;
        }
        return region;
    }

    /**
     * Converts seconds into a localized label: hours and minutes from one hour up, whole minutes
     * from one minute up, otherwise seconds. For example, 3725 seconds is 3725000 ms, which gives
     * 1 hour and (3725000 − 3600000) / 60000 = 2 minutes. The leftover seconds are dropped in both
     * longer branches.
     */
    public static String getReadableTimeString(Context context, long seconds) {
        long timeInMillis = seconds * 1000;
        if (timeInMillis >= 60 * 60 * 1000) {
            long hours = timeInMillis / (60 * 60 * 1000);
            long minutes = (timeInMillis - (hours * 60 * 60 * 1000)) / (60 * 1000);
            return context.getString(R.string.hours_value, hours) + ' ' + context.getString(R.string.minute_value, minutes);
        } else if (timeInMillis >= 60 * 1000) {
            // Integer division truncates, so 119 seconds is reported as 1 minute.
            timeInMillis /= 60 * 1000;
            return context.getString(R.string.minute_value, timeInMillis);
        } else if (timeInMillis >= 1000) {
            // Passes the original seconds value; anything under one second, including negative
            // input, falls through to the 0 label below.
            return context.getString(R.string.seconds_value, seconds);
        }
        return context.getString(R.string.seconds_value, 0);
    }


    public static String getHumanFriendlyTimeString(Context context, long time, long now) {
        return getHumanFriendlyTimeString(context, time, now, false);
    }

    /**
     * Both arguments are epoch millis. Future times get a full medium date; otherwise today,
     * yesterday, a date without the year in the same calendar year, or a full date. A leading-space
     * HH:mm suffix is added unless hidenClockInfo is true.
     */
    public static String getHumanFriendlyTimeString(Context context, long time, long now, boolean hidenClockInfo) {
        // The Date is built from now but then overwritten with time, so every format call below
        // renders time.
        Date date = new Date(now);
        date.setTime(time);
        String clockStr = "";
        if (!hidenClockInfo) {
            // A fixed 24-hour pattern in Locale.US keeps the clock digits the same in every
            // display locale; the leading space belongs to the pattern so it can be appended
            // directly.
            SimpleDateFormat clockFormat = new SimpleDateFormat(" HH:mm", Locale.US);
            clockStr = clockFormat.format(date);
        }
        try {
            // A time in the future skips the today/yesterday logic and always shows the full
            // medium date.
            if (now < time) {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, CustomLocaleUtils.getLocale()).format(date) + clockStr;
            } else {
                long oneDay = 24 * 60 * 60 * 1000;
                // Days are counted on local day boundaries by shifting each time by its zone
                // offset before integer division.
                TimeZone timeZone = TimeZone.getDefault();
                // Each instant is shifted by its own zone offset before dividing, so days break at
                // local midnight. For example, at UTC+8 a time of 23:00 and a now of 01:00 the
                // next local day are two hours apart but give dayDiff 1, shown as yesterday.
                int dayDiff = (int) (((now + timeZone.getOffset(now)) / oneDay) - ((time + timeZone.getOffset(time)) / oneDay));
                if (dayDiff == 0) {
                    return context.getString(R.string.today) + clockStr;
                } else if (dayDiff == 1) {
                    return context.getString(R.string.yesterday) + clockStr;
                } else {
                    // Years are compared as calendar years in the local zone.
                    Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.setTimeInMillis(now);
                    Calendar timeCalendar = Calendar.getInstance();
                    timeCalendar.setTimeInMillis(time);
                    // Both calendars use the default zone and locale, so the year comparison
                    // matches the local-midnight day count above.
                    int yearDiff = nowCalendar.get(Calendar.YEAR) - timeCalendar.get(Calendar.YEAR);
                    if (yearDiff == 0) {
                        Locale defaultLocale = Locale.getDefault();
                        // DateUtils.formatDateTime takes no locale argument, so the process-wide
                        // default locale is swapped for the custom one during the call. The
                        // finally block restores it even when formatting throws.
                        Locale.setDefault(CustomLocaleUtils.getLocale());
                        try {
                            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR) + clockStr;
                        } finally {
                            Locale.setDefault(defaultLocale);
                        }
                    } else {
                        // Dates from an earlier calendar year keep the year in the medium format.
                        return DateFormat.getDateInstance(DateFormat.MEDIUM, CustomLocaleUtils.getLocale()).format(date) + clockStr;
                    }
                }
            }
        } catch (UnknownFormatConversionException e) {
            // A bad conversion in a localized format string is logged, and the plain medium date
            // is returned with the same clock suffix.
            gDebug.w(e.getMessage());
            return DateFormat.getDateInstance(DateFormat.MEDIUM, CustomLocaleUtils.getLocale()).format(date) + clockStr;
        }
    }

    /**
     * Divides as a double and rounds up, so 1000 ms gives 1 and 1001 ms gives 2. The int cast
     * bounds the result to the int range before it widens back to long.
     */
    public static long milliSecondsToSecondsWithCeiling(long millis) {

        double dv = (millis * 1.0) / 1000;
        return (int) Math.ceil(dv);
    }

    /**
     * Rounds toward negative infinity, so 1999 ms gives 1 and −1 ms gives −1.
     */
    public static long milliSecondsToSecondsWithFloor(long millis) {

        double dv = (millis * 1.0) / 1000;
        return (int) Math.floor(dv);
    }

    /**
     * Returns false when the path does not exist or when no activity handles the chooser; the
     * second case also shows a long toast. True only means the chooser was started, not that the
     * file was edited.
     */
    public static boolean editFile(Context context, String path, String mimeType) {
        gDebug.d("editFile, path: " + path + ", mimeType: " + mimeType);

        File file = new File(path);

        if (!file.exists()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        // The same URI is set as the data and as EXTRA_STREAM, and the read and write grant flags
        // let the chosen editor open it.
        Uri fileUri = AndroidUtils.getFileUri(context, file);
        intent.setDataAndType(fileUri, mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. The flag is set on both the inner intent and the chooser.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.edit));

        if (!(context instanceof Activity)) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        try {
            context.startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_edit_tools), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static String getAppInstaller(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The platform returns null when no installer is recorded for the package, and that null
        // is passed straight through.
        String installer = packageManager.getInstallerPackageName(context.getPackageName());
        gDebug.d("app installer: " + installer);
        return installer;
    }


    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Returned as WifiInfo reports it, without removing the quotes the platform puts around
        // UTF-8 SSIDs.
        String ssid = info.getSSID();
        return ssid;
    }


    /**
     * Places time in a 200-wide bucket by integer division. For example, 450 gives start 400 and
     * end (650 / 200) × 200 = 600, so "400-600"; an exact multiple such as 400 also gives
     * "400-600".
     */
    public static String getIntervalTimeGap(long time) {
        String result;
        long interval = 200;
        long start = time / interval * interval;
        long end = (time + interval) / interval * interval;
        result = start + "-" + end;
        return result;
    }

    /**
     * Below Android O, a launcher install broadcast carries the intent, name and bitmap. From O
     * onward, a pinned shortcut keyed by id is requested through ShortcutManager. Nothing happens
     * there when the manager is absent or pinning is unsupported.
     */
    public static void createShortcut(@NonNull Context context, @NonNull Intent shortcutIntent, @NonNull String shortcutName, @NonNull Drawable icon, String id) {
        // The bitmap is made before the version check because both branches need it.
        Bitmap bitmap = getBitmapFromDrawable(icon);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcut = new Intent();
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortcut);
        } else {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    gDebug.d("create shortcut for android o");
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id);
                    builder.setShortLabel(shortcutName);
                    builder.setLongLabel(shortcutName);
                    builder.setIcon(Icon.createWithBitmap(bitmap));
                    // This changes the caller's own Intent object, whose action stays
                    // CREATE_SHORTCUT after the call.
                    shortcutIntent.setAction("android.intent.action.CREATE_SHORTCUT");
                    builder.setIntent(shortcutIntent);
                    ShortcutInfo shortCut = builder.build();
                    // No callback IntentSender is passed, so the code gets no signal about whether
                    // the user accepted the pin.
                    shortcutManager.requestPinShortcut(shortCut, null);


                }
            }
        }

    }

    /**
     * Buckets are half-open with an inclusive lower bound, so 5 gives "5 ~ 10" and 1000 gives
     * ">1000". Zero has its own label, and negative numbers fall into "0 ~ 5" because they are
     * below 5.
     */
    public static String countDistributionNumber(long number) {
        if (number == 0) {
            return "0";
        }
        if (number < 5) {
            return "0 ~ 5";
        }
        if (number < 10) {
            return "5 ~ 10";
        }
        if (number < 20) {
            return "10 ~ 20";
        }
        if (number < 50) {
            return "20 ~ 50";
        }
        if (number < 100) {
            return "50 ~ 100";
        }
        if (number < 200) {
            return "100 ~ 200";
        }
        if (number < 500) {
            return "200 ~ 500";
        }
        if (number < 1000) {
            return "500 ~ 1000";
        }
        return ">1000";
    }

    /**
     * Takes a byte count; thresholds are binary multiples matching the labels, such as 1048576 =
     * 1024 × 1024 for 1M. For example, 1,500,000 bytes is at least 1048576 and below 10485760, so
     * it gives "1M ~ 10M".
     */
    public static String sizeDistributionNumber(long number) {
        if (number == 0) {
            return "0";
        }
        if (number < 1048576L) {
            return "0M ~ 1M";
        }
        if (number < 10485760L) {
            return "1M ~ 10M";
        }
        if (number < 52428800L) {
            return "10M ~ 50M";
        }
        if (number < 104857600L) {
            return "50M ~ 100M";
        }
        if (number < 209715200L) {
            return "100M ~ 200M";
        }
        if (number < 524288000L) {
            return "200M ~ 500M";
        }
        if (number < 1073741824L) {
            return "500M ~ 1G";
        }
        if (number < 2147483648L) {
            return "1G ~ 2G";
        }
        if (number < 5368709120L) {
            return "2G ~ 5G";
        }
        if (number < 10737418240L) {
            return "5G ~ 10G";
        }
        return ">10G";
    }

    public static void removeShortcut(Context context, List<String> removeIds) {
        // Below Android O the method does nothing, and from O onward it removes shortcuts only
        // when pinning is supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                shortcutManager.removeDynamicShortcuts(removeIds);
            } else {
                gDebug.d("Don't support PinShortcut for removeShortCut");
            }
        } else {
            // do nothing for uninstall shortCut
        }
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return getBitmapFromCommonDrawable(drawable);
        }
    }

    private static Bitmap getBitmapFromCommonDrawable(@NonNull Drawable drawable) {
        // Uses the drawable's intrinsic size. Bitmap.createBitmap throws for a width or height of
        // zero or less, which drawables without an intrinsic size report.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Matches countDistributionNumber below 100, then uses steps of one hundred, one thousand and
     * ten thousand. For example, 345 gives hundreds = 3 and "300 ~ 400", 4500 gives "4k ~ 5k", and
     * 45000 gives 45000 / 10000 = 4, so "40k ~ 50k".
     */
    public static String numberRange(long number) {
        if (number == 0) {
            return "0";
        }
        if (number < 5) {
            return "0 ~ 5";
        }
        if (number < 10) {
            return "5 ~ 10";
        }
        if (number < 20) {
            return "10 ~ 20";
        }
        if (number < 50) {
            return "20 ~ 50";
        }
        if (number < 100) {
            return "50 ~ 100";
        }
        if (number < 1000) {
            long hundreds = number / 100;
            return hundreds + "00" + " ~ " + (hundreds + 1) + "00";
        }
        if (number < 10000) {
            long k = number / 1000;
            return k + "k" + " ~ " + (k + 1) + "k";
        }
        if (number < 100000) {
            long k = number / 10000;
            return k + "0k" + " ~ " + (k + 1) + "0k";
        }
        return "> 100k";

    }

    /**
     * The first call performs the MIUI check and caches the result for the rest of the process.
     */
    public static boolean isMiui() {
        if (gIsMiui == null) {
            gIsMiui = MiuiUtils.isMiui();
        }
        return gIsMiui;
    }

    /**
     * Returns the duration in ms, or -1 on any failure, including missing metadata, where parsing
     * null throws. The retriever is released afterwards.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return duration;
        } catch (Exception e) {
            gDebug.e("Failed to get video duration. Path: " + path);
            return -1;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Follows the path overload but reads through the context and Uri; it logs the exception as
     * well as the uri before returning −1.
     */
    public static long getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } catch (Exception e) {
            gDebug.e(e);
            gDebug.e("Failed to get video duration. uri: " + uri);
            return -1;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Setting a MediaDataSource needs API 23. Failures return −1 and log only the exception.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static long getVideoDuration(MediaDataSource mediaDataSource) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaDataSource);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } catch (Exception e) {
            gDebug.e(e);
            return -1;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Release errors are logged and swallowed because this runs in finally blocks, where a thrown
     * exception would replace the duration or −1 being returned.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    public static List<String> getDefinePushRegion() {
        // Each call builds a new fixed-size list; Arrays.asList rejects add and remove with
        // UnsupportedOperationException.
        return Arrays.asList("in", "id", "iq", "pk", "kr", "us", "jp", "bd", "br", "mx", "sa", "eg", "th", "my", "ph", "vn", "ae", "tw", "cn", "tr", "gb", "lk", "fr", "co", "de");
    }

    public static List<String> getDefinePushLanguage() {
        // Regional Chinese entries use Android resource-qualifier form such as zh-rTW, not a plain
        // hyphenated tag.
        return Arrays.asList("en", "ar", "de", "es", "fr", "in", "it", "ja", "ko", "ms", "pt", "ru", "th", "vi", "tr", "hi", "zh", "zh-rHK", "zh-rTW");
    }

    public static String getHostName(@NonNull String url) {
        String regex = "^https?://(?:[^./:?#]+\\.)*([^./:?#]+\\.[^./:?#]+)(?:[/:?#].*|$)";
        Pattern hostPattern = Pattern.compile(regex);
        Matcher matcher = hostPattern.matcher(url);
        String hostname = null;
        if (matcher.matches()) {
            hostname = matcher.group(1);
        }
        if (hostname == null) {
            gDebug.e("Unable to find host: " + url);
            return null;
        }
        return hostname;
    }
}
