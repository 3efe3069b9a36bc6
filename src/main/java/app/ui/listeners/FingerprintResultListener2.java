package app.ui.listeners;

/**
 * Holds the owner a subtitle menu click is sent to (the WebSheet that FullScreenVideoWidgetController
 * builds it with).
 */
public final class FingerprintResultListener2 {
    public final Object owner;

    public FingerprintResultListener2(Object owner) {
        this.owner = owner;
    }

    // The activity-result kind (PasscodeLockActivity owner) and the fragment-result kind (MainHomeFragment
    // owner) are built nowhere; they named PasscodeLockActivity.passcode, FingerprintTipResultListener and
    // app.ui2.MainHomeFragment of another version
}
