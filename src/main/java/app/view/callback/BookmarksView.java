package app.view.callback;

import com.selsarel.main.model.BookmarkInfo;
import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

/**
 * The bookmarks screen: shows the loaded bookmarks and reloads them after a change.
 */
public interface BookmarksView extends MvpView {
    Context getContext();

    void showBookmarks(ArrayList items);

    void refreshBookmarks();

    void showRenameBookmark(BookmarkInfo bookmark);
}
