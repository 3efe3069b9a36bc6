/*
 * Filters a track list by a case-insensitive substring query. The matches are posted to the import
 * presenter's view, but only if the view and its Context still exist. A track matches on its title
 * or, failing that, on its mimeType.
 */
package app.music.async;

import app.audio.view.TrackListView;
import com.music.presenters.ImportAudioPresenter;

import cache.VideoRecord;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio2.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchAudioTask implements Runnable {

    public final ImportAudioPresenter presenter;
    public final List tracks;
    public final String query;

    public SearchAudioTask(ImportAudioPresenter importAudioPresenter, List list, String query) {
        this.presenter = importAudioPresenter;
        this.tracks = list;
        this.query = query;
    }

    @Override
    public final void run() {
        ArrayList arrayList = new ArrayList();
        for (VideoRecord videoRecord : (List<VideoRecord>) tracks) {
            // For example, the query "Rock" matches the title "Soft rock mix". An empty query
            // matches every track, because contains("") is always true.
            if (videoRecord.title.toLowerCase().contains(query.toLowerCase())) {
                arrayList.add(videoRecord);
            } else {
                Logger2 logger2 = MusicUtils.LOG;
                // A mimeType equal to the "<unknown>" marker is never matched, so a query such as
                // "unknown" does not pick up tracks that carry that marker.
                if (!"<unknown>".equals(videoRecord.mimeType) && videoRecord.mimeType.toLowerCase().contains(query.toLowerCase())) {
                    arrayList.add(videoRecord);
                }
            }
        }
        // The view is read inside the posted lambda, so a view that goes away between filtering
        // and posting is skipped.
        AppContext.post(() -> {
            TrackListView view = presenter.view;
            if (view != null && view.getContext() != null) {
                view.showTracks(arrayList);
            }
        });
    }
}
