/*
 * Maps an item, cast to VideoRecord, to its filePath for use where a Function is expected.
 */
package app.listeners;

import cache.VideoRecord;

import java.util.function.Function;

public final class ItemPathMapper implements Function {
    @Override
    public final Object apply(Object item) {
        return ((VideoRecord) item).filePath;
    }
}
