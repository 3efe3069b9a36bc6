/*
 * Turns M3U playlist text into Channel objects. parse walks the lines, keeps the attributes of
 * each #EXTINF line (from parseExtInf) as a pending entry, and pairs it with the next line that
 * looks like a URL. Comment and non-URL lines are skipped without clearing the pending entry. Each
 * channel gets a sortOrder counting from 0 in file order. Text with neither an #EXTM3U nor an
 * #EXTINF marker yields an empty list.
 */
package app.iptv.player;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import iptv.model.Channel;

public final class M3uParser {
    /**
     * Matches key="value" pairs such as group-title="News". Values cannot contain a quote; keys
     * are letters, digits, underscore or hyphen.
     */
    public static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([A-Za-z0-9_-]+)=\"([^\"]*)\"");
    public static final Pattern URL_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://\\S+$");

    /**
     * Only null or empty counts as blank; a string of spaces does not.
     */
    public static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Attributes from one #EXTINF line; each field stays null when its attribute is absent.
     */
    public static final class ExtInfo {
        public String title;
        public String tvgName;
        public String tvgLogo;
        public String groupTitle;
        public String httpHeaders;
        public String metadata;
    }

    @NonNull
    public static ArrayList<Channel> parse(String content) {
        ArrayList<Channel> channels = new ArrayList<>();
        if (isBlank(content)) {
            return channels;
        }
        // The marker test ignores case and looks anywhere in the text, not only on the first line.
        String upperContent = content.toUpperCase(Locale.US);
        if (upperContent.contains("#EXTM3U") || upperContent.contains("#EXTINF")) {
            // Splitting on CRLF, LF or CR handles every common line ending.
            String[] lines = content.split("\\r\\n|\\n|\\r");
            ExtInfo pendingInfo = null;
            int nextIndex = 0;
            for (String line1 : lines) {
                String line = line1 != null ? line1.trim() : "";
                if (isBlank(line)) {
                    continue;
                }
                // Case-insensitive prefix test, so "#extinf:-1,Name" also counts.
                if (line.regionMatches(true, 0, "#EXTINF", 0, 7)) {
                    try {
                        // A new #EXTINF replaces an earlier one that never got a URL; if parsing
                        // throws, the entry is dropped and the next URL is ignored.
                        pendingInfo = parseExtInf(line);
                    } catch (RuntimeException ignored) {
                        pendingInfo = null;
                    }
                    continue;
                }
                // Other directives are skipped and leave the pending entry intact.
                if (line.startsWith("#")) {
                    continue;
                }
                // A URL with no preceding #EXTINF produces no channel.
                if (pendingInfo == null) {
                    continue;
                }
                String url = line.trim();
                // A line that is not a URL keeps the pending #EXTINF attributes for the next line.
                if (isBlank(url) || !URL_PATTERN.matcher(url).matches()) {
                    continue;
                }
                try {
                    Channel channel = new Channel();
                    String tvgName = pendingInfo.tvgName;
                    String title = pendingInfo.title;
                    // Name precedence: tvg-name, then the title after the comma, then the URL
                    // itself.
                    String name = !isBlank(tvgName) ? tvgName.trim() : !isBlank(title) ? title.trim() : url;
                    channel.name = name;
                    channel.title = pendingInfo.title;
                    channel.logoUrl = pendingInfo.tvgLogo;
                    channel.groupTitle = pendingInfo.groupTitle;
                    channel.headersJson = pendingInfo.httpHeaders;
                    channel.metadataJson = pendingInfo.metadata;
                    channel.url = url;
                    // nextIndex advances only when a channel is added, so sortOrder values have no
                    // gaps.
                    channel.sortOrder = nextIndex++;
                    channels.add(channel);
                } catch (RuntimeException ignored) {
                } finally {
                    // Cleared in finally, so each #EXTINF yields at most one channel, even when
                    // building it threw.
                    pendingInfo = null;
                }
            }
        }
        return channels;
    }

    @NonNull
    public static ExtInfo parseExtInf(@NonNull String extInfLine) {
        ExtInfo result = new ExtInfo();
        Matcher matcher = ATTRIBUTE_PATTERN.matcher(extInfLine);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            // Keys are compared ignoring case; unknown keys are ignored, and a repeated key keeps
            // its last value.
            if ("tvg-name".equalsIgnoreCase(key)) {
                result.tvgName = value;
            } else if ("tvg-logo".equalsIgnoreCase(key)) {
                result.tvgLogo = value;
            } else if ("group-title".equalsIgnoreCase(key)) {
                result.groupTitle = value;
            } else if ("http-headers".equalsIgnoreCase(key) || "headers".equalsIgnoreCase(key)) {
                result.httpHeaders = value;
            } else if ("metadata".equalsIgnoreCase(key)) {
                result.metadata = value;
            }
        }
        // The display title follows the last comma of the #EXTINF line.
        int commaIndex = extInfLine.lastIndexOf(',');
        // "#EXTINF:-1,BBC One" gives "BBC One"; a trailing comma gives no title, and a title
        // containing commas keeps only the text after the last one.
        if (commaIndex >= 0 && commaIndex < extInfLine.length() - 1) {
            result.title = extInfLine.substring(commaIndex + 1).trim();
        }
        return result;
    }
}
