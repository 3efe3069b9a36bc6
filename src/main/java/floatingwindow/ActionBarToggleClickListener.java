/*
 * Click handler that flips the favourite state by sending the negation of the bar's current
 * isFavClicked flag to the VideoActionListener; the flag itself is not written here.
 */
package floatingwindow;

import android.view.View;

import app.player.fullscreen.VideoActionListener;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import playerui.ActionBarListener;

public final class ActionBarToggleClickListener implements View.OnClickListener {
    public final VideoActionBarView actionBar;

    public ActionBarToggleClickListener(VideoActionBarView videoActionBarView) {
        this.actionBar = videoActionBarView;
    }

    @Override
    public final void onClick(View view) {
        ActionBarListener actionBarListener = this.actionBar.actionListener;
        if (actionBarListener != null) {
            VideoActionBarView fragment = this.actionBar;
            // Example: isFavClicked true sends onFavoriteClick(false); because this listener never
            // writes the flag back, two quick clicks send the same value unless the callback
            // updates it.
            boolean favorite = !fragment.isFavClicked;
            ((VideoActionListener) actionBarListener).onFavoriteClick(favorite);
        }
    }
}
