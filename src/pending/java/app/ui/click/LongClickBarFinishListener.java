package app.ui.click;

import android.view.View;

import com.music.view.LongClickBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.activity.WebViewActivity;

import app.ui2.ConfirmDialogFragment;

/**
 * Target type depends on kind: 0 LongClickBar, 1 cast picker, 2 ConfirmDialogFragment, anything
 * else a WebViewActivity.
 */
public final class LongClickBarFinishListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public LongClickBarFinishListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LongClickBar longClickBar = (LongClickBar) this.target;
                LongClickBar.Callback listener = longClickBar.callback;
                if (listener != null) {
                    listener.onRemoveFromFavorites();
                    return;
                }
                return;
            case 1:
                ((CastMediaPickActivity) this.target).finish();
                return;
            case 2:
                ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) this.target;
                // Dismisses before calling onPositive, mirroring the negative button.
                confirmDialogFragment.dismiss();
                confirmDialogFragment.onPositive();
                return;
            default:
                ((WebViewActivity) this.target).finish();
                return;
        }
    }
}
