/*
 * Two-argument suspend lambda that captures a StreamCopyTask and, once run, returns that task at
 * once without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package settings.cache

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class UpdateConfigsLambda(
    val cache: StreamCopyTask,
    completion: Continuation<*>
) :
    SuspendLambda(2, completion as Continuation<Any?>), Function2<StreamCopyTask, Continuation<*>, Any?> {
    /**
     * Ignores obj, so every copy stays bound to the captured task.
     */
    override fun create(obj: Any?, completion: Continuation<*>): Continuation<Unit> {
        return UpdateConfigsLambda(this.cache, completion) as Continuation<Unit>
    }

    /**
     * Runs a fresh copy each call, starting it with Unit.
     */
    override fun invoke(streamCopyTask: StreamCopyTask, continuation: Continuation<*>): Any? {
        return ((create(streamCopyTask, continuation) as UpdateConfigsLambda).invokeSuspend(
            Result.success(Unit)
        ))
    }

    public override fun invokeSuspend(obj: Result<Any?>): Any? {
        // Rethrows a failed result before the task is returned.
        obj.getOrThrow()
        return cache
    }
}
