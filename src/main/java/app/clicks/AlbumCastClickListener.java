/*
 * Routes a click by the action code fixed at construction: 1 closes an album screen, and any other
 * value tells a cast video screen that its back control was pressed. The target is cast to the
 * type each branch expects, so a mismatched pair only fails when clicked.
 */
package app.clicks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.AlbumActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

public final class AlbumCastClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public AlbumCastClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            case 1: {
                Activity activity = (AlbumActivity) target;
                activity.finish();
                return;
            }
            // Every code other than 1, including 0, lands here.
            default: {
                CastWebVideoActivity activity = (CastWebVideoActivity) target;
                activity.onCastBackClicked();
                return;
            }
        }
    }
}
