package app.ui.click;

import android.view.View;

import com.music.view.LongClickBar;

import app.dialog.TipsDialogFragment2;

/**
 * Kind 0 expects a LongClickBar; any other kind a TipsDialogFragment2 (its negative button).
 */
public final class LongClickBarDismissListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public LongClickBarDismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongClickBar longClickBar = (LongClickBar) this.target;
                LongClickBar.Callback callback = longClickBar.callback;
                if (callback != null) {
                    callback.onAddToFavorites();
                    return;
                }
                return;
            default:
                TipsDialogFragment2 confirmDialogFragment = (TipsDialogFragment2) this.target;
                // The dialog is dismissed before onNegativeAction runs, so the handler sees it already
                // closing.
                confirmDialogFragment.dismiss();
                confirmDialogFragment.onNegativeAction();
                return;
        }
    }
}
