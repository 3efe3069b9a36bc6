package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.DetectActivity;

import app.logging.Logger2;
import numeric.DoubleOperator;
import numeric.FunctionParams;
import numeric.Functions;

/**
 * target must be a FunctionParams for apply and a DetectActivity for f.
 */
public final class DetectActivityCallback implements FragmentResultListener, DoubleOperator {

    public final Object target;

    public DetectActivityCallback(Object target) {
        this.target = target;
    }

    @Override
    public double apply(double d) {
        return Functions.evaluate((FunctionParams) target, d);
    }

    @Override
    public void onFragmentResult(String obj, Bundle bundle) {
        DetectActivity that = (DetectActivity) this.target;
        Logger2 logger2 = DetectActivity.LOG7;
        // Skips finish when the activity is already finishing.
        if (that.isFinishing()) return;
        that.finish();
    }
}
