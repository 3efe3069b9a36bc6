package app.ui.drag;

/**
 * Lifecycle callbacks for a ViewHolder participating in drag-and-drop
 * and/or swipe interactions.
 *
 * <ul>
 *   <li>{@link #onDragStarted()} – fired when the user picks up (selects) the item.</li>
 *   <li>{@link #onDragFinished()} – fired when the user releases the item.</li>
 * </ul>
 */
public interface SwipeDragListener {

    /** Called when the user picks up this item to start a drag or swipe. */
    void onDragStarted();

    /** Called when the user releases this item after a drag or swipe gesture. */
    void onDragFinished();
}
