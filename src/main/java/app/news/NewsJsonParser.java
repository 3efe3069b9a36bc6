/*
 * Declares a class-wide logger and a volatile instance field; construction only creates a Gson
 * object.
 */
package app.news;

import com.google.gson.Gson;

import app.logging.Logger2;

public final class NewsJsonParser {
    public static final Logger2 logger = new Logger2(NewsJsonParser.class.getSimpleName());

    public static volatile NewsJsonParser sInstance;

    public NewsJsonParser() {
        new Gson();
    }
}
