/*
 * Routes a click by the action code given at construction: 1 closes an info screen, 2 passes the
 * click to the browser fragment's action button handler, and any other value calls
 * onCastDeviceButtonClicked on the cast video screen.
 */
package app.clicks;

import android.app.Activity;
import android.view.View;

import com.selsarel.common.ui.MiscInfoActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.ui2.BrowserFragment;

public final class MiscCastClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MiscCastClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            case 1: {
                Activity activity = (MiscInfoActivity) target;
                activity.finish();
                return;
            }
            case 2: {
                BrowserFragment fragment = (BrowserFragment) target;
                fragment.onActionButtonClicked();
                return;
            }
            // Any code other than 1 and 2, including 0, lands here, so the target must then be a
            // CastWebVideoActivity.
            default: {
                CastWebVideoActivity activity = (CastWebVideoActivity) target;
                activity.onCastDeviceButtonClicked();
                return;
            }
        }
    }
}
