/*
 * Extends AsyncTask with a tag and a weak link to a FragmentActivity, so a running task does not
 * keep its Activity from being collected. Each executeAndReport method starts the task on its own
 * executor path, then reports the task to the Activity if the Activity is still alive and
 * implements IAsyncTaskRetainable. getActivity and dismissDialogFragment read the same weak
 * reference, so both must cope with the Activity being gone.
 */
package com.welvelix.common;

import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected WeakReference<FragmentActivity> mActivityWeakReference;


    /**
     * Replaces the weak reference so the task can point at a new Activity instance, for example
     * one recreated after a configuration change.
     */
    public void changeActivity(FragmentActivity fragmentActivity) {
        this.mActivityWeakReference = new WeakReference<>(fragmentActivity);
    }

    /**
     * Private, so every subclass must supply a tag and an Activity through the public constructor.
     */
    private BaseAsyncTask() {
    }

    private String mTag;

    public BaseAsyncTask(String tag, FragmentActivity fragmentActivity) {
        this();
        mTag = tag;
        this.mActivityWeakReference = new WeakReference<>(fragmentActivity);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * 启动Task并且注册到Activity中
     */
    @SafeVarargs
    public final void executeAndReportParallel(Params... params) {
        // The task starts before it is reported, so the Activity learns of a task that is already
        // running. If this instance was executed before, AsyncTask throws IllegalStateException
        // here and nothing is reported.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        FragmentActivity fragmentActivity = mActivityWeakReference.get();
        if (fragmentActivity != null && fragmentActivity instanceof IAsyncTaskRetainable) {
            ((IAsyncTaskRetainable) fragmentActivity).reportAsyncTask(this);
        }
    }

    /**
     * 启动低优先级的Task并且注册到Activity上.
     */
    @SafeVarargs
    public final void executeAndReportParallelLowPriority(Params... params) {
        AsyncTaskLowPriority.executeParallel(this, params);
        FragmentActivity fragmentActivity = mActivityWeakReference.get();
        if (fragmentActivity != null && fragmentActivity instanceof IAsyncTaskRetainable) {
            ((IAsyncTaskRetainable) fragmentActivity).reportAsyncTask(this);
        }
    }

    /**
     * 启动高优先级的Task并且注册到Activity上.
     */
    @SafeVarargs
    public final void executeAndReportParallelHighPriority(Params... params) {
        AsyncTaskHighPriority.executeParallel(this, params);
        FragmentActivity fragmentActivity = mActivityWeakReference.get();
        if (fragmentActivity != null && fragmentActivity instanceof IAsyncTaskRetainable) {
            ((IAsyncTaskRetainable) fragmentActivity).reportAsyncTask(this);
        }
    }

    /**
     * 关闭DialogFragment
     */
    public void dismissDialogFragment(String tag) {
        FragmentActivity fragmentActivity = mActivityWeakReference.get();
        if (fragmentActivity != null) {
            // The cast assumes the tag names a DialogFragment; any other fragment type under that
            // tag throws ClassCastException. dismissAllowingStateLoss still works after the
            // Activity has saved its state.
            DialogFragment dialogFragment = (DialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialogFragment != null && dialogFragment.isAdded()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 返回Activity
     */
    public FragmentActivity getActivity() {
        // Null once the Activity has been collected, or if null was passed in.
        return mActivityWeakReference.get();
    }

}
