/*
 * Supplies a ServiceExecutor. By default, getDispatcher builds a fresh TaskDispatcher from it on
 * every call, and execute2 forwards tasks to it.
 */
package app.dispatch2;

import dispatching.DispatcherAdapters;
import com.welvelix.thcommon_newsui.manager.TaskDispatcher;

import executors.ServiceExecutor;

public interface DispatcherProvider {

	ServiceExecutor getExecutor();

	default TaskDispatcher getDispatcher() {
		return DispatcherAdapters.fromExecutor(getExecutor());
	}

	default void execute2(Runnable task) {
		getExecutor().execute(task);
	}

}
