package task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.welvelix.common.business.ManagedAsyncTask;

/**
 * Deletes one browser history row, given its id. When the row was the last one of its host, the
 * cached favicon of that host is removed too. The result goes to the listener on the UI thread.
 */
public class DeleteHistoryTask extends ManagedAsyncTask<Long, Void, Boolean> {

    public interface Callback {
        void onItemDeleted(boolean success);
    }

    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    public final BrowserHistoryDao historyDao;
    public Callback listener;

    public DeleteHistoryTask(Context context) {
        appContext = context.getApplicationContext();
        historyDao = new BrowserHistoryDao(context);
    }

    @Override
    public Boolean runInBackground(Long... ids) {
        long id = ids[0];
        // The host is read before the row goes, since the lookup is by the deleted id.
        String host = historyDao.getUrlHostById(id);
        if (!historyDao.deleteHistoryById(id)) {
            return false;
        }
        if (historyDao.getUrlHostCount(host) <= 0) {
            FavIconController.getInstance().deleteFavIcon(appContext, host);
        }
        return true;
    }

    @Override
    public void onPostRun(Boolean result) {
        if (listener != null) {
            listener.onItemDeleted(result);
        }
    }
}
