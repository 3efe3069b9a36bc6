/*
 * Holds the fields shared by the record types, with isMatch defaulting to false.
 */
package cache;

public abstract class BaseItemRecord {
    public String title;

    public String url;

    public int state;

    public boolean flagged;

    /**
     * Subclasses override this; at this level no record matches.
     */
    public boolean isMatch() {
        return false;
    }
}
