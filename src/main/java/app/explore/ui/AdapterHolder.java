/*
 * Holds a single CommentsAdapter reference, set once at construction.
 */
package app.explore.ui;

public final class AdapterHolder {
    public final CommentsAdapter source;

    public AdapterHolder(CommentsAdapter commentsAdapter) {
        this.source = commentsAdapter;
    }
}
