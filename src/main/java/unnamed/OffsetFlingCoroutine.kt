/*
 * Scrolls a ScrollableNode's scrollingLogic by a fixed two-component offset through
 * Scrollables.semanticsScrollBy. invoke copies the lambda through create and runs the copy. Label
 * 0 starts the scroll and label 1 resumes after it, and both paths finish with Unit.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * A single variant. dx and qualified are combined by Geometry.offset into one offset.
 */
class OffsetFlingCoroutine(
    @JvmField val outerThis: ScrollableNode,
    @JvmField val dx: Float,
    @JvmField val qualified: Float,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField var label = 0

    /**
     * The receiver scope is not kept. Only the owner and the two floats are copied.
     */
    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val x = dx
        val y = qualified
        return OffsetFlingCoroutine(outerThis, x, y, completion)
    }

    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val scope = receiver as CoroutineScope?
        return (create(continuation as Continuation<Any?>?, scope) as OffsetFlingCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            throwOnFailure(resumeValue)
        } else {
            throwOnFailure(resumeValue)
            val logic = outerThis.scrollingLogic
            val offset = Geometry.offset(dx, qualified)
            // The label is set before the call so a suspension resumes in the state 1 branch.
            label = 1
            // Unless it signals suspension, semanticsScrollBy's return value is discarded.
            val result = Scrollables.semanticsScrollBy(logic, offset, this)
            val suspended = COROUTINE_SUSPENDED
            if (result === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
