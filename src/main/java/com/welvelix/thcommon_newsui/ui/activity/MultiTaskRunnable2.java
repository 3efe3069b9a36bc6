/*
 * Dispatches one of three jobs on its type code, casting the two constructor objects differently
 * in each branch. Type 0 refreshes a news summary's favourite icon and shows a saved toast. Type 2
 * selects every selectable item of an adapter. Any other type turns bottom-menu entries into media
 * store video URIs. Type 2 and the default branch hand their results back through
 * AppContext.runOnUiThread, and the objects passed in must match the types that the chosen code
 * casts to.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import app.downloadlist.SelectableAdapter;
import app.media.MediaItem;
import app.mvp.base.BasePresenter;
import app.view.callback.HostView;
import app.media3.MediaQuery;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import tasks.PresenterTaskRunnable;
import tts.ToastHelper;
import oneplayer.local.web.video.player.downloader.vault.R;


public final class MultiTaskRunnable2 implements Runnable {
    /**
     * Branch selector read by run: 0 and 2 have their own branches, and every other value falls
     * through to the URI branch.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable2(int i, Object first, Object second) {
        this.type = i;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                NewsSummaryActivity newsSummaryActivity = (NewsSummaryActivity) first;
                FavoriteNewsDataManager favoriteNewsDataManager = (FavoriteNewsDataManager) second;
                Logger2 logger22 = NewsSummaryActivity.logger;
                // The icon's selected state is read back from the manager for the current news id
                // rather than set to true, so it shows whatever isFavorite reports. This branch
                // touches views directly, so it must run on the UI thread.
                newsSummaryActivity.requireBinding().ivFavorite.setSelected(favoriteNewsDataManager.isFavorite(newsSummaryActivity.getNewsInfo().getId()));
                ToastHelper.showToast(newsSummaryActivity, 0, newsSummaryActivity.getString(R.string.text_news_saved));
                break;
            case 2:
                SelectableAdapter selectableAdapter2 = (SelectableAdapter) first;
                SelectableAdapter.ActionCallback actionCallback = (SelectableAdapter.ActionCallback) second;
                // The lock is held while both selectedItems and selectedIds are written, so code
                // that synchronizes on the same lock never sees one of them updated without the
                // other.
                synchronized (selectableAdapter2.lock) {
                    List selectableItems = selectableAdapter2.getSelectableItems();
                    selectableAdapter2.selectedItems = selectableItems;
                    selectableAdapter2.selectedIds.addAll(selectableItems);
                }
                // The callback is reached on the UI thread through SelectionResultRunnable, only
                // after the lock has been released.
                AppContext.runOnUiThread(new SelectionResultRunnable(selectableAdapter2, actionCallback));
                break;
            default:
                BasePresenter fullScreenLocalMenuPresenter = (BaseLocalBottomMenuPresenter) first;
                ArrayList<BottomMenuDataModel> arrayList = (ArrayList) second;
                Logger2 logger23 = BaseLocalBottomMenuPresenter.logger;
                ArrayList arrayList2 = new ArrayList();
                // One path query is made per entry, in list order, so the URI list keeps the
                // entries' order. An empty input list posts an empty URI list.
                for (BottomMenuDataModel bottomMenuDataModel : arrayList) {
                    MediaItem mediaItemQueryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(((HostView) fullScreenLocalMenuPresenter.view).getContext(), bottomMenuDataModel.path);
                    // Each URI is built by appending the item's media store id to the external
                    // video content URI; for an id of 42 the path ends in "/42".
                    arrayList2.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaItemQueryVideoInfoByPath.id)));
                }
                // The whole URI list is delivered to the presenter at once, through
                // PresenterTaskRunnable with code 1.
                AppContext.runOnUiThread(new PresenterTaskRunnable(1, fullScreenLocalMenuPresenter, arrayList2));
                break;
        }
    }
}
