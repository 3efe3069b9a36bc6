/*
 * Focus listener for the subtitle search sheet. Whenever the watched view gains focus, it focuses
 * the sheet's search input and asks the input-method service to show the soft keyboard for it.
 * Losing focus does nothing.
 */
package floatingwindow;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final SubtitleOnlineSearchSheetView searchSheet;

    public InputFocusListener(SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView) {
        this.searchSheet = subtitleOnlineSearchSheetView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView = this.searchSheet;
            View searchInput = subtitleOnlineSearchSheetView.searchInput;
            // The input, the context and the InputMethodManager must all be non-null; if any one
            // is missing, the request is skipped without notice.
            if (searchInput != null && subtitleOnlineSearchSheetView.getContext() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) subtitleOnlineSearchSheetView.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    // The keyboard is requested for searchInput rather than the view that fired
                    // the event, so searchInput is focused first.
                    searchInput.requestFocus();
                    inputMethodManager.showSoftInput(searchInput, 1);
                }
            }
        }
    }
}
