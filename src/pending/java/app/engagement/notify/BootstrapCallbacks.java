package app.engagement.notify;

import com.google.firebase.abt.component.AbtRegistrar;

import actions.ActionSource;
import common.SelectionSource;
import config.ConfigCallback;
import config.ConfigRequest;
import dispatch.Dispatcher;

/**
 * One implementation shared by several unrelated callback interfaces.
 */
public final class BootstrapCallbacks implements SelectionSource.ResultListener, ConfigCallback, Dispatcher.Action {

    /** Maps a numeric type to its string name. */
    public static String typeName(int countType) {
        // Codes outside 1 to 6 throw NullPointerException.
        switch (countType) {
            case 1:  return "video_playback";
            case 2:  return "music_playback";
            case 3:  return "casting";
            case 4:  return "video_stream";
            case 5:  return "general";
            case 6:  return "general_ready";
            default: throw new NullPointerException();
        }
    }

    @Override
    public void perform(Dispatcher.Handler dirHandler, Dispatcher encapsulation) {
        // Hands the dispatcher straight to the handler.
        dirHandler.accept(encapsulation);
    }

    @Override
    public Object create(ConfigRequest sessGeneratorDelegation) {
        // Delegates the creation wholly to AbtRegistrar.
        return AbtRegistrar.a(sessGeneratorDelegation);
    }

    @Override
    public void invoke(Object narrationDetail) {
        ((ActionSource) narrationDetail).getClass();
    }
}
