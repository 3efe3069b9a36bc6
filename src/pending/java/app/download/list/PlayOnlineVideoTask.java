/*
 * A Runnable that picks the video item at the stored position in results and logs two analytics
 * events. The "play_online_video" event carries source "button" and sample yes/no; the other is
 * "browser_media_play_click" with media_type "video". It then passes the item to the holder's
 * durationSink, if one is set.
 */
package app.download.list;

import android.util.SparseArray;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import app.ads2.SegmentEventMap;
import app.download.model.VideoDownloadItem;
import app.music.ui.MusicAnalytics;

public final class PlayOnlineVideoTask implements Runnable {
    public final CloudFileFragment.ImageVideoDownloadHolder owner;
    public final SparseArray results;
    public final int position;
    public final List items;
    public final boolean isSample;

    public PlayOnlineVideoTask(CloudFileFragment.ImageVideoDownloadHolder owner, SparseArray results, int position, List items, boolean isSample) {
        this.owner = owner;
        this.results = results;
        this.position = position;
        this.items = items;
        this.isSample = isSample;
    }

    @Override
    public final void run() {
        CloudFileFragment.ImageVideoDownloadHolder owner = this.owner;
        VideoDownloadItem videoDownloadItem = (VideoDownloadItem) this.results.get(this.position);
        // SparseArray.get returns null for a missing key. In that case the first entry of items is
        // used, which requires items to be non-empty and its first element to be a SelectableItem.
        if (videoDownloadItem == null) {
            videoDownloadItem = ((ImageAndVideoDownloadSelectPresenter.SelectableItem) this.items.get(0)).downloadItem;
        }
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap map = SegmentEventMap.newSingletonMap("source", "button");
        map.put("sample", this.isSample ? "yes" : "no");
        eventTracker.trackEvent("play_online_video", map);
        MusicAnalytics.logEvent("media_type", "video", EventTracker.getInstance(), "browser_media_play_click");
        // The sink is read when the task runs, not when it is built. If it is null at that point,
        // only the analytics events are sent.
        DurationSink durationSink = owner.durationSink;
        if (durationSink != null) {
            durationSink.onPlayVideo(videoDownloadItem);
        }
    }
}
