/*
 * Pairs a File with a mutable selection flag for a browsable list.
 */
package com.selsarel.main.model;

import java.io.File;

public class FileBrowserItem {

    public File file;
    public boolean isSelected;

    public FileBrowserItem(File file, boolean isSelected) {
        this.file = file;
        this.isSelected = isSelected;
    }
}
