package app.ui.listeners;

import com.selsarel.main.ui.activity.ImportVideosActivity;

/**
 * Only keeps a reference to the import activity.
 */
public final class ImportVideosHolder {
    public final ImportVideosActivity activity;

    public ImportVideosHolder(ImportVideosActivity importVideosActivity) {
        this.activity = importVideosActivity;
    }
}
