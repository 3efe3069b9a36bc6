package app.audio.view;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Both show methods require non-null presenter lists.
 */
public interface FileListView extends CommonBaseView {
    public void showFolders(@NonNull ArrayList presenters);

    public void showFiles(@NonNull ArrayList presenters);

    void hideProgress();
}
