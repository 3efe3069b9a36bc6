package contract;

import java.util.List;

import com.selsarel.main.model.BottomMenuDataModel;

import app.mvp.base.Presenter;

/**
 * Actions of the file search screen.
 */
public interface SearchPresenter extends Presenter {
    void search(String keyword);

    void searchInVault(String keyword);

    void addFavorites(List<BottomMenuDataModel> items);

    void addFavoritesInVault(List<BottomMenuDataModel> items);

    void renameFile(String newName);

    void requestDeleteFiles(List<String> titles);

    void deleteFiles(List<BottomMenuDataModel> items, List<String> titles);

    /**
     * Creates the folder folderName and moves the given items into it.
     */
    void createFolder(String folderName, List folders);
}
