/*
 * Consumes clicks without acting, so taps on the menu container don't reach the root frame.
 */
package newsdialog;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
