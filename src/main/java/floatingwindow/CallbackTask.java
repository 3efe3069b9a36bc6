/*
 * Runnable that forwards a chosen tool action and its media option to the holder's action
 * listener. The listener is read when the task runs, not when it is built, so a listener cleared
 * in between is skipped.
 */
package floatingwindow;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import app.player.fullscreen.SpeedSleepActionHandler;

public final class CallbackTask implements Runnable {

    public final ItemHolder owner;
    public final ToolActionType item;
    public final MediaItemData option;

    public CallbackTask(ItemHolder owner, ToolActionType item, MediaItemData option) {
        this.owner = owner;
        this.item = item;
        this.option = option;
    }

    @Override
    public void run() {
        ItemHolder.ActionListener callback = owner.callback;
        if (callback != null) {
            ((SpeedSleepActionHandler) callback).onActionSelected(item, option);
        }
    }
}
