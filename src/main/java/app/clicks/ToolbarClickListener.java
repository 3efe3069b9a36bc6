package app.clicks;

import android.view.KeyEvent;
import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Click handler of the custom toolbar screen's back button.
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
            default: {
                CustomToolbarActivity activity = (CustomToolbarActivity) target;
                // The toolbar's back button does what the system back does: ask before discarding.
                activity.handleBackPress();
                return;
            }
        }
    }
}
