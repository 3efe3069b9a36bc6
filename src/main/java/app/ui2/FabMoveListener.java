/*
 * Holds a BrowserFragment for the movable button's click interface; the class declares no method
 * of its own.
 */
package app.ui2;

import com.selsarel.main.ui.view.MovableFloatingActionButtonLayout;

public final class FabMoveListener implements MovableFloatingActionButtonLayout.OnFabClickListener {
    public final BrowserFragment fragment;

    public FabMoveListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }
}
