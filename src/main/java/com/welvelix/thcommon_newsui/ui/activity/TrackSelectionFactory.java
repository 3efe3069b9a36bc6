package com.welvelix.thcommon_newsui.ui.activity;

/**
 * Listener of the news search screen's adapters (top sources, history, trending): holds the
 * screen, which the click listeners read as selector. (The decompiled class also carried a
 * player library's track-selection lambda, which no app code uses.)
 */
public final class TrackSelectionFactory {
    
    public final Object selector;
    
    public TrackSelectionFactory(Object selector) {
        this.selector = selector;
    }
}
