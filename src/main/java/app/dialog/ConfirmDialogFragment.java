package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.fragment.dialogfragment.ConfirmBottomDialogFragment;

/**
 * Confirm sheet of the app.dialog screens. Title, content and button texts come from
 * createArguments; the positive button runs onConfirm unless a subclass replaces onPositiveClick.
 * The tint color and icon drawable restyle the positive button.
 */
public abstract class ConfirmDialogFragment extends ConfirmBottomDialogFragment {

    public static Bundle createArguments(String title, String content, String negativeText, String positiveText) {
        return buildArgs(title, content, negativeText, positiveText);
    }

    @Override
    public void onPositiveClick() {
        onConfirm();
    }

    public void onConfirm() {
    }

    @ColorInt
    public int getTintColor() {
        return 0;
    }

    public Drawable getIconDrawable() {
        return null;
    }

    public Drawable getPositiveButtonBackground() {
        return getIconDrawable();
    }

    @Override
    public Drawable getPositiveButtonBgDrawable() {
        return getPositiveButtonBackground();
    }

    @Override
    public int getPositiveButtonTextColor() {
        return getTintColor();
    }

    public void showIn(FragmentActivity activity, String tag) {
        showSafely(activity, tag);
    }
}
