/*
 * Builds the tips pages for DownloadFromAppTipsFragment. Each position gets a new
 * DownloadTipsFragment whose arguments carry the owner's source type and its own index as
 * "second_tab_index".
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.media.SourceHelper;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TipsPagerAdapter extends FragmentStateAdapter {
    public final DownloadFromAppTipsFragment owner;

    public TipsPagerAdapter(DownloadFromAppTipsFragment owner, DownloadFromAppTipsFragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public final int getItemCount() {
        return DownloadFromAppTipsFragment.tabTitles.length;
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment = new DownloadTipsFragment();
        Bundle args = new Bundle();
        // appType was stored through toSourceCode, so it is mapped back with fromSourceCode before
        // being passed on.
        args.putInt("app_type", SourceHelper.fromSourceCode(this.owner.appType));
        args.putInt("second_tab_index", position);
        fragment.setArguments(args);
        return fragment;
    }
}
