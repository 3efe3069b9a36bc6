package app.music.ui;

import android.os.Bundle;

import androidx.fragment.app.n0_2;

import app.music.fragments.BaseMusicFragment;

public final class MusicResultListener implements n0_2 {
    public final MusicFragment host;

    public MusicResultListener(MusicFragment musicFragment) {
        this.host = musicFragment;
    }

    @Override
    public final void f(Bundle bundle, String key) {
        if (key.equals("sort")) {
            MusicFragment music = this.host;
            MusicFragment.FragmentAdapter fragmentAdapter = music.adapter;
            int currentItem = music.viewPager.getCurrentItem();

            // Assumes the adapter list is ordered by page index; createFragment appends in
            // creation order, which matches only if pages were created in order.
            BaseMusicFragment mediaFragment = (BaseMusicFragment) fragmentAdapter.fragments.get(currentItem);
            mediaFragment.refreshData();
        }
    }
}
