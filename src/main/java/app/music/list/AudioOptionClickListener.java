/*
 * Turns a tap on an option row into a fragment result. The option name plus the hosting dialog's
 * index and id are posted under the "audio_options" key to the parent fragment manager, and then
 * the dialog is dismissed.
 */
package app.music.list;

import android.os.Bundle;
import android.view.View;

import com.music.models.AudioOption;

import app.dialogs.AudioOptionsFragment;
import callbacks.OptionsDialogHost;

public final class AudioOptionClickListener implements View.OnClickListener {
    public final AudioOptionAdapter owner;
    public final AudioOption option;

    public AudioOptionClickListener(AudioOptionAdapter owner, AudioOption option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        OptionsDialogHost listener = owner.listener;
        // With no listener set, the tap does nothing.
        if (listener != null) {
            AudioOptionsFragment fragment = (AudioOptionsFragment) listener.target;
            Bundle result = new Bundle();
            // Stored as the constant's name, so it converts back with AudioOption.valueOf.
            result.putString("clicked_option", option.name());
            result.putInt("index", fragment.index);
            result.putLong("id", fragment.id);
            fragment.getParentFragmentManager().setFragmentResult("audio_options", result);
            fragment.dismiss();
        }
    }
}
