package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import task.AsyncTaskBase;
import task.TaskRegistry;

/**
 * The base activity class for activities that show progress dialogs while running tasks.
 * Running tasks are looked up as {@link AsyncTaskBase} by their tag.
 */
public abstract class WithProgressDialogActivity extends BaseActivity implements ProgressDialogFragment.ProgressDialogBinder {
    public final HashMap<String, ProgressDialogFragment.ProgressDialogListener> progressDialogs = new HashMap<>();

    @Override
    public final boolean isTaskPerforming(String tag) {
        TaskRegistry holder = TaskRegistry.getInstance();
        WeakReference<AsyncTaskBase<?, ?, ?>> taskReference = holder.tasks.get(tag);
        if (taskReference != null && taskReference.get() != null) {
            return taskReference.get().isRunning();
        }
        return false;
    }

    @Override
    public final ProgressDialogFragment.ProgressDialogListener getProgressDialogListener(String tag) {
        return progressDialogs.get(tag);
    }
}
