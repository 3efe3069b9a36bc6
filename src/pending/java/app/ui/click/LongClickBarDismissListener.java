package app.ui.click;

import android.view.View;

import com.music.view.LongClickBar;

import app.ui2.ConfirmDialogFragment;

/**
 * Kind 0 expects a LongClickBar; any other kind a ConfirmDialogFragment.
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
                ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) this.target;
                // The dialog is dismissed before onNegative runs, so the handler sees it already
                // closing.
                confirmDialogFragment.dismiss();
                confirmDialogFragment.onNegative();
                return;
        }
    }
}
