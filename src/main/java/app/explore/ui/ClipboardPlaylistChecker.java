/*
 * Checks the clipboard of a resumed MainActivity for an M3U playlist, either pasted playlist text
 * or a playlist URL, and offers it in a dialog. It runs as a TimeoutController.Condition: run()
 * returns false while the activity is not resumed or the clipboard has no item, and true once it
 * has looked at a clip. Clip text already held in the shared set, or a dialog already on screen,
 * is skipped but still returns true. The dialog gets the trimmed text and a flag saying whether it
 * was playlist text or a URL.
 */
package app.explore.ui;

import android.content.ClipboardManager;
import android.os.Bundle;

import app.logging.Logger2;
import app.iptv.player.M3uUrlMatcher;
import app.media.helper.SharedSetHolder;
import app.web.TimeoutController;
import com.selsarel.main.ui.activity.MainActivity;

import java.util.regex.Pattern;

public final class ClipboardPlaylistChecker implements TimeoutController.Condition {
    public final Object activityRef;

    public ClipboardPlaylistChecker(Object mainActivity) {
        this.activityRef = mainActivity;
    }

    @Override
    public boolean run() {
        MainActivity activity = (MainActivity) this.activityRef;
        Logger2 logger = MainActivity.logger;
        androidx.lifecycle.Lifecycle.State currentState = activity.getLifecycle().getCurrentState();
        androidx.lifecycle.Lifecycle.State resumed = androidx.lifecycle.Lifecycle.State.RESUMED;
        boolean isPlaylistText = false;
        // Only a resumed activity may read the clipboard and show the dialog; any other state
        // returns false.
        if (currentState == resumed) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
            if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null
                    && clipboardManager.getPrimaryClip().getItemCount() != 0) {
                // coerceToText turns non-text clips such as URIs into text; a null result becomes
                // an empty string, which matches neither check.
                CharSequence coerced = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(activity);
                String trim;
                if (coerced != null) {
                    trim = coerced.toString().trim();
                } else {
                    trim = "";
                }
                Pattern pattern = M3uUrlMatcher.M3U_PATTERN;
                if (trim != null) {
                    String content = trim.trim();
                    // A byte order mark may precede the playlist header
                    isPlaylistText = (content.startsWith("\ufeff") ? content.substring(1).trim() : content).regionMatches(true, 0, "#EXTM3U", 0, 7);
                }
                // Shows the dialog only when the text is a playlist or a playlist URL, is not
                // already in the shared set, and no dialog with that tag is attached yet, so
                // repeated checks of the same clip do not stack dialogs.
                if (!isPlaylistText && !M3uUrlMatcher.isPlaylistUrl(trim) || SharedSetHolder.getInstance(activity).items.contains(trim)
                        || activity.getSupportFragmentManager().findFragmentByTag("IptvClipboardDetectedDialogFragment") != null) {
                    return true;
                }
                MainActivity.IptvClipboardDialogFragment fragment = new MainActivity.IptvClipboardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", trim);
                bundle.putBoolean("is_playlist_text", isPlaylistText);
                fragment.setArguments(bundle);
                // The tag passed here is the same one looked up above, which is what keeps a
                // second dialog from opening.
                fragment.showSafely(activity, "IptvClipboardDetectedDialogFragment");
                return true;
            }
        }
        return false;
    }
}
