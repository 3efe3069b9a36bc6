/*
 * Editor-action handler for the subtitle search field. It starts a search only for a key-down
 * event with key code 66 and reports that as handled; actions that arrive without a KeyEvent are
 * ignored.
 */
package floatingwindow;

import android.view.KeyEvent;
import android.widget.TextView;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SubtitleOnlineSearchSheetView searchSheet;

    public SearchEditorActionListener(SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView) {
        this.searchSheet = subtitleOnlineSearchSheetView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView = this.searchSheet;
        subtitleOnlineSearchSheetView.getClass();
        // The action id is never checked, so an IME action sent with a null event returns false
        // here.
        if (keyEvent == null || keyEvent.getKeyCode() != 66 || keyEvent.getAction() != 0) {
            return false;
        }
        subtitleOnlineSearchSheetView.startSearch();
        return true;
    }
}
