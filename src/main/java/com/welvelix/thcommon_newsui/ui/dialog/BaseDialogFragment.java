package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import app.mvp.BasePresenterDialog;
import app.mvp.base.Presenter;

/**
 * Base of the news dialogs with a presenter: lays the window out once the dialog is shown and runs
 * a refresh that was asked for while the dialog was not resumed.
 */
public abstract class BaseDialogFragment<P extends Presenter> extends BasePresenterDialog<P> {
    /** Numbers the dialogs of this kind as they are created. */
    public static final AtomicInteger nextId = new AtomicInteger();

    public final int dialogId = nextId.incrementAndGet();

    /** Set when the content must be loaded again the next time the dialog resumes. */
    public boolean pending;

    /** Loads the dialog's content again. */
    public abstract void refreshContent();

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // Posted so the window is laid out after the dialog's first layout pass.
            view.post(new TaskRunnable(this, 0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pending && getView() != null) {
            getView().post(new DispatchRunnable(this, 0));
        }
    }

    /** Full width at the bottom of the screen, on a see-through background. */
    public void applyWindowSettings(@NonNull Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /** Called once the window settings are applied; subclasses start what needs the laid-out window. */
    public void onWindowReady() {
        Dialog dialog = getDialog();
        if (dialog != null && pending) {
            pending = false;
            refreshContent();
        }
    }
}
