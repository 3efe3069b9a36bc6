package app.power;

import java.util.HashSet;

import app.logging.Logger2;

public abstract class SetSource {
    static {
        // Touches Logger2 so that its class is initialized
        String tag = Logger2.tag;
    }

    /**
     * Raw HashSet, so the element type is not checked at compile time.
     */
    public abstract HashSet getTokens();

}
