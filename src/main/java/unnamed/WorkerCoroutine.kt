/*
 * Runs work for a CoroutineWorker as a two-variant suspend lambda sharing one label-based state
 * machine. invoke copies the lambda through create, keeping the worker and kind, and starts the
 * copy with Unit. Kind 1 calls the worker's doWork and passes its result or suspension back. Kind
 * 0 is started the same way, but invoke returns unit for it.
 */
package unnamed

import androidx.work.CoroutineWorker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Two variants chosen by kind, each bound to the same worker.
 */
class WorkerCoroutine(
    @JvmField val outerThis: CoroutineWorker,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Goes from 0 to 1 when a run starts. Any later value other than 1 triggers
     * Errors.illegalState.
     */
    @JvmField var label = 0

    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val worker = outerThis
        return when (kind) {
            0 -> WorkerCoroutine(worker, completion, 0)
            else -> WorkerCoroutine(worker, completion, 1)
        }
    }

    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val unit = Unit
        val scope = receiver as CoroutineScope?
        val completion = continuation as Continuation<Any?>?
        when (kind) {
            0 -> {
                (create(completion, scope) as WorkerCoroutine).invokeSuspend(unit)
                // Kind 0 returns unit whatever invokeSuspend returned.
                return unit
            }
            else -> return (create(completion, scope) as WorkerCoroutine).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        if (kind == 0) {
            val state = label
            if (state != 0) {
                // A resumed kind 0 run returns the value it was resumed with, after rethrowing a
                // failure.
                if (state == 1) {
                    throwOnFailure(resumeValue)
                    return resumeValue
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            } else {
                throwOnFailure(resumeValue)
                label = 1
                Errors.illegalState("Not implemented")
            }
            return null
        }
        // For kind 1, resumeValue doubles as the result when resumed in state 1, which is then
        // doWork's outcome.
        var result = resumeValue
        val state = label
        if (state != 0) {
            if (state == 1) {
                throwOnFailure(resumeValue)
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                result = null
            }
        } else {
            throwOnFailure(resumeValue)
            // The label is set before doWork so that a suspension in doWork resumes through the
            // state 1 branch.
            label = 1
            // Kind 1 hands back outerThis.doWork's result directly, which may be COROUTINE_SUSPENDED.
            result = outerThis.doWork(this)
        }
        return result
    }
}
