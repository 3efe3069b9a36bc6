/*
 * View that receives the loaded folder list, along with CommonBaseView's loading and retry
 * callbacks.
 */
package app.audio.view;

import java.util.ArrayList;

public interface FolderListView extends CommonBaseView {
    void onFoldersLoaded(ArrayList dataList);
}
