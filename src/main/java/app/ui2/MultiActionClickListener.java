package app.ui2;

import android.view.View;
import android.widget.ImageView;

import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import app.logging.Logger2;

/**
 * One click listener shared by several screens; type picks the branch and the casts the targets
 * need.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object data;

    public MultiActionClickListener(int i, Object obj, Object data) {
        this.type = i;
        this.target = obj;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        int t = this.type;
        Object obj2 = this.data;
        Object obj = this.target;
        switch (t) {
            // Type 0 expects a BottomMenuDialogFragment target and an ImageView as data.
            case 0:
                ((BottomMenuDialogFragment) obj).loadThumbnail((ImageView) obj2, ((BottomMenuDialogFragment) obj).dataModel);
                return;
            // Any other type expects a CastHelpActivity target and a String as data; a wrong type
            // causes a ClassCastException.
            default:
                CastHelpActivity dVar = (CastHelpActivity) obj;
                String searchText = (String) obj2;
                Logger2 logger = CastHelpActivity.logger;
                dVar.openUrl(searchText);
                return;
        }
    }
}
