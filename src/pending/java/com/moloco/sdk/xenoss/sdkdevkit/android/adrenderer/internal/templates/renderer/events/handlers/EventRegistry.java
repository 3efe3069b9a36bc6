/*
 * Holds a set of events and a recorder config, plus a Lazy lookup from each event name to the
 * events that carry it.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

import com.moloco.sdk.acm.recorder.RecorderConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.Event;

import java.util.Set;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;

public final class EventRegistry {
    @NotNull
    public final Set<Event> events;
    @NotNull
    public final RecorderConfig recorder;
    @NotNull
    public final Lazy eventsByName;

    public EventRegistry(@NotNull Set<Event> set, @NotNull RecorderConfig cfg) {
        this.events = set;
        this.recorder = cfg;
        // The factory keeps a reference to this registry and reads its events field only when
        // invoked.
        this.eventsByName = k10.m_2.b(new EventsByNameFactory(this));
    }
}
