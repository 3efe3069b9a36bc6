/*
 * Keeps selected items in an untyped list, with a separate count beside it.
 */
package app.media;

import java.util.ArrayList;

public final class SelectionState {
    public final ArrayList selectedItems = new ArrayList();
    public int count;
}
