package app.condition;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ironsource.wl_2;

import app.core2.ActivityLifecycleTracker;

public final class ActivityCallbackAction implements ActivityLifecycleTracker.ActivityCallbackAdapter {

    public final wl_2 action;

    public ActivityCallbackAction(wl_2 action) {
        this.action = action;
    }

    @Override
    public final void onActivityResumed(@Nullable Activity activity) {
        action.run();
    }

    @Override
    public final void onActivityPaused(@Nullable Activity activity) {
    }
}
