/*
 * Click handler bound to one fixed VideoAction: every click, whichever view fires it, passes that
 * action to the bottom bar's handleActionClick, so the bar can use one listener per action.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import playerui.VideoAction;

public final class BottomBarClickListener implements View.OnClickListener {
    public final VideoAction action;
    public final VideoBottomBarView bottomBar;

    public BottomBarClickListener(VideoBottomBarView videoBottomBarView, VideoAction videoAction) {
        this.bottomBar = videoBottomBarView;
        this.action = videoAction;
    }

    @Override
    public final void onClick(View view) {
        this.bottomBar.handleActionClick(this.action);
    }
}
