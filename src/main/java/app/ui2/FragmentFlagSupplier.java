/*
 * Tells the fast scroller whether to show its bar by reading shouldShowFastScroller from the
 * wrapped fragment. That fragment must be a DownloadedAlbumListFragment, or the cast in isEnabled
 * throws.
 */
package app.ui2;

import androidx.fragment.app.Fragment;

import com.welvelix.common.ui.fastscroller.FastScroller;

public final class FragmentFlagSupplier implements FastScroller.ShouldShowScrollBar {
    public final Fragment fragment;

    public FragmentFlagSupplier(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEnabled() {
        return ((DownloadedAlbumListFragment) fragment).shouldShowFastScroller;
    }
}
