package app.ui2;

import app.logging.Logger2;

/**
 * A runnable whose only action is to read the fragment's logger.
 */
public final class FragmentPlaceholderTask implements Runnable {
    @Override
    public final void run() {
        // Only reads the fragment's logger; the task does nothing else.
        Logger2 logger = CastPickGridFragment.LOG;
    }
}
