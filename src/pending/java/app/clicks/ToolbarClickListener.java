package app.clicks;

import android.view.KeyEvent;
import android.view.View;

import com.mbridge.msdk.config.dynamic.baseview.ComponentRelativeLayout;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Click handler keyed by action; any value other than 0 triggers the toolbar's right button.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public ToolbarClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.action;
        
        
        switch (id) {
            case 0:
                ComponentRelativeLayout.a((ComponentRelativeLayout) target, view);
                return;
            default: {
                CustomToolbarActivity activity = (CustomToolbarActivity) target;
                activity.onToolbarRightClicked();
                return;
            }
        }
    }
}
