package app.media;

import listmodel.KeyModelList;

/**
 * The text itself is the history key; equal texts collide.
 */
public final class SimpleTextItem implements KeyModelList.HistoryKey {
    public String text;

    @Override
    public final String getKey() {
        return this.text;
    }
}
