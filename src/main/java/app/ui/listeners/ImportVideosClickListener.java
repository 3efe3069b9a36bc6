package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.welvelix.common.appupdate.FlexibleUpdateByGpDialogActivity;

import app.logging.Logger2;

/**
 * type 0 expects an ImportVideosActivity, any other value an
 * UpdateByGpDialogFragment; a mismatch throws ClassCastException.
 */
public final class ImportVideosClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ImportVideosClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ImportVideosActivity that = (ImportVideosActivity) target;
                Logger2 logger2 = ImportVideosActivity.LOG11;
                that.finish();
                return;
            // The Verve (PubNative) MRAID SDK half merged in here (type 1) is created nowhere: dropped.
            default:
                // The dialog installs the downloaded update through UpdateByGpController;
                // requireContext throws if the fragment is not attached.
                ((FlexibleUpdateByGpDialogActivity.UpdateByGpDialogFragment) target).completeUpdate();
                return;
        }
    }
}
