/*
 * Consumer that sets a bottom bar's favourite icon to the state captured at construction; accept
 * casts its argument to VideoBottomBarView.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class FavoriteStateSetter implements Consumer {
    public final boolean favorite;

    public FavoriteStateSetter(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).setFavIconState(this.favorite);
    }

}
