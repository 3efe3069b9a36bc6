/*
 * Runnable whose job is chosen by an action code, with a target cast to the type the job needs.
 * Action 0 follows the landing timer: it shows the interstitial ad for entering the main page, or
 * finishes the landing screen if a finish was requested. Action 1 reports a fixed error to a
 * comment callback. Any other code removes vault file records by path and updates each parent
 * folder's file count.
 */
package app.ui.listeners;

import com.velvotra.core.model.AdType;
import ads2.AdsManager;
import app.callback2.CommentCallback;
import app.database.VaultFileDao;
import app.database.VaultFolderDao;
import app.tasks2.ErrorCallbacks;
import com.velvotra.director.InterstitialAdController;
import vault.VaultCleanupTask;
import com.selsarel.main.ui.activity.LandingActivity;

import java.util.Iterator;

public final class TaskRunnable implements Runnable {

    // Selects which piece of work run() performs for the target object
    public final int action;
    /**
     * Object the action works on; its runtime type must match the action.
     */
    public final Object target;

    public TaskRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                LandingAdTimer landingAdTimer = (LandingAdTimer) this.target;
                LandingActivity landingActivity = landingAdTimer.activity;
                if (landingActivity.isFinishing()) {
                    return;
                }
                // A requested finish takes priority over the ad: the activity just finishes, and
                // no ad or callback runs.
                if (landingActivity.isFinishRequested) {
                    landingActivity.finish();
                    return;
                }
                InterstitialAdController adController = InterstitialAdController.getInstance();
                LandingAdCallback landingAdCallback = new LandingAdCallback(landingAdTimer);
                // The scene is entered under "I_EnterMainPage" before the ad is tried with the
                // same name; when the flow ends, LandingAdCallback moves on to the main screen.
                AdsManager.getInstance().enterScene(AdType.Interstitial, "I_EnterMainPage");
                adController.tryShowInterstitial(landingActivity, "I_EnterMainPage", 1, landingAdCallback);
                return;
            case 1:
                // The code 10004 and its message are fixed; this action takes no other input.
                ErrorCallbacks.reportError(10004, "delete comment report http error", (CommentCallback) this.target);
                return;
            default:
                VaultCleanupTask cleanupTask = (VaultCleanupTask) this.target;
                VaultFileDao vaultFileDao = new VaultFileDao(cleanupTask.context);
                VaultFolderDao vaultFolderDao = new VaultFolderDao(cleanupTask.context);
                Iterator it = cleanupTask.paths.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    long folderIdByPath = vaultFileDao.getFolderIdByPath(path);
                    // The count is read before the delete, and the value written back is that
                    // count minus one, so a folder holding 4 files is set to 3. Paths in the same
                    // folder are handled one at a time, so two such paths bring 4 down to 2.
                    int childFileCountById = vaultFolderDao.getChildFileCountById(folderIdByPath);
                    vaultFileDao.deleteByPath(path);
                    vaultFolderDao.updateChildFileCount(childFileCountById - 1, folderIdByPath);
                }
                return;
        }
    }
}
