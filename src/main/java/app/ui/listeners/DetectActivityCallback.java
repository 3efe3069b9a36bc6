package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.DetectActivity;

import app.logging.Logger2;

/**
 * target must be a DetectActivity. (The decompiled DoubleOperator half, numeric.*, named classes
 * that exist nowhere and was called by nobody.)
 */
public final class DetectActivityCallback implements FragmentResultListener {

    public final Object target;

    public DetectActivityCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        DetectActivity that = (DetectActivity) this.target;
        Logger2 logger2 = DetectActivity.LOG7;
        // Skips finish when the activity is already finishing.
        if (that.isFinishing()) return;
        that.finish();
    }
}
