package vault;

import android.content.Context;

import java.util.List;

/**
 * The vault paths whose file records are to be removed; app.ui.listeners.TaskRunnable does the
 * removal (deleting each record and lowering its folder's child count).
 */
public final class VaultCleanupTask {

    public final Context context;
    public final List<String> paths;

    public VaultCleanupTask(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }
}
