/*
 * Collects stateless static helpers for text. They cover hex and SHA-1 encoding, comparisons on
 * CharArrayBuffer contents, readable numbers, byte sizes, dates and durations in seconds or
 * milliseconds, URL and query-string parsing, JSON and Bundle conversion, and Spannable styling
 * for keyword highlights and gradient text. The methods share no mutable state, and the only
 * static field is a logger that receives parse failures. Several formatters take their locale from
 * CustomLocaleUtils.getLocale(), while getHumanFriendlyNumber, formatAsPercentage and capitalize
 * use the default locale. Internal calls include sha1 passing its digest to bytes2Hex,
 * getDurationInterval bucketing the seconds from parseDuration, and getSpannedText attaching a
 * GradientColorSpan.
 */
package com.welvelix.common.util;

import android.database.CharArrayBuffer;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.util.Patterns;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.welvelix.common.ThLog;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    private static final ThLog gDebug = ThLog.fromClass(StringUtils.class);

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, left-padded with '0',
     * so the output is exactly twice the input length; e.g. {0x0A, (byte)0xFF} gives "0aff".
     */
    public static String bytes2Hex(byte[] srcBuf) {
        StringBuilder builder = new StringBuilder();
        for (byte aSrcBuf : srcBuf) {
            String hex = Integer.toHexString(aSrcBuf & 0xFF);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Reads the string two characters at a time as hex, and an odd trailing character is ignored,
     * e.g. "0aff1" gives {0x0A, (byte)0xFF}. Values above 0x7F wrap through byteValue() into
     * negative bytes, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hex2Bytes(String src) {
        byte[] res = new byte[src.length() / 2];
        int contentLength = src.length();

        for (int i = 0; i < contentLength / 2; ++i) {
            String subStr = src.substring(i * 2, i * 2 + 2);
            res[i] = Integer.valueOf(subStr, 16).byteValue();
        }
        return res;
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 digest through bytes2Hex.
     */
    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // The whole ISO-8859-1 byte array is hashed. Characters above U+00FF are replaced by '?'
        // (a surrogate pair by a single one), not hashed as their UTF-8 bytes.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        md.update(bytes, 0, bytes.length);
        byte[] sha1hash = md.digest();
        return bytes2Hex(sha1hash);
    }

    public static String nonNullString(String value) {
        return nonNullString(value, "");
    }

    /**
     * Both null and "" map to defaultValue, so an empty string comes back only when defaultValue
     * is itself empty.
     */
    public static String nonNullString(String value, @NonNull String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Compares only the first sizeCopied chars of each buffer, walking the suffix backwards and
     * aligning it to the end of src; e.g. src "Photo.JPG" (9) and endPart ".jpg" (4) compare src
     * positions 5..8. An empty endPart always matches.
     */
    public static boolean endWithIgnoreCase(CharArrayBuffer src, CharArrayBuffer endPart) {
        if (endPart.sizeCopied > src.sizeCopied) {
            return false;
        }
        for (int i = endPart.sizeCopied - 1; i >= 0; --i) {
            int pos = src.sizeCopied - endPart.sizeCopied + i;
            if (Character.toLowerCase(endPart.data[i]) != Character.toLowerCase(src.data[pos])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive comparison of the copied lengths and contents; chars in data beyond
     * sizeCopied are ignored.
     */
    public static boolean equals(CharArrayBuffer src, CharArrayBuffer dest) {
        if (dest.sizeCopied != src.sizeCopied) {
            return false;
        }
        for (int i = 0; i < src.sizeCopied; ++i) {
            if (src.data[i] != dest.data[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks a suffix by magnitude. From 100,000,000 the millions are integer-divided (123,456,789
     * → "123m"), and from 1,000,000 one decimal is kept with FLOOR rounding (1,234,567 → "1.2m").
     * Likewise 150,000 → "150k" and 12,345 → "12.3k". Below 10,000, negatives included, the plain
     * number is returned. The decimal separator follows the default locale.
     */
    public static String getHumanFriendlyNumber(long number) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        nf.setRoundingMode(RoundingMode.FLOOR);
        nf.setGroupingUsed(false);
        if (number >= 100000000) {
            return (number / 1000000) + "m";
        } else if (number >= 1000000) {
            return nf.format(number / 1000000f) + "m";
        } else if (number >= 100000) {
            return (number / 1000) + "k";
        } else if (number >= 10000) {
            return nf.format(number / 1000f) + "k";
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Convert number to human readable format.
     *
     * @param size Length of file.
     * @param fractionDigit Number of fraction digits.
     * @return Human readable length.
     */
    public static String getHumanFriendlyByteCount(long size, int fractionDigit) {
        // Zero is reported as "0 KB", while 1 to 1023 use the byte unit.
        if (size == 0) {
            return "0 KB";
        }
        if (size < 1024) {
            return size + " B";
        }

        // The floored base-1024 logarithm selects the unit. E.g. 1536 gives a log ratio of about
        // 1.06, so digitGroups is 1, the prefix is 'K' and the result is "1.5 KB" with one
        // fraction digit.
        int digitGroups = (int) (Math.log(size) / Math.log(1024));
        String prefix = "";
        prefix += "KMGTPE".charAt(digitGroups - 1);
        return String.format(CustomLocaleUtils.getLocale(),
                "%." + fractionDigit + "f %sB", size / Math.pow(1024, digitGroups), prefix);
    }

    public static String getHumanFriendlyByteCount(long size) {
        return getHumanFriendlyByteCount(size, 1);
    }

    /**
     * Formats an epoch-millisecond time with a 12-hour clock and AM/PM marker in Locale.US, in the
     * device's default time zone.
     */
    public static String getHumanFriendlyTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
        return formatter.format(time);
    }

    public static String formatDuration(long duration) {
        return formatDuration(duration, false);
    }

    public static String formatDuration(long duration,  boolean separateByColon) {
        return formatDuration(duration, separateByColon, false, null);
    }

    /**
     * duration is in seconds. With compress and at least one day (86400 s), dayUnit is spliced
     * into the format pattern ahead of the time fields, and the day count is passed as the first
     * argument. Otherwise, from one hour up, 3725 gives "01:02:05" (or "010205" without colons).
     * Below an hour only minutes and seconds are shown, e.g. 125 gives "02:05".
     */
    public static String formatDuration(long duration,  boolean separateByColon, boolean compress, String dayUnit) {
        if (compress && duration >= 86400) { // 有天
            String format = dayUnit + " " +(separateByColon?"%02d:%02d:%02d":"%02d%02d%02d");
            return String.format(CustomLocaleUtils.getLocale(), format,
                    duration / 86400,
                    (duration % 86400) / 3600,
                    (duration % 3600) / 60,
                    (duration % 60));
        } else if (duration >= 3600) {// 有小时
            String format = separateByColon?"%02d:%02d:%02d":"%02d%02d%02d";
            return String.format(CustomLocaleUtils.getLocale(), format, duration / 3600,
                    (duration % 3600) / 60,
                    (duration % 60));
        } else {
            String format = separateByColon?"%02d:%02d":"%02d%02d";
            return String.format(CustomLocaleUtils.getLocale(), format, (duration % 3600) / 60,
                    (duration % 60));
        }
    }

    /**
     * Plain holder for the parts of a duration, filled by separateDuration.
     */
    public static class TimeHMS {
        public int hour;
        public int minute;
        public int second;
    }

    /**
     * 毫秒时间转换成时分秒
     */
    public static TimeHMS separateDuration(long duration) {
        // Takes milliseconds. Hours are not wrapped at 24 and leftover milliseconds are dropped,
        // e.g. 3,723,000 ms gives hour 1, minute 2, second 3.
        TimeHMS timeHMS = new TimeHMS();
        timeHMS.hour = (int) (duration / (60 * 60 * 1000)); // 小时
        timeHMS.minute = (int) (duration % (60 * 60 * 1000) / (60 * 1000)); // 分
        timeHMS.second = (int) (duration % (60 * 1000) / 1000); // 秒
        return timeHMS;
    }

    /**
     * 时间单位转换
     */
    public static String formatDurationWithUnit(long duration) {
        // Input is milliseconds. After truncating to whole seconds, units are written without
        // padding: 3,723,000 → "1h2m3s", 61,000 → "1m1s", 999 → "0s". Hours are unbounded.
        duration = duration / 1000;

        if(duration >= 3600)
        {
            return String.format(CustomLocaleUtils.getLocale(), "%dh%dm%ds",
                    duration / 3600,
                    ((duration % 3600) / 60),
                    (duration % 60));
        }
        else if(duration>=60)
        {
            return String.format(CustomLocaleUtils.getLocale(), "%dm%ds",
                    ((duration % 3600) / 60),
                    (duration % 60));
        }
        else {
            return String.format(CustomLocaleUtils.getLocale(), "%ds",
                    (duration % 60));
        }
    }

    /**
     * @param duration: Format string should be "1:21:48", "21:48", without millisecond and microsecond
     * @return the duration in seconds
     */
    public static long parseDuration(String duration) {

        // The last colon-separated field is seconds, the one before it minutes, and the rest
        // hours. So "1:21:48" → 48 + 21·60 + 1·3600 = 4908, "21:48" → 1308 and "90" → 90, with the
        // running total held in seconds. Four fields such as "1:2:3:4" leave "1:2" for the hour
        // parse, which throws and yields 0 like other unparsable input.
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            if (duration.contains(":")) {
                long millisecond = Integer.parseInt(duration.substring(duration.lastIndexOf(":") + 1));
                duration = duration.substring(0, duration.lastIndexOf(":"));
                if (duration.contains(":")) {
                    millisecond += Integer.parseInt(duration.substring(duration.lastIndexOf(":") + 1)) * 60L;
                    duration = duration.substring(0, duration.lastIndexOf(":"));
                    millisecond += Integer.parseInt(duration) * 3600L;
                } else {
                    millisecond += Integer.parseInt(duration) * 60L;
                }
                return millisecond;
            } else {
                return Integer.parseInt(duration);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            gDebug.e("Failed to parse duration string, duration: " + duration, e);
        }
        return 0;
    }

    /**
     * null yields an empty string, and an unparsable string parses to 0 and so falls into "< 5
     * min". Example: "12:00" is 720 seconds, giving "10 ~ 30 min".
     */
    public static String getDurationInterval(String duration) {
        String durationInterval = "";
        if (duration != null) {
            long time = parseDuration(duration);
            if (time < 300) {
                durationInterval = "< 5 min";
            } else if (time < 600) {
                durationInterval = "5 ~ 10 min";
            } else if (time < 1800) {
                durationInterval = "10 ~ 30 min";
            } else if (time < 3600) {
                durationInterval = "30 ~ 60 min";
            } else {
                durationInterval = "> 1h";
            }
        }
        return durationInterval;
    }

    public static String trimSpecial(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("\u00A0")) {
            return trimmed.substring(1);
        }
        return trimmed;
    }

    public static boolean validateEmail(String email){
        return email!=null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getUrl(String path) {
        if(path.startsWith("/")) return null;
        String strURL = null;

        final String URL_PATTERN =
                "^.*((https?|ftp|file)://" +
                        "[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*" +
                        "[-a-zA-Z0-9+&@#/%=~_|])" +
                        ".*$";

        Pattern pattern = Pattern.compile(URL_PATTERN, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            strURL = matcher.group(1);
        }
        return strURL;
    }

    /**
     * null and out-of-range text also count as not an int, and each failure is logged.
     */
    public static boolean isInteger(String intStr) {
        try {
            Integer.parseInt(intStr);
            return true;
        } catch (NumberFormatException e) {
            gDebug.e(e);
        }
        return false;
    }

    /**
     * Same rule as isInteger but over the long range, so "3000000000" passes here while isInteger
     * rejects it.
     */
    public static boolean isLong(String longStr) {
        try {
            Long.parseLong(longStr);
            return true;
        } catch (NumberFormatException e) {
            gDebug.e(e);
        }
        return false;
    }

    /**
     * 颜色Int值转16进制颜色值
     */
    public static String getColorString(int colorValue) {
        // Integer.toHexString adds no zero padding, so only an 8-digit result loses its alpha
        // digits: 0xFF336699 → "#336699". A shorter result, when the top hex digit is 0, is kept
        // whole, e.g. 0x0000FF00 → "#ff00".
        String hexColor = Integer.toHexString(colorValue);
        return "#" + (hexColor.length() == 8 ? hexColor.substring(2) : hexColor);
    }

    /**
     * Accepts exactly one '=' with non-blank sides, trimmed: "a = b" → ("a","b"). "a=b=c" gives
     * null, and "a=" also gives null because String.split drops trailing empty strings and leaves
     * one part.
     */
    @Nullable
    public static Pair<String, String> parseKeyValuePair(String keyValue) {
        if (TextUtils.isEmpty(keyValue)) {
            return null;
        }
        String[] array = keyValue.split("=");
        if (array.length != 2) {
            return null;
        }
        if (TextUtils.isEmpty(array[0].trim()) || TextUtils.isEmpty(array[1].trim())) {
            return null;
        }
        return new Pair<>(array[0].trim(), array[1].trim());
    }

    /**
     * Uses the default locale and Formatter's half-up rounding: 0.12345 with precision 1 →
     * "12.3%".
     */
    public static String formatAsPercentage(double ratio, int precision) {
        //noinspection SpellCheckingInspection
        String formatterStr = "%." + precision + "f";
        return String.format(formatterStr, (ratio * 100)) + "%";
    }

    /**
     * "&&" splits to an empty array and returns null, but input with no valid pair returns an
     * empty map. Each pair needs exactly one '=' and a non-empty key and value. Only values are
     * Uri-decoded, and a repeated key keeps its last value: "a=1&b&c=x%20y&a=2" → {a=2, c=x y}.
     */
    @Nullable
    public static Map<String, String> urlParametersToMap(String urlParameters) {
        if (TextUtils.isEmpty(urlParameters)) {
            return null;
        }
        String[] array = urlParameters.split("&");
        if (array.length == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>(array.length);
        for (String param : array) {
            String[] paramArray = param.split("=");
            if (paramArray.length != 2) {
                continue;
            }
            if (TextUtils.isEmpty(paramArray[0]) || TextUtils.isEmpty(paramArray[1])) {
                continue;
            }
            map.put(paramArray[0], Uri.decode(paramArray[1]));
        }
        return map;
    }

    @Nullable
    public static String getHost(String url) {
        try {
            URL targetUrl = new URL(url);
            return targetUrl.getHost();
        } catch (MalformedURLException e) {
            // do nothing
        }
        return null;
    }

    /**
     * 获取URL的公共部分，包括协议和域名，如https://www.example.com
     */
    public static String getHostWithProtocol(String url) {
        if (url == null) {
            return null;
        }
        String regPattern = "(^https?://[^/]+)[/]?.*$";
        Pattern pattern = Pattern.compile(regPattern);
        Matcher matcher = pattern.matcher(url);

        if(matcher.matches()){
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * 匹配类似于 https://www.example.net 的 URL，返回去掉前缀后的域名
     */
    @Deprecated
    public static String getHostWithoutPrefix(String url) {
        if (url == null) {
            return null;
        }
        String regPattern = "^https?://(?:[^./:?#]+\\.)?([^./:?#]+\\.[^./:?#]+)(?:[/:?#].*|$)";
        Pattern pattern = Pattern.compile(regPattern);
        Matcher matcher = pattern.matcher(url);

        if(matcher.matches()){
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * 通过先URL解析 Host
     */
    public static String getHostWithoutSubdomain(String url) {
        if (url == null) {
            return null;
        }
        String host = null;
        try{
            URL targetUrl = new URL(url);
            host = targetUrl.getHost();
        } catch (MalformedURLException e) {
            // do nothing
        }

        if (host == null) {
            return null;
        }

        String[] domainParts = host.split("\\.");
        if(domainParts.length <= 2) {
            return host;
        } else {
            Set<String> commonSuffix = new HashSet<>(Arrays.asList("com","co",
                    "org","net", "gov", "edu"));
            String match = domainParts[domainParts.length - 2] + "." + domainParts[domainParts.length - 1];
            if(commonSuffix.contains(domainParts[domainParts.length - 2])) {
                match = domainParts[domainParts.length - 3] + "." + match;
            }

            return match;
        }
    }

    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String regPattern = "^.+://[^/]+.*$";
        Pattern pattern = Pattern.compile(regPattern);
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * Strings of length 0 or 1 come back unchanged, so "a" stays lowercase. Otherwise the first
     * char is upper-cased with the default locale.
     */
    public static String capitalize(String string) {
        if (string == null || string.length() <= 1) {
            return string;
        }
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    /**
     * Every value is stored via toString(), so nested objects and arrays become JSON text and JSON
     * null becomes "null". Invalid JSON is logged and yields null. The HashMap does not keep key
     * order.
     */
    public static Map<String, String> jsonStringToMap(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            Map<String, String> resultMap = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()){
                String key = keys.next();
                String value = jsonObject.get(key).toString();
                resultMap.put(key, value);
            }

            return resultMap;
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return null;
    }

    /**
     * Transform k-v pair to JSON string
     */
    public static String stringMapToJsonString(Map<String, String> map) {
        // Keys are copied in the map's iteration order, and a JSONException is logged and turns
        // the whole result into null.
        if(map == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();

            for( String key : map.keySet()) {
                jsonObject.put(key, map.get(key));
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return null;
    }

    /**
     * 打印Bundle参数
     */
    public static String valueOf(@NonNull Bundle bundle){
        // Each value is stored as its toString() text, and null as the string "null". A key that
        // fails to be put is logged and skipped, so the remaining keys still appear.
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();

        for (String key : keys) {
            Object value = bundle.get(key);
            try {
                jsonObject.put(key, value == null ? "null" : value.toString());
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        return jsonObject.toString();
    }

    /**
     * 将含有关键字的文本中关键字文本添加背景色
     * @param text 原文本
     * @param keyWord 关键字
     * @param matchBgColor 匹配到的关键字背景色
     * @return 含背景色的文本
     */
    public static CharSequence getSpannableString(@NonNull String text, @Nullable String keyWord, @ColorInt int matchBgColor) {
        // Only the first case-insensitive occurrence is highlighted. The index comes from the
        // lower-cased text, and the span covers keyWord.length() chars of the original. With no
        // match, or with an empty keyword, the plain String is returned rather than a Spannable.
        if (TextUtils.isEmpty(keyWord)) {
            return text;
        }
        String lowerCaseText = text.toLowerCase(Locale.ROOT);
        int startIndex = lowerCaseText.indexOf(keyWord.toLowerCase(Locale.ROOT));
        if (startIndex >= 0) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new BackgroundColorSpan(matchBgColor), startIndex, startIndex + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return text;
        }
    }

    /**
     * Paints text with a horizontal linear gradient from x = 0 to textWidth. null positions spread
     * the colors evenly, and CLAMP keeps the edge colors beyond that range. A new shader is built
     * on every draw.
     */
    public static class GradientColorSpan extends CharacterStyle {

        private final int[] colors;
        private final float textWidth;

        public GradientColorSpan(int[] colors, float textWidth) {
            this.colors = colors;
            this.textWidth = textWidth;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setAntiAlias(true);
            paint.setShader(new LinearGradient(
                    0,
                    0,
                    textWidth,
                    0,
                    colors,
                    null,
                    Shader.TileMode.CLAMP
            ));
        }
    }

    /**
     * 返回渐变色的文本
     */
    public static SpannableString getSpannedText(String text, int fontSize, String startColor, String endColor) {
        // The gradient length is the font height at fontSize (descent minus the negative ascent),
        // not the measured string width. The color change therefore spans that distance from x =
        // 0, and CLAMP holds endColor past it. Both colors go through Color.parseColor, which
        // throws IllegalArgumentException for unknown strings.
        SpannableString spannableString = new SpannableString(text);
        Paint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fixedTextWidth = fontMetrics.descent - fontMetrics.ascent;
        int [] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
        spannableString.setSpan(new GradientColorSpan(colors, fixedTextWidth), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
