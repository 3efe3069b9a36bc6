package task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.welvelix.common.business.ManagedAsyncTask;

/**
 * Deletes every browser history row and the cached favicons. The listener hears the start, with
 * the task id that tags the progress dialog, and the end, with whether rows were cleared.
 */
public class ClearHistoryTask extends ManagedAsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onItemDeleted(boolean success);

        void onRenameNameConflict(String taskId);
    }

    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    public final BrowserHistoryDao historyDao;
    public Listener listener;

    public ClearHistoryTask(Context context) {
        appContext = context.getApplicationContext();
        historyDao = new BrowserHistoryDao(context);
    }

    @Override
    public void onPreRun() {
        if (listener != null) {
            listener.onRenameNameConflict(getTaskId());
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        historyDao.clear();
        FavIconController.getInstance().clearFavIcons(appContext);
        return true;
    }

    @Override
    public void onPostRun(Boolean result) {
        if (listener != null) {
            listener.onItemDeleted(result);
        }
    }
}
