package app.dialog;

/**
 * An item of a selectable list; ToggleSelectClickListener2 flips its selection state.
 */
public class SelectableItem {

    public boolean selected;
}
