/*
 * Keeps MusicFragment in step with page changes. Selecting a page ends any multi-select on the
 * page being left, records the new position, shows the sort button only on the first page and
 * reloads the new page.
 */
package app.music.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final MusicFragment host;

    public PageChangeListener(MusicFragment musicFragment) {
        this.host = musicFragment;
    }

    @Override
    public final void onPageSelected(int i) {
        MusicFragment music = this.host;
        if (music.isInEditMode) {
            music.isInEditMode = false;
            music.exitEditMode();
        }
        music.currentPageIndex = i;

        ImageView sortButton = music.sortButton;
        // The sort button is null until onViewCreated finds it, so an early callback skips the
        // toggle.
        if (sortButton != null) {
            if (i == 0) {
                sortButton.setVisibility(View.VISIBLE);
            } else {
                sortButton.setVisibility(View.GONE);
            }
        }
        MusicFragment.LOG.log("onPageSelected, position: " + i);
        music.refreshCurrentFragment();
    }
}
