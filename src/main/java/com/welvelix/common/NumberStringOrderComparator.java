/*
 * Orders items by a string each one supplies. Strings that start with digits come first, sorted by
 * the value of that leading number and then by the text after it. All other strings follow in
 * plain String.compareTo order. compare fetches each item's string and hands it to splitIntoParts,
 * which uses NUMBER_PATTERN to split off the leading digits into a Part.
 */
package com.welvelix.common;

import java.util.Comparator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberStringOrderComparator implements Comparator<NumberStringOrderComparatorStringFetcher> {

    @Override
    public int compare(NumberStringOrderComparatorStringFetcher o1, NumberStringOrderComparatorStringFetcher o2) {
        final Part part1 = splitIntoParts(o1.getComparingString());
        final Part part2 = splitIntoParts(o2.getComparingString());

        // Numeric order fixes what plain string order gets wrong: "2b" vs "10a" gives
        // Long.compare(2, 10) < 0, so "2b" sorts first, where String.compareTo would put "10a"
        // first. On equal numbers the remainders decide, so "5a" sorts before "5x".
        if (part1.isNumber && part2.isNumber) {
            int result = Long.compare(part1.number, part2.number);
            if (result == 0) {
                result = part1.remainder.compareTo(part2.remainder);
            }
            return result;
        } else if (part1.isNumber) {
            return -1;
        } else if (part2.isNumber) {
            return 1;
        }
        return o1.getComparingString().compareTo(o2.getComparingString());
    }
    
    private Part splitIntoParts(String text) {
        // Null or empty text is marked non-numeric, so it never takes the numeric branch of
        // compare.
        if (text == null || text.isEmpty()) {
            return new Part(0, "", false);
        }

        final Matcher matcher = NUMBER_PATTERN.matcher(text);
        if (matcher.matches()) {
            final String numberString = matcher.group(1);
            Objects.requireNonNull(numberString);
            // The digit run must fit in a long, or Long.parseLong throws NumberFormatException out
            // of compare.
            final long number = Long.parseLong(numberString);
            final String remainder = matcher.group(2);
            return new Part(number, remainder, true);
        } else {
            return new Part(0, text, false);
        }
    }
    
    /**
     * Group 1 is the run of leading digits and group 2 is everything after it, possibly empty.
     * matches() needs the whole string to fit, so "12abc" splits into 12 and "abc".
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^(\\d+)(.*)$");

    /**
     * Result of splitIntoParts. When isNumber is false, number is 0 and remainder holds the whole
     * text.
     */
    public static class Part {
        long number;
        String remainder;
        boolean isNumber;

        public Part(long number, String remainder, boolean isNumber) {
            this.number = number;
            this.remainder = remainder;
            this.isNumber = isNumber;
        }
    }
}
