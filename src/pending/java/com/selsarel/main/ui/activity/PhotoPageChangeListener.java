/*
 * Keeps DownloadTaskPhotoViewActivity in step with its photo pager. With no photos it finishes the
 * activity; otherwise it makes the selected page the data's primary item, passes the id the data
 * then reports to the presenter, and shows a position counter in the title.
 */
package com.selsarel.main.ui.activity;

import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.common.ui.view.TitleBar;

import contract.PhotoViewPresenterContract;
import app.music.ui.PageLogger;

public final class PhotoPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final DownloadTaskPhotoViewActivity activity;

    public PhotoPageChangeListener(DownloadTaskPhotoViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        if (activity.adapter.data.getCount() <= 0) {
            activity.finish();
            return;
        }
        PageLogger.logIndexed("onPageSelected，position: ", position, DownloadTaskPhotoViewActivity.LOG);
        PhotoViewPresenterContract presenter = activity.presenterDelegate.getPresenter();
        activity.adapter.data.setPrimaryItem(position);
        long id = activity.adapter.data.getId();
        presenter.onPhotoSelected(id);
        // Position is 0-based, so page 0 of 5 shows "1/5".
        activity.titleBar.setTitleText(TitleBar.Mode.View, (position + 1) + "/" + activity.adapter.data.getCount());
    }
}
