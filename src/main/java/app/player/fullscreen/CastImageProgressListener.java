/*
 * Handles the title-bar button on the image casting screen by rotating the selected image. It
 * updates the rotation stored in the adapter and refreshes both adapters at that index. It then
 * either hands the rotation to the presenter for the browser page or re-sends the rotated file to
 * the DLNA device.
 */
package app.player.fullscreen;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import com.welvelix.thvideoplayer.model.dataadapter.CastImageAdapter;

import app.mvp.PresenterHolder;

import contract.CastImagePresenting;

import java.io.File;

import com.welvelix.thvideoplayer.model.FileInfo;

public final class CastImageProgressListener implements BackgroundAudioInAppFloatingRootLayout.FloatingLayoutStateListener, TitleBar.TitleButtonClickListener {

    /**
     * Kept as Object and cast to CastImageActivity on each click; any other type fails at that
     * cast.
     */
    public final Object activity;

    public CastImageProgressListener(Object activity) {
        this.activity = activity;
    }

    /**
     * The view, action and index arguments are unused; every press acts on the activity's current
     * index.
     */
    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo titleBarAction, int buttonIndex) {
        CastImageActivity castImageActivity = (CastImageActivity) this.activity;
        PresenterHolder<CastImagePresenting> holder = castImageActivity.presenterHolder;
        // Does nothing without an image list or with the current index outside the list.
        if(castImageActivity.imageAdapter != null && castImageActivity.pageAdapter != null){
            int selectedIndex = castImageActivity.currentIndex;
            int total = castImageActivity.imageAdapter.getCount();
            if(selectedIndex < 0 || selectedIndex >= total){
                return;
            }
            CastImageAdapter itemList = castImageActivity.imageAdapter;
            // Turns the selected image by another 90 degrees (stored per index, modulo 360).
            int progress = itemList.addRotation(selectedIndex);
            // Both the pager adapter and the list adapter are notified, so each redraws that item
            // with its new rotation.
            castImageActivity.pageAdapter.notifyItemChanged(selectedIndex);
            castImageActivity.adapter.notifyItemChanged(selectedIndex);
            // On the browser page only the rotation is handed over; the page shows it. A DLNA
            // device gets the turned image sent again.
            if (!castImageActivity.dlnaMode) {
                // When the presenter's current index matches the selection, the rotation goes to
                // cacheRotation; otherwise it goes to setOrientation. Either way the method
                // returns before the DLNA resend.
                if (holder.getPresenter().getCurrentIndex() == selectedIndex) {
                    holder.getPresenter().cacheRotation(selectedIndex, progress);
                    return;
                } else {
                    holder.getPresenter().setOrientation(selectedIndex, progress);
                    return;
                }
            }
            // A missing FileInfo skips the resend; otherwise the file is shown with its index and
            // rotation, and auto-advance resumes.
            FileInfo item = itemList.getFileInfo(selectedIndex);
            if (item != null) {
                holder.getPresenter().showImage(new File(item.getPath()), selectedIndex, progress);
                holder.getPresenter().resumeAutoAdvance();
            }
        }

    }
}
