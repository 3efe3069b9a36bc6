/*
 * Orders Titled items by their version strings. Each string is split into a leading whole number
 * and the text after it. Numbers compare numerically, and ties fall back to plain string order on
 * the remaining text. Strings without a leading number compare as whole text.
 */
package app.core2;

import java.util.Comparator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionComparator implements Comparator<Titled> {
    public static final Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)(.*)$");

    public static final class ParsedVersion {
        public final String suffix;
        public final boolean numeric;
        public final long number;

        public ParsedVersion(long number, boolean numeric, String suffix) {
            this.number = number;
            this.suffix = suffix;
            this.numeric = numeric;
        }
    }

    /**
     * A null or empty version parses as non-numeric with an empty suffix, which sorts before any
     * other non-numeric text. A digit run too large for a long makes parseLong throw
     * NumberFormatException.
     */
    public static ParsedVersion parseVersion(String version) {
        if (version == null || version.isEmpty()) {
            return new ParsedVersion(0L, false, "");
        }

        Matcher matcher = VERSION_PATTERN.matcher(version);
        if (matcher.matches()) {
            long number = Long.parseLong(Objects.requireNonNull(matcher.group(1)));
            String suffix = matcher.group(2);
            return new ParsedVersion(number, true, suffix);
        }
        return new ParsedVersion(0L, false, version);
    }

    @Override
    public int compare(Titled o1, Titled o2) {
        ParsedVersion v1 = parseVersion(o1.getVersion());
        ParsedVersion v2 = parseVersion(o2.getVersion());

        // Example: for "1.10" against "1.9", the numbers tie at 1. The suffixes ".10" and ".9"
        // then compare as text, and since '1' < '9', "1.10" sorts first. For "12b" against "9a",
        // 12 > 9, so "9a" sorts first.
        if (v1.numeric && v2.numeric) {
            int numberCompare = Long.compare(v1.number, v2.number);
            if (numberCompare != 0) return numberCompare;
            return v1.suffix.compareTo(v2.suffix);
        } else  {
            // Values with a leading number sort before those without
            if (v1.numeric) {
                return -1;
            }
            if (v2.numeric) {
                return 1;
            }
            // When neither string is numeric, each suffix holds the whole string, so the two
            // compare as plain text.
            return v1.suffix.compareTo(v2.suffix);
        }
    }
}
