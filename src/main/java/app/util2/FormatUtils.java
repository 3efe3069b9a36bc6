/*
 * Static helpers that turn durations, byte counts and URLs into display strings, and clock-style
 * text back into seconds. getDurationRange depends on parseDuration, while the other methods stand
 * alone. Each formatting call looks up LocaleUtils.getLocale() again. The only shared state is the
 * logger, which parseDuration writes to when it cannot parse its input.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.logging.Logger2;

public final class FormatUtils {

    public static final Logger2 logger = Logger2.of(FormatUtils.class);

    /**
     * Hours appear only from 3600 seconds up: 3725 gives "01:02:05", while 125 gives "02:05".
     */
    public static String formatDurationHms(long seconds) {
        if (seconds >= 3600L) {
            return String.format(LocaleUtils.getLocale(), "%02d:%02d:%02d",
                    seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(LocaleUtils.getLocale(), "%02d:%02d", seconds % 3600 / 60, seconds % 60);
    }

    /**
     * The input is in milliseconds and is truncated to whole seconds: 3725000 gives "1h2m5s",
     * 65000 gives "1m5s" and 999 gives "0s".
     */
    public static String formatDurationShort(long duration) {
        long seconds = duration / 1000;
        if (seconds >= 3600L) {
            return String.format(LocaleUtils.getLocale(), "%dh%dm%ds",
                    seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        if (seconds >= 60L) {
            return String.format(LocaleUtils.getLocale(), "%dm%ds", seconds % 3600 / 60, seconds % 60);
        }
        return String.format(LocaleUtils.getLocale(), "%ds", seconds % 60);
    }


    /**
     * 返回时长段，粒度不同
     */
    public static String getDurationRange(String durationStr) {
        if (durationStr != null) {
            // Unparsable text parses to 0 and so lands in "< 5 min". For example, "12:30" is 750
            // seconds, which falls in "10 ~ 30 min".
            long duration = parseDuration(durationStr);
            if (duration < 300L)
                return "< 5 min";
            else if (duration < 600L)
                return "5 ~ 10 min";
            else if (duration < 1800L)
                return "10 ~ 30 min";
            else if (duration < 3600L)
                return "30 ~ 60 min";
            else
                return "> 1h";
        }
        return "";
    }

    @Nullable
    public static String getHost2(String url) {
        try {
            // Returns null only when the URL constructor rejects the text.
            return new URL(url).getHost();
        } catch (MalformedURLException ignore) {}
        return null;
    }

    /**
     * Returns the last two host labels of an http(s) URL that has at most one
     * subdomain, or null if the URL doesn't match.
     */
    @Deprecated
    public static String getDomain(String url) {
        if (url == null)
            return null;
        Pattern pattern = Pattern.compile("^https?://(?:[^./:?#]+\\.)?([^./:?#]+\\.[^./:?#]+)(?:[/:?#].*|$)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches())
            return matcher.group(1);
        return null;
    }

    /**
     * Get the root domain of a URL.
     * e.g. https://www.example.com/hello becomes example.com
     */
    public static String getRootDomain(String url) {
        if (url == null)
            return null;
        String host = null;
        try {
            host = new URL(url).getHost();
        } catch( MalformedURLException ignored) {
        }
        if (host == null)
            return null;
        String[] parts = host.split("\\.");
        // A host with one or two labels is returned whole.
        if (parts.length <= 2)
            return host;
        Set<String> countrySLDs = new HashSet<>(Arrays.asList("com", "co", "org", "net", "gov", "edu"));
        String domain = parts[parts.length - 2] + "." + parts[parts.length - 1];
        if (countrySLDs.contains(parts[parts.length - 2]))
            domain = parts[parts.length - 3] + "." + domain;
        return domain;
    }

    public static String formatFileSize(int decimalPlace, long size) {
        // Zero reads "0 KB", while sizes from 1 to 1023 are shown in plain bytes.
        if (size == 0) return "0 KB";
        long unit = 1024;
        if (size < unit) return String.valueOf(size) + " B";
        // exp is the whole number of 1024 steps. For example, 1536 gives exp 1, so the result is
        // 1536/1024 = 1.5, shown as "1.50 KB" when decimalPlace is 2. The decimal separator
        // follows the locale.
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = String.valueOf("KMGTPE".charAt(exp - 1));
        return String.format(LocaleUtils.getLocale(), "%." + decimalPlace + "f %sB", size / Math.pow(unit, exp), pre);
    }

    public static String extractUrl(String text) {
        // Text starting with a slash returns null before any matching.
        if (text.startsWith("/"))
            return null;
        Pattern pattern = Pattern.compile("^.*((https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]).*$" ,
                Pattern.MULTILINE);

        Matcher matcher = pattern.matcher(text);
        if (matcher.find())
            return matcher.group(1);
        return null;
    }

    public static String defaultIfEmpty(final String value, @NonNull final String defaultStr) {
        // TextUtils.isEmpty counts both null and "" as empty.
        return TextUtils.isEmpty(value) ? defaultStr : value;
    }

    /**
     * 解析时长字符串
     */
    public static long parseDuration(String durationStr) {
        if (TextUtils.isEmpty(durationStr))
            return 0;
        long duration = 0L;
        try {
            // Fields are taken from the right: seconds, then minutes, then hours. "1:02:03" gives
            // 3 + 120 + 3600 = 3723, and "5:07" gives 307. With three or more colons, the hours
            // field still holds a colon, parseInt throws, and the result is 0.
            if (durationStr.contains(":")) {
                duration += Integer.parseInt(durationStr.substring(durationStr.lastIndexOf(":") + 1));
                durationStr = durationStr.substring(0, durationStr.lastIndexOf(":"));
                if (durationStr.contains(":")) {
                    duration += Integer.parseInt(durationStr.substring(durationStr.lastIndexOf(":") + 1)) * 60L;
                    durationStr = durationStr.substring(0, durationStr.lastIndexOf(":"));
                    duration += Integer.parseInt(durationStr) * 3600L;
                } else {
                    duration += Integer.parseInt(durationStr) * 60L;
                }
            } else {
                duration += Integer.parseInt(durationStr);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e ) {
            // durationStr here is the text left after any fields already consumed, not the
            // caller's whole string.
            logger.error("Failed to parse duration string, duration: " + durationStr, e);
            return 0L;
        }

        return duration;
    }

    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digester;
        digester = MessageDigest.getInstance("SHA-1");
        // The text is encoded as ISO-8859-1 bytes and the whole byte array is hashed.
        // Chars above U+00FF are replaced by that charset before hashing.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        digester.update(bytes, 0, bytes.length);
        byte[] sha1hash = digester.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : sha1hash){
            // Masking with 0xff maps each byte to 0..255, and single hex digits get a leading
            // zero, so the result is 40 lowercase hex characters.
            String h = Integer.toHexString(b & 0xff);
            if (h.length() == 1)
                sb.append("0");
            sb.append(h);
        }
        return sb.toString();
    }
}
