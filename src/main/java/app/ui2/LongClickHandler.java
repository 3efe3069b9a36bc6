/*
 * Long-click listener that stops the AccelerateTimer singleton and returns false, leaving the long
 * click unconsumed.
 */
package app.ui2;

import android.view.View;

import app.accelerate.AccelerateTimer;

public final class LongClickHandler implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        AccelerateTimer.getInstance().stop();
        return false;
    }
}
