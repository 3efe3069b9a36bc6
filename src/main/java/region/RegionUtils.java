package region;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.cast.LanguageNames;

/**
 * Region, language and timezone values the push topics are named after. Values outside the
 * supported lists collapse to "misc", so devices there share one topic.
 */
public final class RegionUtils {

    /**
     * Regions (lower case) that have their own push topic.
     */
    private static final List<String> PUSH_REGIONS = Arrays.asList("ar", "au", "at", "by", "be", "br", "bg", "mm", "ca",
            "cl", "co", "cz", "dk", "eg", "fi", "fr", "de", "gr", "hk", "hu", "in", "id", "iq", "ie", "it", "jp", "kz", "kr",
            "lu", "my", "mx", "nl", "nz", "no", "pe", "ph", "pl", "pt", "ro", "ru", "sa", "sg", "sk", "za", "es", "se", "ch",
            "tw", "th", "tr", "ae", "gb", "us", "vn");

    private RegionUtils() {
    }

    /**
     * The given region (lower-cased) when it has its own topic, else "misc".
     */
    public static String getRegion(Context context, String originRegion) {
        if (originRegion == null) {
            return "misc";
        }
        String region = originRegion.trim().toLowerCase(Locale.ROOT);
        return PUSH_REGIONS.contains(region) ? region : "misc";
    }

    /**
     * The device language (lower case) when the app supports it, else "misc".
     */
    public static String getLanguage(Context context) {
        String language = Locale.getDefault().getLanguage().trim().toLowerCase(Locale.ROOT);
        return Arrays.asList(LanguageNames.SUPPORTED_LANGUAGES).contains(language) ? language : "misc";
    }

    /**
     * The topic of the device's current UTC offset, e.g. "timezone_p0530" for +05:30 and
     * "timezone_m0300" for -03:00 (topic names allow no '+' or ':').
     */
    public static String getTimezoneTopic() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? 'm' : 'p';
        int abs = Math.abs(offsetMinutes);
        return String.format(Locale.US, "timezone_%c%02d%02d", sign, abs / 60, abs % 60);
    }
}
