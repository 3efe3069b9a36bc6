/*
 * Supplies the two pages of the vault screen's ViewPager2: page 0 is the plain video list, and any
 * other position is the folder view. Creating a page also sets whether the activity's folder
 * action view is visible.
 */
package app.ui.listeners;

import android.view.View;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui2.AllLocalVideoFolderFragment;
import app.ui2.AllLocalVideoListFragment;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

public final class VaultPagerAdapter extends FragmentStateAdapter {
    public final OnePlayerVaultActivity activity;

    public VaultPagerAdapter(OnePlayerVaultActivity onePlayerVaultActivity, OnePlayerVaultActivity onePlayerVaultActivity2) {
        // The second activity hosts the fragments for the adapter; the first is the one whose view
        // this adapter changes.
        super(onePlayerVaultActivity2);
        this.activity = onePlayerVaultActivity;
    }

    @Override
    @NonNull
    public final Fragment createFragment(int i) {
        OnePlayerVaultActivity onePlayerVaultActivity = this.activity;
        if (i == 0) {
            onePlayerVaultActivity.folderActionView.setVisibility(View.GONE);
            Fragment allLocalVideoListFragment = new AllLocalVideoListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_in_folder", false);
            allLocalVideoListFragment.setArguments(bundle);
            return allLocalVideoListFragment;
        }
        onePlayerVaultActivity.folderActionView.setVisibility(View.VISIBLE);
        return new AllLocalVideoFolderFragment();
    }

    @Override
    public final int getItemCount() {
        // If this count grows without createFragment handling the new positions, each new position
        // also gets the folder page.
        return 2;
    }
}
