/*
 * Searches local and vault files for the search screen and adds selected items to favourites. Each
 * request needs an attached view that has a context. searchFiles hands its key to
 * BackgroundWorkTask with mode 1, while filterFiles queries the vault_file table itself and posts
 * the resulting MediaEntry list on the UI thread. Favourites are added one item at a time on the
 * normal-priority pool, with a flag saying whether the items are in the vault.
 */
package com.selsarel.main.ui.presenter;

import app.view.callback.HostView;
import contract.SearchFilesPresenterContract;
import contract.SearchPresenter;
import contract.SearchFilesView;

import com.welvelix.common.ThreadPoolExecutors;

import com.welvelix.thcommon_newsui.manager.BackgroundWorkTask;

import android.database.Cursor;

import app.database.VaultFileDao;
import app.media.MediaEntry;
import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.FileType;
import com.selsarel.main.model.VaultFileInfo;
import com.welvelix.common.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFilesPresenter extends BaseLocalBottomMenuPresenter<SearchFilesView> implements SearchFilesPresenterContract, SearchPresenter {
	public static final int defaultMode;

	static {
		defaultMode = 0;
	}

	@Override
	public final void searchFiles(String searchKey) {
		HostView v = (SearchFilesView) view;
		if (!(v == null || v.getContext() == null)) {
			// The results are left to BackgroundWorkTask, which receives the presenter, the view,
			// the key and 1.
			ThreadPoolExecutors.NORMAL_PRIORITY.execute(new BackgroundWorkTask(this, v, searchKey, 1));
		}
	}

	@Override
	public final void filterFiles(String searchKey) {
		HostView v = (SearchFilesView) view;
		if (!(v == null || v.getContext() == null)) {
			// The vault search: vault files whose name holds the key anywhere, built like the
			// manually added files of searchFiles.
			ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
				ArrayList<MediaEntry> list = new ArrayList<>();
				VaultFileDao dao = new VaultFileDao(v.getContext());
				Cursor cursor = null;
				try {
					// Uses the same LIKE wrapping, so an empty key lists every vault file, and no
					// sort order is given.
					cursor = dao.database.getReadableDatabase().query("vault_file", null, "name LIKE ?", new String[]{"%" + searchKey + "%"}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							VaultFileInfo info = VaultFileDao.fromCursor(cursor);
							MediaEntry entry = new MediaEntry();
							entry.id = info.id;
							entry.album = info.name;
							entry.path = info.path;
							entry.uri = info.mimeType;
							entry.dateAdded = info.addTime;
							entry.size = info.path != null ? new File(info.path).lastModified() : info.lastModifyTime;
							// Every entry is marked as in the vault and typed as video, whatever
							// the row holds.
							entry.inVault = true;
							entry.media = FileType.Video;
							list.add(entry);
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				AppContext.runOnUiThread(() -> {
					// The view may have detached meanwhile; the results are dropped then.
					HostView view = (HostView) this.view;
					if (view != null && view.getContext() != null) {
						view.showItems(list);
					}
				});
			});
		}
	}
	@Override
	public final void addFavorites(List<BottomMenuDataModel> items) {
		addToFavorites(items, false);
	}

	@Override
	public final void addFavoritesInVault(List<BottomMenuDataModel> items) {
		addToFavorites(items, true);
	}

	// Each item goes into my favourites under its id and path, off the main thread.
	private void addToFavorites(List<BottomMenuDataModel> items, boolean isInVault) {
		HostView v = (SearchFilesView) view;
		if (v == null || v.getContext() == null) {
			return;
		}
		// The context is taken on the calling thread, so the pool task never reads the view.
		android.content.Context context = v.getContext();
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
			// The list is iterated on the pool thread, so the caller must not change it after this
			// call. Null items and items without a path are skipped.
			for (BottomMenuDataModel item : items) {
				if (item != null && item.path != null) {
					MyFavoritesController.getInstance().addToFavorites(context, item.id, item.path, isInVault);
				}
			}
		});
	}
}
