package floatingwindow;

/**
 * An entry tagged with its position in a list; SwitchComparator's non-bookmark mode orders
 * entries by it.
 */
public final class IndexedEntry {
    public final int index;

    public IndexedEntry(int index) {
        this.index = index;
    }
}
