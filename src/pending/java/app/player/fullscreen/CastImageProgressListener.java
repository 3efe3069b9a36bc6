package app.player.fullscreen;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter;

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
            int total = castImageActivity.itemList == null ? 0 : castImageActivity.itemList.getCount();
            if(selectedIndex < 0 || selectedIndex >= total){
                return;
            }
            CastImageAdapter itemList = castImageActivity.itemList;
            // Turns the selected image by another 90 degrees (stored per index, modulo 360).
            int progress = itemList.addRotation(castImageActivity.selectedIndex);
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
            FileInfo item = castImageActivity.itemList.getFileInfo(castImageActivity.selectedIndex);
            if (item != null) {
                holder.getPresenter().castItem(item.path, castImageActivity.selectedIndex, progress);
                holder.getPresenter().refresh();
            }
        }

    }
}
