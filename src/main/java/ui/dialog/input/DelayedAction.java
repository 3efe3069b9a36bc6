/*
 * Deferred action selected by actionType: 0 focuses a TextInputDialog's input field and asks the
 * input method to show the keyboard; any other value releases and then dismisses an ItemHolder.
 * The target must match the chosen action, or the cast throws ClassCastException.
 */
package ui.dialog.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import floatingwindow.ItemHolder;

public final class DelayedAction implements Runnable {
    public final int actionType;
    public final Object target;

    public DelayedAction(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (actionType) {
            case 0:
                ((TextInputDialog) target).inputEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) ((TextInputDialog) target).requireContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Without an input method service the field is still focused but no keyboard is
                // shown.
                if (imm != null) {
                    imm.showSoftInput(((TextInputDialog) target).inputEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            default:
                ItemHolder itemHolder = (ItemHolder) target;
                itemHolder.release();
                itemHolder.dismiss();
                break;
        }
    }
}
