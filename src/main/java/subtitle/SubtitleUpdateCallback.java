/*
 * Serves two roles, chosen by constructor. Built from a URL and a local path, it acts as a result
 * callback that logs the outcome and, on success, clears the status cache for both strings. Built
 * from a manager and a sheet, it acts as a dismiss listener that removes that sheet from the
 * manager's stack and resumes the new top. Both roles share the two Object fields, so each method
 * works only on instances from its matching constructor.
 */
package subtitle;

import android.widget.FrameLayout;



import app.tasks.ResultCallback2;
import app.tasks.SubtitleStatusCache;

import app.logging.Logger2;


public final class SubtitleUpdateCallback implements SubtitleSheetViewManager.DismissListener, ResultCallback2 {
    /**
     * Holds the URL string, or the manager in the dismiss-listener role.
     */
    public final Object url;
    /**
     * Holds the local path string, or the sheet in the dismiss-listener role.
     */
    public final Object localPath;
    public SubtitleUpdateCallback(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public void onResult(boolean success) {
        // These casts throw ClassCastException on an instance made by the manager-and-sheet
        // constructor.
        String url = (String) this.url;
        String localPath = (String) this.localPath;
        Logger2 logger2 = Logger2.getLogger(SubtitleUpdateCallback.class);
        if (success) {
            logger2.info("Updated subtitle settings from URL: " + url + " to local path: " + localPath);
            // If the first clear throws, the second is skipped, and the failure is only logged.
            try {
                SubtitleStatusCache.clearCache(localPath);
                SubtitleStatusCache.clearCache(url);
                logger2.info("Cleared subtitle status cache for URL: " + url + " and localPath: " + localPath);
                return;
            } catch (Exception e) {
                logger2.info("Cannot clear subtitle status cache (class may not be available): " + e.getMessage());
                return;
            }
        }
        logger2.warn("Failed to updated subtitle settings from URL: " + url + " to local path: " + localPath, null);
    }

    @Override
    public void onDismiss() {
        SubtitleSheetViewManager manager = (SubtitleSheetViewManager) this.url;
        FrameLayout frameLayout = (FrameLayout) this.localPath;
        // remove the dismissed sheet and resume the one now on top
        for (int i = manager.sheetStack.size() - 1; i >= 0; i--) {
            if (manager.sheetStack.get(i).sheet == frameLayout) {
                manager.sheetStack.size();
                manager.sheetStack.remove(i);
                if (manager.sheetStack.isEmpty()) {
                    return;
                }
                ((SubtitleSheetViewManager.SubtitleSheet) manager.sheetStack.peek().sheet).resume();
                return;
            }
        }
    }

    /**
     * Constructor used by showSheet for the dismiss-listener role.
     */
    public SubtitleUpdateCallback(SubtitleSheetViewManager manager, SubtitleSheetViewManager.SubtitleSheet subtitleSheet) {
        this.url = manager;
        this.localPath = (FrameLayout)subtitleSheet;
    }
}
