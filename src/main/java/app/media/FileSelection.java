/*
 * Pairs a file with a selection flag that starts unselected; the file reference cannot be changed.
 */
package app.media;

import java.io.File;

public final class FileSelection {
    public final File file;
    public boolean selected;

    public FileSelection(File file) {
        this.file = file;
        this.selected = false;
    }
}
