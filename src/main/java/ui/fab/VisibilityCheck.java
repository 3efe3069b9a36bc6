/*
 * Single-method check that reports whether something is currently shown.
 */
package ui.fab;

public interface VisibilityCheck {
    boolean isShown();
}
