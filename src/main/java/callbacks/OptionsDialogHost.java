package callbacks;

/**
 * Listener of an audio options list: holds the options sheet that the clicked option is reported
 * through (see AudioOptionClickListener).
 */
public final class OptionsDialogHost {
    public final Object target;

    public OptionsDialogHost(Object target) {
        this.target = target;
    }
}
