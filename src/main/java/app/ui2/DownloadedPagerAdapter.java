/*
 * Supplies the two pages of the downloaded screen's ViewPager2. Position 0 builds a
 * DownloadedListFragment, and any other position builds a DownloadedAlbumListFragment. Each page
 * receives the parent's isLocked value under "is_locked".
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.music.ui.PageLogger;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class DownloadedPagerAdapter extends FragmentStateAdapter {
    public final DownloadedParentFragment parent;

    /**
     * The first argument is kept for reading isLocked. The second is the host that
     * FragmentStateAdapter ties the pages' lifecycle to. DownloadedParentFragment passes itself as
     * both.
     */
    public DownloadedPagerAdapter(DownloadedParentFragment parent, DownloadedParentFragment fragment) {
        super(fragment);
        this.parent = parent;
    }

    @Override
    public int getItemCount() {
        // This must stay at 2 to match the two branches in createFragment.
        return 2;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        PageLogger.logIndexed("createFragment, position:", position, DownloadedParentFragment.logger);
        DownloadedParentFragment parentFragment = parent;
        if (position == 0) {
            DownloadedListFragment downloadedListFragment = new DownloadedListFragment();
            Bundle bundle = new Bundle();
            // isLocked is read when each page is created, so the page gets the parent's value at
            // that moment.
            bundle.putBoolean("is_locked", parentFragment.isLocked);
            downloadedListFragment.setArguments(bundle);
            return downloadedListFragment;
        }
        DownloadedAlbumListFragment downloadedAlbumListFragment = new DownloadedAlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_locked", parentFragment.isLocked);
        downloadedAlbumListFragment.setArguments(bundle);
        return downloadedAlbumListFragment;
    }
}
