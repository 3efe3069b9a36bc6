package app.clicks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.mbridge.msdk.config.dynamic.baseview.ComponentScrollView;
import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Click handler keyed by action; any value other than 0 or 1 triggers the toolbar's left button.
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
            case 0:
                ComponentScrollView.a((ComponentScrollView) target, view);
                return;
            case 1: {
                // Action 1 just closes the screen.
                Activity activity = (AllVideosInDeviceActivity) target;
                activity.finish();
                return;
            }
            default: {
                CustomToolbarActivity activity = (CustomToolbarActivity) target;
                activity.onToolbarLeftClicked();
                return;
            }
        }
    }
}
