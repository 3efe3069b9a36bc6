/*
 * A broadcast receiver that logs the action of each intent and forwards it to the music
 * presenter's onSdcardChanged. The action is not checked, so every intent it receives triggers the
 * same call.
 */
package app.music.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.presenters.MusicPresenter;

public final class SdcardReceiver extends BroadcastReceiver {

    public final MusicPresenter musicPresenter;

    public SdcardReceiver(MusicPresenter musicPresenter) {
        this.musicPresenter = musicPresenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MusicPresenter.LOG.debug("Sdcard Receiver, action: " + intent.getAction());
        musicPresenter.onSdcardChanged();
    }
}
