/*
 * Handles a tap on a thumbnail's play button. The video is looked up by position in the
 * SparseArray, falling back to the first entry of the items list. The tap is acted on only when
 * the holder has a sink and the play icon is visible. Two analytics events are logged, with a flag
 * saying whether the video is the guide sample, and the video is then passed to the sink's
 * onPlayClick.
 */
package app.download.list;

import android.util.SparseArray;
import android.view.View;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.List;

import analytics.EventTracker;
import app.download.model.VideoDownloadItem;
import app.music.ui.MusicAnalytics;

public final class ThumbPlayClickListener implements View.OnClickListener {

  public final CloudFileFragment.ImageVideoDownloadHolder holder;
  public final SparseArray views;
  public final int position;
  public final List items;

  public ThumbPlayClickListener(CloudFileFragment.ImageVideoDownloadHolder holder,
      SparseArray views, int position, List items) {
    this.holder = holder;
    this.views = views;
    this.position = position;
    this.items = items;
  }

  @Override
  public void onClick(View paramView) {
    VideoDownloadItem video;
    video = (VideoDownloadItem) views.get(position);
    if (video == null) {
      // With no entry at this position, the first element of items is used instead, cast to
      // DownloadItemHolder.
      video = ((ImageAndVideoDownloadSelectPresenter.DownloadItemHolder) items.get(0)).item;
    }
    // 0 is View.VISIBLE, so taps while the icon is hidden or gone do nothing.
    if (holder.sink == null || holder.playIcon.getVisibility() != 0) return;
    // "yes" marks the bundled guide sample so plays of it can be told apart in analytics.
    String eventParam = video.id.equals("file:///android_asset/guide/assets/guide.mp4")
        ? "yes"
      : "no";
    EventTracker.getInstance().trackEvent("play_online_video",
        com.apm.insight.e.a.c_2.a("source", "thumb", "sample", eventParam)
    );
    MusicAnalytics.logEvent(
        "media_type",
        "video",
        EventTracker.getInstance(),
        "browser_media_play_click"
    );
    holder.sink.onPlayClick(video);
  }
}
