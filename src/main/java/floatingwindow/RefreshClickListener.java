/*
 * Click listener that only hides its speed dialog; the dialog's callback hears nothing.
 */
package floatingwindow;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final PlaySpeedDialog owner;

    public RefreshClickListener(PlaySpeedDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.hide();
    }
}
