package app.player.fullscreen;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.cast.MediaItemFactory;
import app.logging.Logger2;
import app.util2.FormatUtils;

/**
 * Shows a loaded duration in a playlist row, but only while the row is still bound to the same uri
 * and id (the tag PlaylistAdapter set), so a recycled row never shows another video's duration.
 */
public final class DurationLoadCallback {
    public static final Logger2 LOG = new Logger2("DurationLoadCallback");

    public final TextView durationView;
    public final Uri uri;
    public final long mediaId;

    public DurationLoadCallback(TextView durationView, Uri uri, long mediaId) {
        this.durationView = durationView;
        this.uri = uri;
        this.mediaId = mediaId;
    }

    public void onDurationLoaded(long durationMillis) {
        if (!("uri:" + uri + ",id:" + mediaId).equals(durationView.getTag())) {
            return;
        }
        if (durationMillis > 0) {
            durationView.setText(FormatUtils.formatDurationHms(MediaItemFactory.toWholeSeconds(durationMillis)));
        } else {
            durationView.setVisibility(View.GONE);
        }
    }
}
