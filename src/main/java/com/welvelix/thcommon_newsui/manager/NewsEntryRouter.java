package com.welvelix.thcommon_newsui.manager;

import android.app.Activity;

import app.logging.Logger2;

/**
 * Notes how the user enters or leaves the news screens. The caller does the navigation itself;
 * this keeps the last entry so later screens can tell where the user came from.
 */
public final class NewsEntryRouter {
    public static final Logger2 LOG = new Logger2("NewsEntryRouter");

    public enum EntryType {
        // Leaving the morning brief (daily hot news) for the main screen's news tab.
        MORNING_BRIEF_RETURN
    }

    public static EntryType lastEntry;
    public static boolean lastEntryAutomatic;

    public static void handleEntry(Activity activity, EntryType type, boolean automatic) {
        LOG.debug("handleEntry, type: " + type + ", automatic: " + automatic + ", from: " + activity.getClass().getSimpleName());
        lastEntry = type;
        lastEntryAutomatic = automatic;
    }
}
