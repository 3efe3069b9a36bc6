/*
 * Maps a click to a bar action or a close by kind: 0 calls the LongClickBar's
 * remove-from-favorites callback, 1 finishes the cast picker, 2 runs the tips dialog's positive
 * button, and any other kind finishes a WebViewActivity. The target is cast per case, so a kind
 * paired with the wrong target type throws ClassCastException.
 */
package app.ui.click;

import android.view.View;

import com.music.view.LongClickBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.activity.WebViewActivity;

import app.dialog.TipsDialogFragment2;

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
                // The bar's remove-from-favorites button.
                LongClickBar longClickBar = (LongClickBar) this.target;
                LongClickBar.Callback callback = longClickBar.callback;
                // Without a registered callback, the tap is ignored.
                if (callback != null) {
                    callback.onRemoveFromFavorites();
                    return;
                }
                return;
            case 1:
                ((CastMediaPickActivity) this.target).finish();
                return;
            case 2:
                // The tips dialog's positive button: it closes, then runs the positive action.
                TipsDialogFragment2 tipsDialogFragment = (TipsDialogFragment2) this.target;
                tipsDialogFragment.dismiss();
                tipsDialogFragment.onPositiveAction();
                return;
            // Every kind above 2, and any negative kind, falls through to finishing the
            // WebViewActivity.
            default:
                ((WebViewActivity) this.target).finish();
                return;
        }
    }
}
