/*
 * Seek bar listener bound to one CastWebVideoActivity, which is stored in the final activity field
 * at construction.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;
import com.welvelix.thvideoplayer.ui.view.CastSeekBar;

public final class CastSeekBarListener implements CastSeekBar.SeekBarListener {
    public final CastWebVideoActivity activity;

    public CastSeekBarListener(CastWebVideoActivity activity) {
        this.activity = activity;
    }

}
