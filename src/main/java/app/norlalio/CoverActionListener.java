/*
 * Registered as the floating cover view's action listener, holding the widget it belongs to.
 */
package app.norlalio;

import com.welvelix.thvideoplayer.ui.view.FloatingCoverView;

public final class CoverActionListener implements FloatingCoverView.ActionListener {
    public final FloatingVideoWidget owner;
    public CoverActionListener(FloatingVideoWidget floatingVideoWidget) {
        this.owner = floatingVideoWidget;
    }
}
