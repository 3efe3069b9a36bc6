package records;

import app.logging.Logger2;

/**
 * Record store whose log tag MainApplication registers before onCreate; nothing else calls it.
 */
public final class RecordStore {

    static {
        // Runs once, when the class is first loaded.
        Logger2.create(RecordStore.class);
    }
}
