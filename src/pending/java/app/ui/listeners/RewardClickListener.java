package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;

import app.dialog.SortDialogFragment;
import app.player.fullscreen.VideoCoverController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.ui2.LocalTabFragment;
import app.cast.MediaItemFactory;
import app.logging.Logger2;

/**
 * Click listener: 0 is SetAsDefaultActivity, 1 LocalTabFragment, anything else VideoCoverView.
 */
public final class RewardClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public RewardClickListener(Object obj, int i) {
        this.actionType = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        Object obj = this.target;
        switch (i) {
            case 0:
                SetAsDefaultActivity setAsDefaultActivity = (SetAsDefaultActivity) obj;
                Logger2 logger2 = SetAsDefaultActivity.LOG;
                setAsDefaultActivity.getClass();
                Intent intent = new Intent();
                // The caller reads result_action to start the rewarded video after this screen
                // closes with RESULT_OK (-1).
                intent.putExtra("result_action", "watch_rewarded_video");
                setAsDefaultActivity.setResult(-1, intent);
                setAsDefaultActivity.finish();
                return;
            case 1:
                LocalTabFragment localTabFragment = (LocalTabFragment) obj;
                // The sort picker opens with the current sortType preselected.
                localTabFragment.showDialogFragmentSafely(SortDialogFragment.newInstance(localTabFragment.sortType), "SortFragment");
                return;
            default:
                VideoCoverView.Callback callback = ((VideoCoverView) obj).callback;
                if (callback != null) {
                    VideoCoverController videoCoverController = ((VideoCoverController.CoverCallback) callback).owner;
                    VideoPlayManagerImpl.PlaybackActions playbackActions = videoCoverController.playerCallbacks;
                    if (playbackActions != null) {
                        // Casts the whole playlist from the current index. Nothing happens if no
                        // player callbacks are attached.
                        MediaItemFactory.castPlaylist(playbackActions.getPlaylist(), videoCoverController.playerCallbacks.getCurrentIndex());
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
