/*
 * Backs a two-page ViewPager2. Page 0 is the local video list, created with is_in_folder set to
 * false, and page 1 is the folder view.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    @NonNull
    public final Fragment createFragment(int position) {
        // Any position other than 0 yields the folder fragment.
        if (position == 0) {
            AllLocalVideoListFragment fragment = new AllLocalVideoListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_in_folder", false);
            fragment.setArguments(bundle);
            return fragment;
        }
        return new AllLocalVideoFolderFragment();
    }

    @Override
    public final int getItemCount() {
        // Fixed at two, so the pager only asks for positions 0 and 1.
        return 2;
    }
}
