/*
 * Text item whose HistoryFavIconLoader key is its text, so the key is null until text is set.
 */
package app.media;

import app.video.thumbnail.HistoryFavIconLoader;

public final class SimpleTextItem implements HistoryFavIconLoader.HistoryKey {
    public String text;

    @Override
    public final String getKey() {
        return this.text;
    }
}
