/*
 * Builds a name-to-events map for an EventRegistry. Each event's getNames() is handed to t_2.o
 * together with the list names. Then, for every entry in names, the events whose getNames()
 * contains it are collected in set iteration order, and the map keeps the order in which names
 * first appear.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.Event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l10.g0_2;
import l10.q_2;
import l10.t_2;

import kotlin.jvm.functions.Function0;

public final class EventsByNameFactory implements Function0<Map<String, List<Event>>> {
    public final EventRegistry registry;

    public EventsByNameFactory(EventRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final Map<String, List<Event>> invoke() {
        Set<Event> events = this.registry.events;
        ArrayList<String> names = new ArrayList<>();
        for (Event event : events) {
            t_2.o(event.getNames(), names);
        }
        // Whatever g0_2.b returns below 16 is raised to 16; for example, 3 gives an initial
        // capacity of 16.
        int capacity = g0_2.b(q_2.m(names, 10));
        Map<String, List<Event>> eventsByName = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (String name : names) {
            List<Event> matching = new ArrayList<>();
            for (Event event : events) {
                if (event.getNames().contains(name)) {
                    matching.add(event);
                }
            }
            // A name that appears twice in names is processed twice; the second put stores an
            // equal list and, in a LinkedHashMap, keeps the key at its first position.
            eventsByName.put(name, matching);
        }
        return eventsByName;
    }
}
