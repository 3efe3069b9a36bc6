/*
 * Delivers a batch of fired event flags to a listener's onEvents, together with the player and an
 * EventSnapshot built from the checker's current eventTimes. A new snapshot is made on each call,
 * so every flagged event must already have its time recorded there.
 */
package media.analytics;

import listeners.ListenerList;
import player.FlagSet;
import player.MediaPlayer2;

public final class ListenerNotifier implements ListenerList.FlagsListener {
    public final FileAccessChecker checker;
    public final MediaPlayer2 player;

    public ListenerNotifier(FileAccessChecker fileAccessChecker, MediaPlayer2 mediaPlayer2) {
        this.checker = fileAccessChecker;
        this.player = mediaPlayer2;
    }

    @Override // listeners.ListenerList.FlagsListener
    public final void invoke(Object obj, FlagSet flagSet) {
        EventListener eventListener = (EventListener) obj;
        eventListener.onEvents(this.player, new EventListener.EventSnapshot(flagSet, this.checker.eventTimes));
    }
}
