/*
 * Immutable pairing of a StorageType with a text label, both fixed at construction.
 */
package app.geometry2;

import com.selsarel.main.model.StorageType;

public final class StorageEntry {

    public final StorageType source;
    public final String label;

    public StorageEntry(StorageType source, String label) {
        this.source = source;
        this.label = label;
    }
}
