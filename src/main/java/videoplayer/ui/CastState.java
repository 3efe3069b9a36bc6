package videoplayer.ui;

/**
 * State the full-screen controller keeps for its lock button: the lock click
 * (MultiActionClickListener2) sets state.locked to the controller's new lock flag.
 */
public final class CastState {
    public final State state = new State();

    public static final class State {
        public boolean locked;
    }
}
