/*
 * A click listener whose type code picks the action. Type 0 loads the bottom menu's thumbnail into
 * the ImageView passed as data. Any other code opens the data string as a URL in CastHelpActivity.
 * When target or data has the wrong type for its code, the cast throws ClassCastException at click
 * time.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;

import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import app.logging.Logger2;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public MultiActionClickListener(int i, Object target, Object data) {
        this.type = i;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        int t = this.type;
        Object data = this.data;
        Object target = this.target;
        switch (t) {
            case 0:
                ((BottomMenuDialogFragment) target).loadThumbnail((ImageView) data, ((BottomMenuDialogFragment) target).dataModel);
                return;
            default:
                CastHelpActivity dVar = (CastHelpActivity) target;
                String searchText = (String) data;
                Logger2 logger = CastHelpActivity.logger;
                dVar.openUrl(searchText);
                return;
        }
    }
}
