/*
 * Builds every subset of the input set recursively: the set itself is added, then each element is
 * removed by identity and the smaller set's power set merged in, so {a} yields {a} and the empty
 * set.
 */
package com.github.landazo.romaji;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class PowerSet {
    private PowerSet() {
    }

    public static <T> Set<Set<T>> powerSet(Set<T> in) {
        Set<Set<T>> powerSet = Stream.of(in).collect(Collectors.toSet());
        in.forEach(i -> {
            Predicate<T> isNotEqualToI = o -> o != i;
            Set<T> reducedIn = in.stream().filter(isNotEqualToI).collect(Collectors.toSet());
            powerSet.addAll(powerSet(reducedIn));
        });
        return powerSet;
    }
}
