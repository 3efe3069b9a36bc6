/*
 * Wraps a map from romanization System to spelling; systems() returns the map's key set taken at
 * construction, and get yields null for a system the map lacks.
 */
package com.github.landazo.romaji;

import java.util.Map;
import java.util.Set;

class Romaji {
    private final Map<System, String> map;
    private final Set<System> systems;

    private Romaji(Map<System, String> map) {
        this.map = map;
        this.systems = map.keySet();
    }

    public static Romaji valueOf(Map<System, String> map) {
        return new Romaji(map);
    }

    public Set<System> systems() {
        return systems;
    }

    public String get(System system) {
        return map.get(system);
    }
}
