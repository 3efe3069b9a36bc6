package app.ui.drag;

/**
 * Marks a list adapter whose rows can be reordered by dragging (the bookmarks list); the drag
 * callback swaps its items.
 */
public interface DragItemAdapter {
}
