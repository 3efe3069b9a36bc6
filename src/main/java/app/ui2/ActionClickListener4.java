/*
 * Shares one click listener between two kinds of target, chosen by the type code given at
 * construction. Type 0 dismisses a file details dialog, and every other type forwards the click to
 * the play speed handler of a video action bar's listener.
 */
package app.ui2;

import android.view.View;

import playerui.ActionBarListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class ActionClickListener4 implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener4(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target is cast to match the type, so a target of the wrong class for its type throws
        // ClassCastException when clicked.
        switch (type) {
            case 0:
                ((FileDetailsDialogFragment) target).dismiss();
                return;
            default: {
                // With no listener attached, the click does nothing.
                // The action bar sets it on its play speed button.
                ActionBarListener listener = ((VideoActionBarView) target).actionListener;
                if (listener != null) {
                    listener.onPlaySpeedClick();
                }
                return;
            }
        }
    }
}
