/*
 * Holds one final AbLoopView reference, which is supplied once at construction.
 */
package floatingwindow;

import com.welvelix.thvideoplayer.ui.view.AbLoopView;

public final class AbLoopHolder {
    public final AbLoopView abLoopView;

    public AbLoopHolder(AbLoopView abLoopView) {
        this.abLoopView = abLoopView;
    }
}
