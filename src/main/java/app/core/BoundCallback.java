package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.PathResultCallback;

/**
 * One callback object reused for several unrelated listener interfaces; each method casts target
 * to the type that interface is registered for, so a mismatched target throws ClassCastException.
 */
// The firebase-perf RemoteConfigManager OnSuccessListener case (SDK code) is constructed nowhere in the tree: dropped.
public final class BoundCallback implements TitleBar.ModeChangedListener, TitleBar.TitleButtonClickListener, FragmentResultListener {
    public final Object target;

    public BoundCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) target;
        // The move-out-of-vault confirm (dialog type 2) of the list's selection: moves only when
        // the result bundle carries a confirmed flag; a missing key counts as not confirmed.
        if (bundle.getBoolean("bundle_key_confirmed", false)) {
            allLocalVideoListFragment.presenterHolder.getPresenter()
                    .moveVideosOutOfVault(allLocalVideoListFragment.videoListAdapter.getSelectedItems());
            // Leaves selection mode after moving, so the selected items are no longer shown as
            // selected.
            allLocalVideoListFragment.setSelectionMode(false);
        }
    }

    @Override
    public void onModeChanged(TitleBar.TitleMode fromMode, TitleBar.TitleMode toMode) {
        // Reacts only to leaving Search for View, not to other mode transitions.
        if (fromMode == TitleBar.TitleMode.Search && toMode == TitleBar.TitleMode.View) {
            Fragment currentFragment = ((CastMediaPickActivity) target).getCurrentFragment();
            if (currentFragment instanceof PathResultCallback) {
                ((PathResultCallback) currentFragment).onCancelled();
            }
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo actionItem, int buttonIndex) {
        VideoPlayManagerImpl.PlaybackActions playbackActions = ((FullScreenVideoWidgetController) target).playerCallbacks;
        if (playbackActions != null) {
            VideoPlayManagerImpl videoPlayManagerImpl = playbackActions.manager;
            // Falls back to scanning for TVs only when no remembered cast target could be started.
            if (!videoPlayManagerImpl.tryStartRememberedCast()) {
                videoPlayManagerImpl.startTvDetection();
            }
        }
    }
}
