package model;

import app.logging.Logger2;

/**
 * Holder whose log tag MainApplication registers before onCreate; nothing else calls it.
 */
public final class FileStatUtilsHolder {

    static {
        // Runs once, when the class is first loaded.
        Logger2.create(FileStatUtilsHolder.class);
    }
}
