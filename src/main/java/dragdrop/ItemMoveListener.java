package dragdrop;

/**
 * An adapter whose rows can be dragged to a new place; CategoryDragCallback holds the adapter it
 * moves rows in through this type.
 */
public interface ItemMoveListener {
}
