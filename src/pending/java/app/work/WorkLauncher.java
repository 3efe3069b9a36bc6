/*
 * Starts one unit of work for a run token. It looks up the WorkSpec inside a database transaction,
 * then works under the processor lock. There it either adds the token to a running worker of the
 * same generation, or hands a missing or mismatched id to a b0_2 task on the task executor.
 * Otherwise it builds a WorkerWrapper, launches it as a future with a completion listener, and
 * records the worker and its token set in the processor's maps.
 */
package app.work;

import androidx.work.WorkerParameters;

import com.applovin.impl.qc_2;
import com.ironsource.sdk.controller.b0_2;

import app.handler.DispatcherHolder;
import futures.FutureAdapter;
import workcore.AsyncScope;
import workcore.Logger;
import workmodel.WorkSpec;
import workmodel.WorkSpecId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class WorkLauncher implements Runnable {
    public final DownloadOptionsListener runtime;
    public final IptvFloatingPlayerHost token;
    public final WorkerParameters.RuntimeExtras runtimeExtras;

    public WorkLauncher(DownloadOptionsListener runtime, IptvFloatingPlayerHost token, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.runtime = runtime;
        this.token = token;
        this.runtimeExtras = runtimeExtras;
    }

    @Override
    public final void run() {
        DownloadOptionsListener runtime = this.runtime;
        IptvFloatingPlayerHost token = this.token;
        WorkerParameters.RuntimeExtras runtimeExtras = this.runtimeExtras;
        WorkProcessor processor = runtime.processor;
        processor.getClass();
        WorkSpecId workSpecId = token.workSpecId;
        String workSpecId2 = workSpecId.id;
        ArrayList arrayList = new ArrayList();
        // arrayList goes to the lookup and later to the WorkerWrapper builder; a null result means
        // no spec was found for the id.
        WorkSpec workSpec = (WorkSpec) processor.workDatabase.runInTransaction(new WorkSpecLookup(processor, arrayList, workSpecId2));
        if (workSpec == null) {
            Logger.get().warning(WorkProcessor.TAG, "Didn't find WorkSpec for id " + workSpecId);
            processor.taskExecutor.executor.execute(new b0_2(1, processor, workSpecId));
            return;
        }
        // Checking and registering under one lock keeps two launches for the same id from both
        // creating workers.
        synchronized (processor.lock) {
            boolean containsKey = processor.isEnqueued(workSpecId2) != null;
            if (containsKey) {
                Set set = (Set) processor.tokens.get(workSpecId2);
                // Only same-generation tokens are added to an id's set, so the first token's
                // generation stands for all of them; a token of another generation is handed off
                // instead.
                if (((IptvFloatingPlayerHost) set.iterator().next()).workSpecId.generation == workSpecId.generation) {
                    set.add(token);
                    Logger.get().debug(WorkProcessor.TAG, "Work " + workSpecId + " is already enqueued for processing");
                } else {
                    processor.taskExecutor.executor.execute(new b0_2(1, processor, workSpecId));
                }
                return;
            }
            // The token's generation must match the stored spec's; a spec at generation 3 with a
            // token at generation 2 is not started.
            if (workSpec.generation != workSpecId.generation) {
                processor.taskExecutor.executor.execute(new b0_2(1, processor, workSpecId));
                return;
            }
            WorkerWrapper.Builder builder = new WorkerWrapper.Builder(processor.appContext, processor.configuration, processor.taskExecutor, processor, processor.workDatabase, workSpec, arrayList);
            // Runtime extras are optional; without them the builder keeps its own value.
            if (runtimeExtras != null) {
                builder.runtimeExtras = runtimeExtras;
            }
            WorkerWrapper workerWrapper = new WorkerWrapper(builder);
            FutureAdapter.Deferred future = AsyncScope.launchFuture(workerWrapper.coroutine.context.plus(DispatcherHolder.createJob()), new WorkerCoroutine(workerWrapper, null));
            // The completion listener runs on the task executor once the worker's future finishes.
            qc_2 workCompletion = new qc_2(processor, future, workerWrapper, 1);
            Executor executor = processor.taskExecutor.executor;
            future.listenable.addListener(workCompletion, executor);
            // Registering the worker and a fresh token set is what later launches for the same id
            // find through isEnqueued and tokens.
            processor.workers.put(workSpecId2, workerWrapper);
            HashSet hashSet = new HashSet();
            hashSet.add(token);
            processor.tokens.put(workSpecId2, hashSet);
        }
        // This is logged after the lock is released, once the worker has been registered.
        Logger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + ": processing " + workSpecId);
    }
}
