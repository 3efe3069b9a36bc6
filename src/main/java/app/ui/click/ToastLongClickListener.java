/*
 * Shows a short toast with the stored string resource on long press and returns true, which
 * consumes the event so no click follows the release.
 */
package app.ui.click;

import android.view.View;
import android.widget.Toast;

public final class ToastLongClickListener implements View.OnLongClickListener {
    public final int messageResId;

    public ToastLongClickListener(int messageResId) {
        this.messageResId = messageResId;
    }

    @Override
    public final boolean onLongClick(View view) {
        String string = view.getContext().getString(messageResId);
        Toast.makeText(view.getContext(), string, Toast.LENGTH_SHORT).show();
        return true;
    }
}
