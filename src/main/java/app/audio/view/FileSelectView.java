/*
 * View told when a selection of files is ready; it also carries CommonBaseView's loading and retry
 * callbacks.
 */
package app.audio.view;

import java.util.ArrayList;

public interface FileSelectView extends CommonBaseView {
    void onFilesSelected(ArrayList presenters);
}
