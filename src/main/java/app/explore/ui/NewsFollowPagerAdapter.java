/*
 * Feeds a ViewPager2 exactly two pages, each a new NewsFollowFragment.
 */
package app.explore.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.NewsFollowFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class NewsFollowPagerAdapter extends FragmentStateAdapter {
    public NewsFollowPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int pos) {
        Bundle bundle = new Bundle();
        // The page index, 0 or 1, travels in the arguments bundle, which the fragment keeps when
        // the system recreates it.
        bundle.putInt("position", pos);
        Fragment fragment = new NewsFollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public int getItemCount() {
        return 2;
    }
}
