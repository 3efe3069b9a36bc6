package app.ui.click;

import android.view.View;

import com.applovin.impl.t9_2;
import com.music.view.EditModeTitleBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.thcommon_newsui.ui.dialog.DialogRunnable;
import com.welvelix.thcommon_newsui.ui.dialog.TranslateDialogFragment;

import dialog.InputDialogFragment;

import sync.SyncDialogFragment;

/**
 * Target type depends on kind: 0 title bar, 1 translate dialog, 2 cast picker, 3 input dialog,
 * anything else a sync dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;
    public ActionClickListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        TranslateDialogFragment translateDialogFragment;
        switch (this.kind) {
            case 0:
                EditModeTitleBar editModeTitleBar = (EditModeTitleBar) target;
                EditModeTitleBar.Listener listener = editModeTitleBar.listener;
                if (listener != null) {
                    listener.onClose();
                    return;
                }
                return;
            case 1:
                translateDialogFragment = (TranslateDialogFragment) target;
                // isDismissing blocks repeat clicks while the delayed runnable from a previous
                // click is pending.
                if (translateDialogFragment.viewHolder == null || translateDialogFragment.isDismissing) {
                    return;
                }
                translateDialogFragment.isDismissing = true;
                if (translateDialogFragment.isExpanded) {
                    translateDialogFragment.collapseView();
                    // The 100 ms delay lets the collapse start before the follow-up runnable runs.
                    translateDialogFragment.viewHolder.rootView.postDelayed(new DialogRunnable(translateDialogFragment, 0), 100L);
                    return;
                } else {
                    translateDialogFragment.expandView();
                    translateDialogFragment.viewHolder.rootView.postDelayed(new t9_2(translateDialogFragment, 1), 100L);
                    return;
                }
            case 2:
                ((CastMediaPickActivity)target).setMode(0);
                return;
            case 3:
                InputDialogFragment inputDialogFragment2 = (InputDialogFragment) target;
                // Mode 1 marks input already shown, so a second click does not show it again.
                if (!InputDialogFragment.canShowInput() || inputDialogFragment2.inputMode == 1) {
                    return;
                }
                inputDialogFragment2.inputMode = 1;
                inputDialogFragment2.showInput();
                return;
            default:
                SyncDialogFragment syncDialogFragment = (SyncDialogFragment) target;
                // The sync is cancelled before the dialog closes, so no further progress reaches a
                // dismissed dialog.
                syncDialogFragment.cancelSync();
                syncDialogFragment.dismiss();
                return;
        }
    }
}
