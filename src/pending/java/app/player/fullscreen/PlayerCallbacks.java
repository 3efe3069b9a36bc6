/*
 * Reacts to the playlist sheet opened from the speed menu holder. Selecting an item schedules
 * playback of that index half a second later and hides the sheet. The cleared callback cycles the
 * controller's repeat mode, and dismissal drops the holder's reference to the sheet.
 */
package app.player.fullscreen;

import android.os.Handler;

import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import floatingwindow.PlayerListenerHolder;
import videoplayer.VideoPlayerController;

public final class PlayerCallbacks implements PlayerListenerHolder.ItemSelectListener {
    public final SpeedMenuHolder owner;

    public PlayerCallbacks( SpeedMenuHolder owner )
    {
        this.owner = owner;
    }

    @Override // floatingwindow.PlayerListenerHolder.ItemSelectListener
    public final void onItemSelected( int index )
    {
        PlayerListenerHolder listHolder;
        if ( this.owner.playerHolder != null )
        {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; without a playerHolder nothing is scheduled, but the sheet still
            // hides.
            new Handler().postDelayed( new DelayedSeekRunnable( this, index ), 500L );
        }
        listHolder = this.owner.videoView;
        if ( listHolder != null )
        {
            listHolder.hide();
        }
    }

    @Override // floatingwindow.PlayerListenerHolder.ItemSelectListener
    public final void onCleared()
    {
        VideoPlayRepeatMode nextMode;
        VideoPlayRepeatMode singleMode;
        BackgroundAudioPlayManager manager = this.owner.playerHolder;
        if ( manager != null )
        {
            VideoPlayerController controller = manager.controller;
            if ( controller != null )
            {
                // Cycles RepeatList to RepeatSingle, RepeatSingle to RANDOM, and any other mode,
                // RANDOM included, back to RepeatList; without a manager or controller nothing
                // changes.
                VideoPlayRepeatMode currentMode = controller.playMode;
                nextMode = VideoPlayRepeatMode.RepeatList;
                if ( currentMode == nextMode )
                {
                    nextMode = VideoPlayRepeatMode.RepeatSingle;
                }
                else
                {
                    singleMode = VideoPlayRepeatMode.RepeatSingle;
                    if ( currentMode == singleMode )
                    {
                        nextMode = VideoPlayRepeatMode.RANDOM;
                    }
                    else
                    {
                        nextMode = VideoPlayRepeatMode.RepeatList;
                    }
                }
                controller.setPlayMode( nextMode );
            }
        }
    }

    @Override // floatingwindow.PlayerListenerHolder.ItemSelectListener
    public final void onDismiss()
    {
        // Once the reference is dropped, onItemSelected skips hide() because no sheet is held.
        this.owner.videoView = null;
    }
}
