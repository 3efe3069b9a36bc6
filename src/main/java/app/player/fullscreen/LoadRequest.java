/*
 * A title view, a media Uri and a long position are held together as one immutable value; nothing
 * here checks them for null.
 */
package app.player.fullscreen;

import android.net.Uri;
import android.widget.TextView;

public final class LoadRequest {

    public LoadRequest(final TextView titleView, final Uri uri, final long position) {
        this.titleView = titleView;
        this.uri = uri;
        this.position = position;
    }

    public final TextView titleView;
    public final Uri uri;
    public final long position;
}
