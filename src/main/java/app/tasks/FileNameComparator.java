/*
 * Orders files by their bare name, ignoring case, so "b.srt" sorts after "A.srt".
 */
package app.tasks;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator<File> {
    @Override
    public final int compare(File file, File file2) {
        return file.getName().compareToIgnoreCase(file2.getName());
    }
}
