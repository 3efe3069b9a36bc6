/*
 * Text watcher on the search input that toggles the search icon's visibility as the text changes;
 * only onTextChanged does anything, and the other two callbacks are empty.
 */
package floatingwindow;

import android.view.View;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

public final class SearchTextWatcher implements TextWatcher {
    public final SubtitleOnlineSearchSheetView searchSheet;

    public SearchTextWatcher(SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView) {
        this.searchSheet = subtitleOnlineSearchSheetView;
    }

    /**
     * The icon is updated from onTextChanged, which already sees the new text, so nothing is
     * needed here.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
    }

    /**
     * The search icon shows only while there is text. Null and empty text both set it to GONE.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        // Only the length is checked, so text made only of whitespace still shows the icon.
        SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView = this.searchSheet;
        if (charSequence != null && charSequence.length() > 0) {
            subtitleOnlineSearchSheetView.searchIcon.setVisibility(View.VISIBLE);
        } else {
            subtitleOnlineSearchSheetView.searchIcon.setVisibility(View.GONE);
        }
    }
}
