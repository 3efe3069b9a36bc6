/*
 * Pager adapter for the download tips screen. Each of its four pages is a new
 * DownloadFromAppTipsFragment, whose arguments carry under "app_type" the code converted from
 * APP_TYPES at that position.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;

import app.media.SourceHelper;
import com.selsarel.main.ui.fragment.DownloadFromAppTipsFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class DownloadTipsPagerAdapter extends FragmentStateAdapter {
    @Override
    @NonNull
    public final Fragment createFragment(int i) {
        // The raw APP_TYPES value is converted by SourceHelper.fromSourceCode before it reaches
        // the fragment, unlike DownloadTipsPageListener, which stores the raw value.
        int fromSourceCode = SourceHelper.fromSourceCode(DownloadFromAppTipsActivity.APP_TYPES[i]);
        Fragment fragment = new DownloadFromAppTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", fromSourceCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getItemCount() {
        // The count is fixed at 4, so createFragment only sees positions 0 to 3 and APP_TYPES
        // needs at least four entries.
        return 4;
    }

    public DownloadTipsPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
}
