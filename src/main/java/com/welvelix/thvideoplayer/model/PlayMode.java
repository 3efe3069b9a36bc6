/*
 * Three playback order modes, each with a display name equal to its constant name.
 */
package com.welvelix.thvideoplayer.model;

public enum PlayMode {
    List("List"),
    Random("Random"),
    Single("Single");

    private final String mName;

    PlayMode(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
