package tts;

import app.player.fullscreen.NewsSourceCallback;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.io.File;

/**
 * File helper: resolves the local tree file of a news category
 * inside the app's files directory, creating the category directory if needed.
 */
public final class LocalTreeFiles {
    public static final Logger2 LOG = new Logger2(LocalTreeFiles.class.getSimpleName());

    /**
     * Resolves to <filesDir>/data/<category name>/local_tree.json. Only the directory is created
     * here, never the file.
     */
    public static File getLocalTreeFile(int pathwayId) {
        File sourceDir = new File(AppContext.context.getFilesDir(), "data");
        String categoryName = NewsSourceCallback.getNewsCategoryName(pathwayId);
        sourceDir = new File(sourceDir, categoryName);
        if (!sourceDir.exists()) {
            // A failed mkdirs is only logged. The path is still returned, so a later read or write
            // of it can fail.
            if (!sourceDir.mkdirs()) {
                LOG.error("getSourceDir: make dir " + NewsSourceCallback.getNewsCategoryName(pathwayId) + "failed!",null);
            }
        }

        return new File(sourceDir, "local_tree.json");
    }


}
