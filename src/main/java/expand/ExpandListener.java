package expand;

/**
 * Told the new state after an expandable row's arrow is clicked (see app.ui2.ViewClickListener).
 */
public interface ExpandListener {
    void onExpandChanged(boolean expanded);
}
