/*
 * Keeps a final reference to one CastWebVideoActivity, fixed at construction and never reassigned.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

public final class CastWebActivityHolder {
    public final CastWebVideoActivity activity;

    public CastWebActivityHolder(CastWebVideoActivity activity) {
        this.activity = activity;
    }
}
