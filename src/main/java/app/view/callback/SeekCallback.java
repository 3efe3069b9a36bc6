/*
 * Presenter contract told of one selected File or a raw list of selected files.
 */
package app.view.callback;

import java.io.File;
import java.util.ArrayList;

import app.mvp.base.Presenter;

public interface SeekCallback extends Presenter {
    void onFileSelected(File file);
    void onFilesSelected(ArrayList files);
}
