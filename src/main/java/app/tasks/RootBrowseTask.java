/*
 * Runs one of two actions chosen by taskType. Type 0 treats target as a SubtitleManager and arg as
 * a binder. It lists storage roots on the calling thread and posts a DirectoryListTask to the UI
 * thread, or on any exception logs and posts showLoadFailed. Any other type calls onFailure on a
 * BillingManager.SetupCallback with the first element of a BillingError array.
 */
package app.tasks;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import floatingwindow.FileListViewBinder;
import xv.BillingManager;
import com.welvelix.license.business.model.BillingError;

public final class RootBrowseTask implements Runnable {

	public RootBrowseTask(int taskType, Object task, Object sub) {
		this.taskType = taskType;
		this.target = task;
		this.arg = sub;
	}

	public final int taskType;
	public final Object target, arg;

	@Override
	public final void run() {
		switch (taskType) {
			case 0:
				SubtitleManager controller = (SubtitleManager) target;
				FileListViewBinder listener = (FileListViewBinder) arg;
				try {
					ArrayList items = controller.fileSearcher.listStorageRoots();
					AppContext.runOnUiThread(new DirectoryListTask(listener, items));
				} catch (Exception e) {
					SubtitleManager.LOG.error("Failed to browse root directories", e);
					AppContext.runOnUiThread(listener::showLoadFailed);
				}
				break;
			default:
				((BillingManager.SetupCallback) this.target).onFailure(((BillingError[]) this.arg)[0]);
		}
	}

}
