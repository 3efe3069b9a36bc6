/*
 * After the rename dialog appears, posts a UiActionRunnable for the fragment with code 2, delayed
 * by 100 ms.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import app.news.UiActionRunnable;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final EditNameDialogFragment fragment;

    public DialogShowListener2(EditNameDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The no-argument Handler binds to the looper of the calling thread, the one delivering
        // onShow.
        Handler handler = new Handler();
        handler.postDelayed(new UiActionRunnable(fragment, 2),100);
    }
}
