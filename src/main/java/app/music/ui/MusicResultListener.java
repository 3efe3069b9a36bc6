/*
 * Reloads the visible pager page when a dialog result arrives under the key sort. The page is
 * taken from the pager adapter's fragments list at the pager's current position, so that list must
 * hold the pages in position order.
 */
package app.music.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.music.fragments.BaseMusicFragment;

public final class MusicResultListener implements FragmentResultListener {
    public final MusicFragment host;

    public MusicResultListener(MusicFragment musicFragment) {
        this.host = musicFragment;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        if (key.equals("sort")) {
            MusicFragment music = this.host;
            MusicFragment.FragmentAdapter fragmentAdapter = music.adapter;
            int currentItem = music.viewPager.getCurrentItem();

            BaseMusicFragment mediaFragment = (BaseMusicFragment) fragmentAdapter.fragments.get(currentItem);
            mediaFragment.refreshData();
        }
    }
}
