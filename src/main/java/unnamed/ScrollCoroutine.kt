package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.Orientation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * A suspend lambda with four variants selected by kind. Kinds 0 to 2 carry delta from
 * construction. Kind 3 takes it from the BoxedOffset passed as the first argument.
 */
class ScrollCoroutine(
    @JvmField val outerThis: ScrollableNode,
    @JvmField var delta: Long,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField var label = 0

    // Kind 3 gets its offset from the argument passed to invoke.
    constructor(outerThis: ScrollableNode, completion: Continuation<Any?>?) : this(outerThis, 0L, completion, 3)

    /**
     * Each invocation gets a fresh instance, so label always starts at 0 and suspended state is
     * never shared between calls.
     */
    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        when (kind) {
            0 -> return ScrollCoroutine(outerThis, delta, completion, 0)
            1 -> return ScrollCoroutine(outerThis, delta, completion, 1)
            2 -> return ScrollCoroutine(outerThis, delta, completion, 2)
            else -> {
                val coroutine = ScrollCoroutine(outerThis, completion)
                // Kind 3 ignores the captured delta and copies the argument'completion value instead.
                coroutine.delta = (receiver as BoxedOffset).value
                return coroutine
            }
        }
    }

    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val unit = Unit
        when (kind) {
            0, 1, 2 -> {
                val scope = receiver as CoroutineScope?
                return (create(continuation as Continuation<Any?>?, scope) as ScrollCoroutine).invokeSuspend(unit)
            }
            else -> {
                val offset = (receiver as BoxedOffset).value
                val coroutine = ScrollCoroutine(outerThis, continuation as Continuation<Any?>?)
                coroutine.delta = offset
                return coroutine.invokeSuspend(unit)
            }
        }
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val unit = Unit
        val suspended = COROUTINE_SUSPENDED
        when (this.kind) {
            0 -> {
                var result: Any? = unit
                val state = label
                // Label 0 is the first run and label 1 is a resume, where resumeValue carries the suspended
                // call's outcome. Any other label throws through Errors.illegalState.
                if (state != 0) {
                    if (state == 1) {
                        throwOnFailure(resumeValue)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    throwOnFailure(resumeValue)
                    val logic = outerThis.scrollingLogic
                    val value = delta
                    // Label is set before the possibly suspending call, so a resume lands in the
                    // state 1 branch.
                    label = 1
                    // Keep only the component along the scroll orientation.
                    val adjusted = if (logic.orientation == Orientation.Horizontal) {
                        VelocityMath.copy(value, 0.0f, 0.0f, 1)
                    } else {
                        VelocityMath.copy(value, 0.0f, 0.0f, 2)
                    }
                    val block = PerformFlingTask(logic, null)
                    val overscroll = logic.overscrollEffect
                    // The overscroll route is taken only when logic.overscrollEffect is present and
                    // canScrollForward() or canScrollBackward() is true. Otherwise a PerformFlingTask
                    // runs the scroll directly with the adjusted value.
                    val outcome: Any? = if (overscroll != null && (logic.scrollableState.canScrollForward() || logic.scrollableState.canScrollBackward())) {
                        overscroll.applyToFling(adjusted, block, this)
                    } else {
                        val direct = PerformFlingTask(block.scrollingLogic, this)
                        direct.velocity = adjusted
                        direct.invokeSuspend(unit)
                    }
                    if (outcome === suspended) {
                        result = suspended
                    }
                }
                return result
            }
            1, 2 -> {
                var result: Any? = unit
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
                    val logic = outerThis.scrollingLogic
                    // kind - 1 maps kinds 1 and 2 onto 0 and 1 for ScrollByTask.
                    val block = ScrollByTask(delta, null, kind - 1)
                    label = 1
                    if (logic.scroll(MutatePriority.UserInput, block, this) === suspended) {
                        result = suspended
                    }
                }
                return result
            }
            else -> {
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
                    val value = delta
                    val logic = outerThis.scrollingLogic
                    label = 1
                    // Kind 3 returns the call's result as is, which may be COROUTINE_SUSPENDED.
                    result = Scrollables.semanticsScrollBy(logic, value, this)
                }
                return result
            }
        }
    }
}
