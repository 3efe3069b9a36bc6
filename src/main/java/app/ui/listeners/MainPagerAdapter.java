/*
 * Backs a two-page ViewPager2. Page 0 is the flat local-video list, built with is_in_folder set to
 * false, and every other position gets the folder view. With getItemCount fixed at 2, positions
 * are only 0 and 1.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {

    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public final Fragment createFragment(final int position) {
        // A new fragment is built on every call, since FragmentStateAdapter needs a fresh instance
        // each time. Position 1 falls to the else branch.
        if (position == 0) {
            AllLocalVideoListFragment fragment = new AllLocalVideoListFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("is_in_folder", false);
            fragment.setArguments(arguments);
            return fragment;
        } else {
            return new AllLocalVideoFolderFragment();
        }
    }

    @Override
    public final int getItemCount() {
        // Fixed count; adding a page means changing this and the branch above.
        return 2;
    }
}
