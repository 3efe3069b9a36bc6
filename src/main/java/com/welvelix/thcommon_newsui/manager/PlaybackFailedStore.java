/*
 * Shares a Gson instance and the list Type that lets Gson read and write List<PlaybackFailedItem>;
 * the anonymous TypeToken subclass keeps the element type that erasure would drop. StoreResult
 * pairs a list with whether the stored copy must be rewritten.
 */
package com.welvelix.thcommon_newsui.manager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class PlaybackFailedStore {

    public static final Gson GSON = new Gson();

    public static final Type listType = new TypeToken<List<PlaybackFailedItem>>() {
    }.getType();

    /**
     * Has no fields, so each item serializes to an empty object.
     */
    public static final class PlaybackFailedItem {
    }

    public static final class StoreResult {
        @NonNull
        public final ArrayList items;
        public final boolean changed;

        public StoreResult(ArrayList items, boolean changed) {
            this.items = items;
            this.changed = changed;
        }
    }
}
