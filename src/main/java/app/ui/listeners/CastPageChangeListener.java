/*
 * Forwards ViewPager2 page changes to the cast media picker activity, passing the selected
 * position unchanged to its onPageChanged.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.selsarel.main.ui.activity.CastMediaPickActivity;

public final class CastPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final CastMediaPickActivity activity;

    public CastPageChangeListener(CastMediaPickActivity castMediaPickActivity) {
        this.activity = castMediaPickActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        // i is the zero-based index of the page that just became selected.
        this.activity.onPageChanged(i);
    }
}
