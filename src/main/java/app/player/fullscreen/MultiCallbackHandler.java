/*
 * Opens the full-screen more menu from a title bar button and, as a result callback, disconnects
 * casting. The menu path runs only with an attached activity and no sheet already open. It pauses
 * playback, builds the menu, stores it as the controller's dialogSheet, and adds a dismiss
 * listener that clears that field, which lets the next click open a menu again.
 */
package app.player.fullscreen;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;
import app.cast.Preconditions;
import app.player2.ElleTiaController2;
import app.player2.ResultCallback2;
import com.welvelix.common.ui.view.TitleBar;
import floatingwindow.ItemHolder;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;

/**
 * Serves two callbacks. owner is cast per callback, so it must be the type that callback
 * expects.
 */
public final class MultiCallbackHandler implements TitleBar.TitleButtonClickListener, ResultCallback2 {
    public final Object owner;

    public MultiCallbackHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) this.owner;
        FragmentActivity activity = controller.ownerFragment.getActivity();
        if (activity != null) {
            // One sheet at a time: while dialogSheet is set, further clicks do nothing until the
            // dismiss listener clears it.
            if (controller.dialogSheet == null) {
                EventTracker.getInstance().trackEvent("click_more_menus", null);
                // During remote playback the local controls are left as they are.
                if (controller.displayMode != VideoPlayLocation.Remote) {
                    controller.hideControllers(false);
                }

                VideoPlayManagerImpl playManager = controller.videoPlayManager;
                if (playManager != null) {
                    playManager.pausePlayback(false);
                }

                ItemHolder moreMenu = new ItemHolder(activity, ItemHolder.Mode.FULL);
                boolean[] handledFlags = new boolean[]{false};
                moreMenu.setMoreMenuCallback(new SpeedSleepActionHandler(controller, moreMenu, handledFlags, activity));
                controller.dialogSheet = moreMenu;
                // Dismissing the menu sets dialogSheet back to null, which re-enables this click
                // path.
                moreMenu.setOnDismissListener(new FragmentResultHandler(controller));
                moreMenu.show();
            }
        }
    }

    @Override
    public void onResult(Object result) {
        ElleTiaController2 castController = (ElleTiaController2) this.owner;
        Boolean resultValue = (Boolean) result;
        Context context = castController.context;
        // Casting is disconnected whatever the result holds; only a missing context skips it.
        if (context != null) {
            Preconditions.disconnectCast(context);
        }
    }
}
