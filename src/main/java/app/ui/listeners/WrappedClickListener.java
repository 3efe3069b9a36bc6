package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.dialog.SortDialogFragment;
import callbacks.BooleanResultCallback;
import cast.media.ResultCallback2;

/**
 * The target's runtime type must suit the call. Results need a BooleanResultCallback, and sort clicks an AllVideosInDeviceActivity.
 */
public final class WrappedClickListener implements TitleBar.TitleButtonClickListener, ResultCallback2 {
    public final int type;
    public final Object target;

    public WrappedClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        // (A type 1 result for a delete listener, on a DeleteResultListener without that method,
        // was merged in as the other types and is created nowhere: dropped.)
        switch (this.type) {
            default:
                BooleanResultCallback booleanResultCallback = (BooleanResultCallback) this.target;
                Boolean bool = (Boolean) result;
                // A null or false result is reported as false.
                booleanResultCallback.onResult(Boolean.TRUE.equals(bool));
                return;
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        AllVideosInDeviceActivity allVideosInDeviceActivity = (AllVideosInDeviceActivity) this.target;
        allVideosInDeviceActivity.showDialogFragment(SortDialogFragment.newInstance(allVideosInDeviceActivity.sortType), "SortFragment");
    }
}
