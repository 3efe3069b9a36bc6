/*
 * Toggles playback for a video news row through the VideoNewsFragment reached from the holder's
 * listener. When the fragment has a player and its current video id equals the video URL of the
 * item at the fragment's current position, a tap pauses and shows the cover if the video is
 * playing, and otherwise resumes it. Either way it logs a pause or resume event with the news id
 * and the feed scene. In every other case, including no player or no match, it starts playback
 * with the click_play reason.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import analytics.EventTracker;
import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import news.holder.VideoNewsState;

public final class VideoPlayToggleListener implements View.OnClickListener {

    public final VideoNewsAdapter.VideoNewsViewHolder holder;

    public VideoPlayToggleListener(VideoNewsAdapter.VideoNewsViewHolder vh, VideoNewsState item) {
        this.holder = vh;
    }

    @Override
    public void onClick(View v) {
        VideoNewsAdapter.VideoNewsViewHolder holder = this.holder;
        VideoNewsAdapter.NewsFeedListener listener = holder.listener;
        VideoNewsFragment controller = ((PlayerCallbackAdapter) listener).owner;
        if (controller.player != null) {
            String currentUrl = controller.currentVideoId;
            // videoUrl stays null when there is no adapter or no item at currentPos, and the match
            // below then holds only if currentVideoId is null too.
            String videoUrl = null;
            VideoNewsAdapter adapter = controller.adapter;
            if (adapter != null) {
                VideoNewsState item = controller.adapter.getItem(controller.currentPos);
                if (item != null) {
                    videoUrl = item.info.getVideoUrl();
                }
            }
            if (TextUtils.equals(currentUrl, videoUrl)) {
                if (controller.player.isPlaying()) {
                    VideoNewsState currentVideo = controller.getCurrentVideo();
                    if (currentVideo != null) {
                        // The analytics payload holds the current video's news id under id and the
                        // fixed scene feed.
                        HashMap<String, Object> newsId = new HashMap<>();
                        newsId.put("id", currentVideo.info.getNewsId());
                        newsId.put("scene", "feed");
                        EventTracker.getInstance().trackEvent("CLK_PauseVideoNews", newsId);
                    }
                    controller.pauseAndShowCover(true);
                } else {
                    VideoNewsState currentVideo = controller.getCurrentVideo();
                    if (currentVideo != null) {
                        HashMap<String, Object> newsId = new HashMap<>();
                        newsId.put("id", currentVideo.info.getNewsId());
                        newsId.put("scene", "feed");
                        EventTracker.getInstance().trackEvent("CLK_ResumeVideoNews", newsId);
                    }
                    controller.playVideo("click_play", false);
                }
            } else {
                controller.playVideo("click_play", false);
            }
        } else {
            controller.playVideo("click_play", false);
        }
        controller.getListener();
    }
}
