package app.clicks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Click handler keyed by action; any value other than 1 saves the custom toolbar.
 */
public final class ScrollToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public ScrollToolbarClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            // The Mintegral SDK half merged in here (action 0) is created nowhere: dropped.
            case 1: {
                // Action 1 just closes the screen.
                Activity activity = (AllVideosInDeviceActivity) target;
                activity.finish();
                return;
            }
            default: {
                CustomToolbarActivity activity = (CustomToolbarActivity) target;
                activity.saveToolbarActions();
                return;
            }
        }
    }
}
