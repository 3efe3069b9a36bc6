/*
 * Declares the presenter calls the file search screen makes: searching and filtering, favorites
 * and vault favorites, share preparation, deletion by path, and folder creation from chosen paths.
 */
package contract;

import java.util.List;

import com.selsarel.main.model.BottomMenuDataModel;

import app.mvp.base.Presenter;

/**
 * Actions of the file search screen.
 */
public interface SearchPresenter extends Presenter {
    void searchFiles(String keyword);

    void filterFiles(String keyword);

    void addFavorites(List<BottomMenuDataModel> items);

    void addFavoritesInVault(List<BottomMenuDataModel> items);

    void preShare(String path);

    void deleteFilesByPathList(List<String> titles);

    void createFolder(String folderName, List<String> paths);
}
