/*
 * Orders FileSelection entries for the file browser: directories before files, and within each
 * group by name, ignoring case.
 */
package app.presenter.tasks;

import app.media.FileSelection;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileSelection file1 = (FileSelection) o1;
        FileSelection file2 = (FileSelection) o2;
        File currentFile = file1.file;
        File selectedFile = file2.file;
        int result;
        if (currentFile.isDirectory() && selectedFile.isDirectory()) {
            result = currentFile.getName().compareToIgnoreCase(selectedFile.getName());
        } else if (currentFile.isFile() && selectedFile.isFile()) {
            result = currentFile.getName().compareToIgnoreCase(selectedFile.getName());
        } else {
            // Mixed pair: the directory sorts first, so a directory "Zoo" comes before a file
            // "a.mp4" (-1 when the first argument is the directory).
            result = currentFile.isDirectory() ? -1 : 1;
        }

        return result;
    }
}
