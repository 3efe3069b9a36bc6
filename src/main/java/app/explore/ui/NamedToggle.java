/*
 * Holds a name, a count and an on/off flag that starts off and can be changed later.
 */
package app.explore.ui;

public final class NamedToggle {

    public final String name;
    public final int count;
    public boolean enabled;

    public NamedToggle(String name, int count) {
        this.name = name;
        this.count = count;
        this.enabled = false;
    }
}
