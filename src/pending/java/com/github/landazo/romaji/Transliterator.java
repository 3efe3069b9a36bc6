/*
 * Turns a source string into a sorted list of distinct candidate romanizations, leaving out the
 * source itself. Each index is visited in order: one Transliteration gets the two-character
 * lookahead and then the single character, the other gets only single characters, and both results
 * are merged; null or empty input gives an empty list.
 */
package com.github.landazo.romaji;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class Transliterator {
    public static List<String> transliterate(String src) {
        if (src == null || src.isEmpty()) {
            return Collections.emptyList();
        }

        Transliteration wordForWordTransliterations = Transliteration.valueOf();
        Transliteration singlesTransliterations = Transliteration.valueOf();

        IntStream.range(0, src.length()).forEachOrdered(i -> {
            // try a two-character match first
            Substring lookahead1 = Substring.lookahead(1, src, i);
            // lookahead1 is null when no two-character mapping starts at i or the string ends
            // first, and it is passed on as is.
            wordForWordTransliterations.tryToAppend(lookahead1);

            Substring substring0 = Substring.valueOf(src, i);
            // create word by word transliterations
            wordForWordTransliterations.tryToAppend(substring0);
            // create single transliterations -- this is a catch all
            singlesTransliterations.tryToAppend(substring0);
        });

        return Stream.concat(
                wordForWordTransliterations.romajis().stream(),
                singlesTransliterations.romajis().stream())
                .filter(romaji -> !romaji.equals(src))
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }
}
