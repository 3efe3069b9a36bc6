package app.player.fullscreen;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import gallery.ItemList;
import gallery.ProgressSum;

import app.mvp.PresenterHolder;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import com.welvelix.thvideoplayer.model.FileInfo;

public final class CastImageProgressListener implements BackgroundAudioInAppFloatingRootLayout.FloatingLayoutStateListener, TitleBar.TitleButtonClickListener {

    public final Object activity;

    public CastImageProgressListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleBarAction, int buttonIndex) {
        CastImageActivity castImageActivity = (CastImageActivity) this.activity;
        PresenterHolder<CastImagePresenter> holder = castImageActivity.presenterHolder;
        // Does nothing without an item list, an adapter, or a selected index inside the list.
        if(castImageActivity.itemList != null && castImageActivity.recyclerView.getAdapter() != null){
            int selectedIndex = castImageActivity.selectedIndex;
            int total = castImageActivity.itemList == null ? 0 : castImageActivity.itemList.items.size();
            if(selectedIndex < 0 || selectedIndex >= total){
                return;
            }
            ItemList itemList = castImageActivity.itemList;
            // Adds 90 to the stored progress of the selected item, or stores 90 if it has none,
            // through Map.merge with a summing function.
            itemList.progressByIndex.merge(castImageActivity.selectedIndex, 90, new ProgressSum());
            int progress = itemList.getProgress(castImageActivity.selectedIndex);
            castImageActivity.recyclerView.getAdapter().notifyItemChanged(castImageActivity.selectedIndex);
            castImageActivity.adapter.notifyItemChanged(castImageActivity.selectedIndex);
            // When not casting, only the presenter's progress display is updated. The item is cast
            // only in casting mode.
            if (!castImageActivity.castingMode) {
                if (holder.getPresenter().getCurrentIndex() == castImageActivity.selectedIndex) {
                    holder.getPresenter().updateProgress(castImageActivity.selectedIndex, progress);
                    return;
                } else {
                    holder.getPresenter().showProgress(castImageActivity.selectedIndex, progress);
                    return;
                }
            }
            FileInfo item = castImageActivity.itemList.getItem(castImageActivity.selectedIndex);
            if (item != null) {
                holder.getPresenter().castItem(item.path, castImageActivity.selectedIndex, progress);
                holder.getPresenter().refresh();
            }
        }

    }
}
