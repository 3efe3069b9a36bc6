/*
 * Puts four callback interfaces behind one object that holds an untyped owner and an action type,
 * and each callback casts the owner to the class it expects. The end of the countdown on the
 * follow news fragment shows a refresh interstitial or falls back to a refresh tip. Tab
 * configuration titles the cast media picker's tabs by media type. Fragment results either move
 * the selected videos into the vault or reopen the cast device list. Activity results either
 * finish a local video share or act on the accelerate reminder's outcome. The action type chooses
 * the owner only in onFragmentResult and onActivityResult.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.thcommon_newsui.ui.dialog.RefreshCompleteDialogFragment;

import analytics.EventTracker;
import app.accelerate.AccelerateRemindListener;
import app.accelerate.AccelerateTimer;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.media.MediaType;
import app.ui2.AllLocalVideoListFragment;
import app.mvp.PresenterHolder;
import app.ads8.AdManager;
import app.media3.StoragePermissionUtils;
import app.music.ui.MusicAnalytics;
import app.view.callback.LocalVideoPresenter;
import com.welvelix.common.AppContext;
import videoplayer.ui.DetectCastDevicesFragment;
import com.velvotra.core.Ads;
import app.cast.CastDialogHelper;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MultiCallbackListener implements RefreshCompleteDialogFragment.CountdownFinishListener,
        TabLayoutMediator.TabConfigurationStrategy, androidx.fragment.app.FragmentResultListener, ActivityResultCallback {

    /**
     * Its real class must match the callback that will be invoked, or the cast in that callback
     * throws ClassCastException.
     */
    public final Object owner;

    /**
     * 2 sends fragment results to the vault move and 1 sends activity results to the share
     * completion; other values take the default branch in each method.
     */
    public final int actionType;

    public MultiCallbackListener(Object owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public void onCountdownFinished() {
        FollowNewsFragment fragment = (FollowNewsFragment) this.owner;
        // The countdown can finish after the user has left, so nothing is shown unless the
        // fragment is still added and resumed.
        if (!fragment.isAdded() || !fragment.isResumed()) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Without a ready interstitial, the refresh tip shows the pending count instead, so the
        // refresh still gets feedback.
        if (!AdManager.isInterstitialReady(activity, "I_Refresh")) {
            fragment.refreshTipHelper.show(fragment.pendingRefreshCount);
            return;
        }
        AdManager.showInterstitial(activity, "I_Refresh", new InterstitialAdCallback(fragment, activity));
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        CastMediaPickActivity activity = (CastMediaPickActivity) this.owner;
        String title = "";
        // Video and photo pickers have two tabs: index 0 is the items tab and every other index
        // gets the grouping title.
        if (activity.mediaType == MediaType.VIDEO) {
            if (i == 0) {
                title = activity.getString(R.string.videos);
            } else {
                title = activity.getString(R.string.folder);
            }
            tab.setText(title);
            return;
        } else if (activity.mediaType == MediaType.PHOTO) {
            if (i == 0) {
                title = activity.getString(R.string.cast_tab_photos);
            } else {
                title = activity.getString(R.string.cast_tab_albums);
            }
            tab.setText(title);
            return;
        }
        // Other media types use a custom tab layout with five titles; indexes above 3 all get the
        // folders title, so index 4 and index 7 read the same.
        tab.setCustomView(R.layout.mu_tab_item);
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView tabTextView = (TextView) customView.findViewById(R.id.tv_title);
            if (tabTextView != null) {
                switch (i) {
                    case 0:
                        title = activity.getString(R.string.mu_tracks);
                        break;
                    case 1:
                        title = activity.getString(R.string.mu_albums);
                        break;
                    case 2:
                        title = activity.getString(R.string.mu_artists);
                        break;
                    case 3:
                        title = activity.getString(R.string.mu_playlists);
                        break;
                    default:
                        title = activity.getString(R.string.mu_folders);
                        break;
                }
                tabTextView.setText(title);
            }
        }
    }

    @Override
    public void onFragmentResult(String key, Bundle bundle) {
        switch (this.actionType){
            case 2:{
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) this.owner;
                // A missing confirmation flag counts as false, so a dismissal without confirming
                // moves nothing.
                if (bundle.getBoolean("bundle_key_confirmed", false)) {
                    MusicAnalytics.logEvent("source", "long_press_videos", EventTracker.getInstance(), "add_file_to_vault");

                    PresenterHolder<LocalVideoPresenter> presenterHolder = fragment.presenterHolder;
                    // The selection is read from the adapter at confirmation time, not when the
                    // dialog was opened.
                    ArrayList mediaInfoList = fragment.videoListAdapter.getSelectedItems();
                    // From API 30 all-files access is needed before adding, so it is asked for
                    // first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        presenterHolder.getPresenter().requestWritePermissionsForMoveIn(mediaInfoList);
                    } else {
                        presenterHolder.getPresenter().moveVideosIntoVault(mediaInfoList, fragment.folderName);
                    }
                }
                return;
            }
            default:{
                // Every other action type treats the owner as the cast dialog helper. If the
                // detect dialog is present, it switches to its device list and starts from an
                // empty list, and then the guide listener is started.
                CastDialogHelper helper = (CastDialogHelper) this.owner;
                DetectCastDevicesFragment dialog = helper.getDetectFragment();
                if (dialog != null) {
                    dialog.showDevicesList();
                    dialog.updateDeviceList(new ArrayList<>());
                }
                CastDialogHelper.CastGuideListener listener = helper.callback;
                if (listener != null) {
                    listener.onStart();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object arg) {
        if (this.actionType == 1) {
            // The local video list's share sheet came back: the presenter finishes the share of
            // the path it started (as the list twin's share launcher does).
            AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) this.owner;
            fragment.presenterHolder.getPresenter().postShare(fragment.sharePath);
            return;
        }
        AccelerateRemindActivity activity = (AccelerateRemindActivity) this.owner;
        ActivityResult result = (ActivityResult) arg;
        // Any other result is ignored.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String stringExtra = data.getStringExtra("result_action");
                // Calling equals on the constant avoids a NullPointerException when the extra is
                // missing; an unknown or null action matches neither branch and does nothing.
                if ("has_set_as_default_browser".equals(stringExtra)) {
                    AccelerateTimer.getInstance();
                    DownloadTaskController.getInstance(AppContext.context).setAccelerateEnabled(true);
                    Toast.makeText(activity, activity.getString(R.string.toast_acceleration_enabled), Toast.LENGTH_LONG).show();
                    // After acceleration is enabled and the toast is shown, the reminder activity
                    // closes itself.
                    activity.finish();
                } else if ("watch_rewarded_video".equals(stringExtra)) {
                    // With no loaded rewarded ad the activity is told directly; with ads not
                    // initialised showRewardedAd tells the listener.
                    if (Ads.getInstance().isRewardedAdReady()) {
                        AccelerateRemindListener listener = new AccelerateRemindListener(activity);
                        Ads.getInstance().showRewardedAd(activity, "R_Accelerate", listener);
                    } else {
                        activity.onRewardedAdUnavailable();
                    }
                }
            }
        }

    }
}
