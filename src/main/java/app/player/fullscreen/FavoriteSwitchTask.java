/*
 * Applies a favorite state to the full-screen player. It stores the state on the controller,
 * updates its icon, sets the FAVORITE menu entry's check mark to match and refreshes the section.
 */
package app.player.fullscreen;

import floatingwindow.ItemHolder;

import app.handler.AppInitDelegate;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;

public final class FavoriteSwitchTask implements Runnable {
    public final SpeedSleepActionHandler owner;
    public final boolean favorite;
    public final ItemHolder section;

    public FavoriteSwitchTask(SpeedSleepActionHandler widgetOwner, boolean favorite, ItemHolder menuItems, AppInitDelegate.PlayerLaunchHandler playerLaunchHandler, MediaItemData item) {
        this.owner = widgetOwner;
        this.favorite = favorite;
        this.section = menuItems;
    }

    @Override
    public final void run() {
        FullScreenVideoWidgetController fullScreenVideoWidgetController = this.owner.playerFragment;
        boolean favorite = this.favorite;
        fullScreenVideoWidgetController.favoriteActive = favorite;
        fullScreenVideoWidgetController.setFavoriteIcon(favorite);
        ToolActionType videoAction = ToolActionType.FAVORITE;
        // Only the first entry with the FAVORITE action is changed; if no such entry exists, the
        // entries stay as they are, but the section is still refreshed.
        for (ItemHolder.Entry entry : this.section.items) {
            if (entry.action == videoAction) {
                entry.checked = favorite;
                break;
            }
        }
        this.section.refresh();
    }
}
