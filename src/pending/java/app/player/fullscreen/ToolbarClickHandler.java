/*
 * A title bar button click opens a playlist sheet for the player behind the given SpeedMenuHolder.
 * The sheet shows the controller's playlist adapter with its current index and repeat mode. It
 * needs a player holder, a host fragment, a controller with an adapter and a context, and it
 * returns quietly if any of these is missing.
 */
package app.player.fullscreen;

import android.content.Context;
import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import floatingwindow.PlayerListenerHolder;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.download.list.MediaCursor;

public final class ToolbarClickHandler implements TitleBar.TitleButtonClickListener {

    public final SpeedMenuHolder host;

    public ToolbarClickHandler(SpeedMenuHolder host) {
        this.host = host;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo state, int buttonIndex) {
        final SpeedMenuHolder holder = this.host;
        if (holder.playerHolder == null || holder.host == null) {
            return;
        }
        final VideoPlayerController controller = holder.playerHolder.controller;
        MediaCursor adapter = null;
        if (controller != null) {
            adapter = controller.playlistAdapter;
        }
        if (adapter == null) {
            return;
        }
        final Context context = holder.host.getContext();
        if (context == null) {
            return;
        }
        // The new sheet is stored on the holder's videoView field and receives playlist callbacks
        // bound to the holder.
        holder.videoView = new PlayerListenerHolder(context);
        holder.videoView.setPlaylistCallback(new PlayerCallbacks(holder));
        final PlayerListenerHolder sheet = holder.videoView;
        final VideoPlayerController controller2 = holder.playerHolder.controller;
        // The controller is read again here. If it is gone, index -1 and RepeatList are passed as
        // defaults.
        sheet.show(adapter, (controller2 != null) ? controller2.currentIndex : -1, (controller2 != null) ? controller2.playMode : VideoPlayRepeatMode.RepeatList);
    }
}
