// Stand-in for com.bytedance.sdk.shortplay.internal.Episode of the Pangle ShortPlay SDK, which no
// registry here serves. Only what ShortPlay.createFromJSON calls: the constructor and isValid.
package com.bytedance.sdk.shortplay.internal;

import com.bytedance.sdk.shortplay.api.ShortPlay;

import org.json.JSONObject;

public class Episode {
    public final ShortPlay shortPlay;
    public final long id;
    public final int index;
    public final String layoutName;
    public final long beginTimeMillis;

    public Episode(ShortPlay shortPlay, JSONObject json, String layoutName, long beginTimeMillis) {
        this.shortPlay = shortPlay;
        this.id = json.optLong("id");
        this.index = json.optInt("index");
        this.layoutName = layoutName;
        this.beginTimeMillis = beginTimeMillis;
    }

    /**
     * An episode without an id or a position in its play cannot be played.
     */
    public boolean isValid() {
        return id > 0 && index > 0;
    }
}
