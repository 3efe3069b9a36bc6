/*
 * Runs one OpenSubtitles search for a query, language and type. Any exception from searchSubtitles
 * is logged and treated as no results. Each returned item is copied into a SubtitleInfo with its
 * file id, name and language, and the list is posted to the result sheet along with an analytics
 * event.
 */
package app.tasks;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;
import app.logging.Logger2;
import app.music.ui.MusicAnalytics;
import subtitle2.SubtitleInfo;

/**
 * Searches OpenSubtitles on a worker thread and hands the results to the result sheet on the main
 * thread. A failed search shows an empty list.
 */
public final class OnlineSubtitleSearchTask implements Runnable {
    public static final Logger2 LOG = new Logger2("OnlineSubtitleSearchTask");

    public final OpenSubtitleController controller;
    public final String query;
    public final String language;
    public final String type;
    public final SubtitleSearchResultSheetView resultSheet;

    public OnlineSubtitleSearchTask(OpenSubtitleController controller, String query, String language, String type,
                                    SubtitleSearchResultSheetView resultSheet) {
        this.controller = controller;
        this.query = query;
        this.language = language;
        this.type = type;
        this.resultSheet = resultSheet;
    }

    @Override
    public final void run() {
        // This stays null if the search throws, and the null check below turns that into an empty
        // list.
        List<OpenSubtitleSearchItem> items = null;
        try {
            items = controller.searchSubtitles(query, language, type);
        } catch (Exception e) {
            LOG.error("Error searching subtitles: ", e);
        }
        // The list is built even when empty, so the sheet always gets a list and never null.
        ArrayList<SubtitleInfo> results = new ArrayList<>();
        if (items != null) {
            for (OpenSubtitleSearchItem item : items) {
                SubtitleInfo info = new SubtitleInfo();
                info.fileId = item.getFileId();
                info.fileName = item.getFileName();
                info.language = item.getLanguage();
                results.add(info);
            }
        }
        AppContext.runOnMainUiThread(() -> {
            resultSheet.setSearchResults(results);
            // The event records only whether anything was found: "yes" for one or more results,
            // "no" for zero, which includes a failed search.
            MusicAnalytics.logEvent("result", results.isEmpty() ? "no" : "yes", EventTracker.getInstance(),
                    "show_search_online_subtitle_result");
        });
    }
}
