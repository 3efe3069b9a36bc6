/*
 * Picks one of three click behaviours by the stored mode and casts the shared target to the type
 * that mode expects. Mode 0 opens the audio activity's queue panel; it creates the panel on first
 * use and rebuilds its layout, playlist copy and mode icon each time. Mode 1 asks the
 * cast-detection fragment's parent to run detection again. Any other mode flips the lock state of
 * the fullscreen controller behind a LockView and updates its icon, lock flag and cover view.
 */
package app.iptv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import player.audio.AudioPlayerManager;
import player.audio.PlayQueue;
import videoplayer.ui.DetectCastDevicesFragment;
import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.LockView;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;
import floatingwindow.QueuePanel;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.PlaybackLockListener;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import app.util2.DensityUtils;

import java.util.ArrayList;

public final class MultiActionClickListener2 implements View.OnClickListener {
    /**
     * The target must match the mode; a mismatched type throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public MultiActionClickListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                ThAudioPlayActivity activity = (ThAudioPlayActivity) target;
                ArrayList list1 = activity.getPlaylist();
                // With an empty playlist the click does nothing, and no panel is created or shown.
                if (!list1.isEmpty()) {
                    // The panel and its AudioPlayListener callback are created once and reused on
                    // later opens.
                    if (activity.getPlayingQueueView() == null) {
                        activity.setPlayingQueueView(new QueuePanel(activity));
                        QueuePanel queuePanel = activity.getPlayingQueueView();
                        AudioPlayListener listener = new AudioPlayListener(activity);

                        queuePanel.setCallback(listener);
                    }
                    AudioPlayerManager audioManager = activity.getPlaybackManager();
                    // Without a playback manager the panel shows REPEAT_ALL, the same default the
                    // player event listener uses when playback ends.
                    PlayQueue.RepeatMode mode_ = (audioManager != null) ? audioManager.queue.mode : PlayQueue.RepeatMode.REPEAT_ALL;

                    QueuePanel panel = activity.getPlayingQueueView();

                    // The panel gets its own copy of the list, so later playlist changes reach it
                    // only on the next open.
                    UriVideoPlayAdapter playlistData = new UriVideoPlayAdapter(new ArrayList(list1));
                    int currentIndex = activity.getCurrentIndex();
                    ViewGroup movieRoot =(ViewGroup) ((Activity) panel.getContext()).getWindow().findViewById(android.R.id.content);

                    // The panel is detached first so it can be added again on a repeat click;
                    // addView on a view that still has a parent throws IllegalStateException.
                    movieRoot.removeView(panel);
                    panel.playMode=mode_;
                    if(panel.panelView !=null && panel.getContext()!=null){
                        FrameLayout.LayoutParams lpx;
                        // In portrait the panel is full width, 400 dp tall and pinned to the
                        // bottom (-1 is MATCH_PARENT, 80 is Gravity.BOTTOM). In landscape it is
                        // full height, 400 dp wide and pinned to the end edge (8388613 is
                        // Gravity.END).
                        if (panel.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            lpx = new FrameLayout.LayoutParams(-1, DensityUtils.dpToPx(400.0F));
                            lpx.gravity = 80;
                        } else {
                            lpx = new FrameLayout.LayoutParams(DensityUtils.dpToPx(400.0F), -1);
                            lpx.gravity = 8388613;
                        }
                        panel.panelView.setLayoutParams(lpx);
                    }
                    panel.setPlaylist(playlistData, currentIndex);
                    panel.updateCountText();
                    panel.updatePlayModeIcon();
                    movieRoot.addView(panel);
                    Context context = panel.context;
                    // The slide direction follows the same orientation test as the layout.
                    Animation anim = panel.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? AnimationUtils.loadAnimation(context, R.anim.slide_up) : AnimationUtils.loadAnimation(context, oneplayer.local.web.video.player.downloader.vault.R.anim.slide_left);
                    // Clearing any running animation makes repeated opens restart the slide from
                    // its start.
                    panel.rootView.clearAnimation(); // Stop animation
                    if (anim != null) {
                        panel.rootView.startAnimation(anim);
                    }
                }
                return;
            case 1:
                Fragment fragment = (DetectCastDevicesFragment) target;
                Logger2 logger = DetectCastDevicesFragment.LOG;
                Bundle bundle = new Bundle();
                // The bundle is empty; only the "re_detect_triggered" key carries meaning to
                // listeners on the parent fragment manager.
                fragment.getParentFragmentManager().setFragmentResult("re_detect_triggered", bundle);
                return;
            // Reached for every mode other than 0 and 1. The target must be a LockView whose
            // callback, when set, is a PlaybackLockListener.
            default:
                LockView.LockViewCallback callback = ((LockView) target).lockCallback;
                // With no callback attached, the click changes nothing.
                if (callback != null) {
                    PlaybackLockListener listener = (PlaybackLockListener)callback;
                    // wasActive is the state before the flip. The icon shows locked when the new state is
                    // on.
                    boolean wasActive = listener.controller.castActive;
                    listener.controller.castActive = !wasActive;
                    View lockView = listener.controller.lockView;

                    if (lockView instanceof LockView) {
                        ((LockView) lockView).lockButton.setImageResource(!wasActive
                                ? oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_movie_locked
                                : oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_movie_unlocked);
                    }
                    // castState.state.locked always ends equal to the new castActive value.
                    if (listener.controller.castActive) {
                        listener.controller. castState.state.locked = true;
                    }
                    else{
                        listener.controller.castState.state.locked=false;
                    }
                    // The cover flag flips on its own and is not derived from castActive.
                    // coverView must be non-null. Its action listener (the controller's) then runs
                    // hideControllers(false) before showController(), so the controllers end up
                    // shown.
                    VideoCoverView coverView = listener.controller.coverView;
                    coverView.toggleVideoCoverLockUnlock();
                }
        }
    }
}
