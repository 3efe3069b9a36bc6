/*
 * Key listener for the subtitle search sheet that uses the back key to close the soft keyboard
 * first. Other keys, and back while no keyboard is shown, go to the sheet's own keyListener when
 * one exists; otherwise they are reported as not handled.
 */
package floatingwindow;

import android.view.KeyEvent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

public final class BackKeyListener implements View.OnKeyListener {
    public final SubtitleOnlineSearchSheetView searchSheet;

    public BackKeyListener(SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView) {
        this.searchSheet = subtitleOnlineSearchSheetView;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView = this.searchSheet;
        // A back-key release while the keyboard is shown only hides it and
        // drops input focus, and is consumed.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && subtitleOnlineSearchSheetView.isKeyboardShown()) {
            subtitleOnlineSearchSheetView.hideKeyboard();
            // searchInput may be null; the key is still consumed even when there is no input to
            // unfocus.
            View searchInput = subtitleOnlineSearchSheetView.searchInput;
            if (searchInput != null) {
                searchInput.clearFocus();
            }
            return true;
        }
        // Only the ACTION_UP of back is intercepted, so the matching ACTION_DOWN also reaches this
        // delegate.
        View.OnKeyListener onKeyListener = subtitleOnlineSearchSheetView.keyListener;
        if (onKeyListener != null) {
            return onKeyListener.onKey(view, i, keyEvent);
        }
        return false;
    }
}
