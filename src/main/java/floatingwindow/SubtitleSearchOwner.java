package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

/**
 * Owner of an online subtitle search result list: the result sheet whose confirm button follows
 * the list's selection.
 */
public final class SubtitleSearchOwner {
    public final SubtitleSearchResultSheetView target;

    public SubtitleSearchOwner(SubtitleSearchResultSheetView target) {
        this.target = target;
    }
}
