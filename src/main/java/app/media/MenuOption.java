/*
 * Menu entry with a name and checked and visible flags, all at Java defaults until set.
 */
package app.media;

public final class MenuOption {
    public String name;
    public boolean checked;
    public boolean visible;

    public MenuOption() {
    }
}
