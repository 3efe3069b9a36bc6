package contract;

import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;

import java.util.ArrayList;

import app.view.callback.ContextProviderView;

/**
 * View side of the vault player: the presenter reports shares, file details, renames and
 * deletions back through it.
 */
public interface VaultVideoPlayerView extends ContextProviderView {
    void shareFiles(String shareTitle, ArrayList<Uri> uris);

    void showFileDetails(BottomMenuDataModel bottomMenuDataModel);

    void onRenameSuccess(String newName);

    void onRenameNameConflict();

    void onItemDeleted(int index);
}
