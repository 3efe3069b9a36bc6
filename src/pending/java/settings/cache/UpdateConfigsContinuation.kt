/*
 * Holds the suspension state for SettingsCacheImpl.updateConfigs: the value it was resumed with
 * and its label bits, and on resume re-enters updateConfigs with itself so that method can
 * continue from its saved point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package settings.cache

import kotlin.coroutines.jvm.internal.ContinuationImpl

class UpdateConfigsContinuation(
    val outer: SettingsCacheImpl,
    completion: ContinuationImpl?
) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var labelBits: Int = 0

    public override fun invokeSuspend(obj: Result<Any?>): Any? {
        this.result = obj
        // sets the resume flag in the label before re-entering updateConfigs
        this.labelBits = this.labelBits or Int.MIN_VALUE
        // The first argument is null; the resumed value reaches updateConfigs only through result.
        return this.outer.updateConfigs(null, this)
    }
}
