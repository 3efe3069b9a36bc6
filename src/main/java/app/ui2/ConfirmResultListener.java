package app.ui2;

import app.permission.RuntimePermissionHelper;

/**
 * Permission listener: both fields are Runnables, the first run when granted, the second when
 * denied.
 */
public final class ConfirmResultListener implements RuntimePermissionHelper.PermissionResultListener {
    public final Object first;
    public final Object second;

    public ConfirmResultListener(final Object o, final Object o2) {
        super();
        this.first = o;
        this.second = o2;
    }

    @Override
    public void onPermissionResult(final boolean b) {
        final Runnable runnable = (Runnable)this.first;
        final Runnable runnable2 = (Runnable)this.second;
        if (b) {
            runnable.run();
        }
        else {
            runnable2.run();
        }
    }
}
