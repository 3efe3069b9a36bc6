/*
 * Called with true when the soft keyboard opens, false when it closes.
 */
package keyboardevent;

public interface KeyboardVisibilityListener {
    void onVisibilityChanged(boolean isOpen);
}
