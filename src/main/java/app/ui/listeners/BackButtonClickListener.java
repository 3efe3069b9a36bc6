/*
 * One click listener type serves three screens, chosen by actionType, and target is cast to match
 * the branch. Type 0 returns the import screen's selected video paths as an OK result and finishes
 * that screen. Type 1 opens the create-playlist dialog. Any other value forwards the click to the
 * background audio view's back-to-video listener. Callers must pair each actionType with a target
 * of the matching class, or the cast fails when the click arrives.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioView;

import java.util.HashMap;

import analytics.EventTracker;
import app.logging.Logger2;
import app.dialogs.AddToPlaylistFragment;

/**
 * Click listener that returns the selected videos from the import
 * screen, opens the create-playlist dialog, or goes back to the video
 * from the background audio view.
 */
public final class BackButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Every value other than 0 and 1 falls into the
     * background-audio branch.
     */
    public final int actionType;
    public final Object target;

    public BackButtonClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                ImportVideosActivity importVideosActivity = (ImportVideosActivity) targetObject;
                Logger2 logger2 = ImportVideosActivity.LOG11;
                importVideosActivity.getClass();
                EventTracker eventTracker = EventTracker.getInstance();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("source", "default");
                // The add event is logged before the result is set, and its source is always
                // "default".
                eventTracker.trackEvent("add_file_to_vault", hashMap);
                Intent intent = new Intent();
                // The calling screen reads the chosen paths from the "select_videos_result" extra.
                intent.putStringArrayListExtra("select_videos_result", importVideosActivity.videoAdapter.selectedPaths);
                importVideosActivity.setResult(Activity.RESULT_OK, intent);
                importVideosActivity.finish();
                return;
            case 1:
                ((AddToPlaylistFragment) targetObject).showCreatePlaylistDialog();
                return;
            default:
                // The view's listener does the work (BackgroundAudioWidgets: track
                // "click_back_to_video", leave background playback for full screen).
                BackgroundAudioView.BackToVideoClickListener backToVideoClickListener = ((BackgroundAudioView) targetObject).backToVideoListener;
                // The view's listener is optional; when none is set, the click does nothing.
                if (backToVideoClickListener != null) {
                    backToVideoClickListener.onBackToVideoClick();
                }
                return;
        }
    }
}
