/*
 * Runs one of two deferred actions chosen by kind, and reads data and text differently for each
 * kind. Kind 0 reports a non-empty clipboard copy from a media bridge to its detector's callback.
 * Every other kind adds one audio entry to the recently played playlist.
 */
package app.injection;

import android.content.Context;
import android.text.TextUtils;

import app.audio.PlaylistManager;

import java.util.Collections;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object data;
    public final String text;

    public ActionRunnable(int kind, Object data, String text) {
        this.kind = kind;
        this.data = data;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final MediaDetector.MediaJsBridge mediaJsBridge = (MediaDetector.MediaJsBridge) this.data;
                final String content = this.text;
                // Null or empty content skips both the log line and the callback.
                if (!TextUtils.isEmpty((CharSequence)content)) {
                    MediaDetector.logger.debug(mediaJsBridge.tag + " copyToClientClipboardContent. content : " + content);
                    final DetectCallback callback = mediaJsBridge.owner.callback;
                    if (callback != null) {
                        callback.onClipboardCopied();
                    }
                    break;
                }
                break;
            default:
                // Every kind other than 0 lands here, so data must be a Context or the cast throws
                // ClassCastException.
                final Context context = (Context) this.data;
                final String value = this.text;
                final PlaylistManager instance = PlaylistManager.getInstance(context);
                // text is wrapped as a one-item list, and the target playlist is named by the
                // localized recently played string.
                instance.addAudiosToPlaylist(context, Collections.singletonList(value), context.getString(R.string.mu_recently_played));
                break;
        }
    }
}
