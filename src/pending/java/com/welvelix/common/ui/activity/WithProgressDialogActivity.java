package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import support.ProgressDialogHolder;
import support.RunningTask;

/**
 * The base activity class for activities that show progress dialogs while running tasks.
 * Running tasks are looked up as {@link RunningTask} by their tag.
 */
public abstract class WithProgressDialogActivity extends BaseActivity implements ProgressDialogFragment.TaskHost {
    public final HashMap<String, ProgressDialogFragment.DialogState> progressDialogs = new HashMap<>();

    @Override
    public final boolean isTaskRunning(String tag) {
        ProgressDialogHolder holder = ProgressDialogHolder.getInstance();
        WeakReference taskReference = (WeakReference) holder.tasks.get(tag);
        if (taskReference != null && taskReference.get() != null) {
            return ((RunningTask) taskReference.get()).isRunning();
        }
        return false;
    }

    @Override
    public final ProgressDialogFragment.DialogState getDialogState(String tag) {
        return progressDialogs.get(tag);
    }
}
