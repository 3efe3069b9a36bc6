/*
 * Holds a reference to a CommentsAdapter and nothing else.
 */
package app.explore.ui;

public final class ReplyExpandListener {
    public final CommentsAdapter adapter;

    public ReplyExpandListener(CommentsAdapter component) {
        this.adapter = component;
    }
}
