/*
 * Wraps an ExecutorService in a ServiceExecutor and builds its TaskDispatcher once, at
 * construction. As a result, getDispatcher returns the same instance every time instead of the
 * interface default's fresh one.
 */
package app.dispatch2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import dispatching.DispatcherAdapters;
import com.welvelix.thcommon_newsui.manager.TaskDispatcher;

import executors.ServiceExecutor;

public final class ServiceDispatcherProvider implements DispatcherProvider {

	public final ServiceExecutor executor;
	public final TaskDispatcher dispatcher;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs each runnable later on the main thread by posting it to the main looper's queue.
	 */
	public final Executor mainThreadExecutor = runnable -> mainHandler.post(runnable);

	public ServiceDispatcherProvider(ExecutorService service) {
		executor = new ServiceExecutor(service);
		dispatcher = DispatcherAdapters.fromExecutor(executor);
	}

	@Override
	public TaskDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public ServiceExecutor getExecutor() {
		return executor;
	}
}
