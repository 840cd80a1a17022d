/*
 * Runs once per press: invoke builds a fresh handler that holds the press scope and position, then
 * runs its invokeSuspend. When node is enabled and has an interaction source, the handler passes
 * the press to PressInteractionTask inside coroutineScope and suspends if that task does.
 * Otherwise it ends with Unit at once.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Handles a press at offset in pressScope, and suspends only while node is enabled with an
 * interaction source.
 */
class ClickPressHandler(
    val node: ClickableNode,
    completion: Continuation<Any?>?,
) : SuspendLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {
    /**
     * The state is 0 until the first run and 1 once the press task may be pending; any other value
     * ends in Errors.illegalState, which throws.
     */
    var state: Int = 0
    var pressScope: PressGestureScope? = null
    var offset: Long = 0L

    override fun invoke(pressScope: Any?, offset: Any?, completion: Any?): Any? {
        val p = pressScope as PressGestureScope?
        val pos = (offset as BoxedOffset).value
        // A new instance is built for each call, so overlapping presses never share their state or
        // offset.
        val instance = ClickPressHandler(node, completion as Continuation<Any?>?)
        instance.pressScope = p
        instance.offset = pos
        return instance.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (state != 0) {
            // This branch runs when the handler resumes after the press task suspended: a Failure
            // is rethrown, and any other result ends the handler with Unit.
            if (state == 1) {
                throwOnFailure(result)
                return Unit
            }
            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        throwOnFailure(result)
        val currentScope = pressScope
        val currentOffset = offset
        if (node.enabled) {
            // state is set before the call, so a suspended PressInteractionTask resumes into the state-1
            // branch. Without an interaction source the handler finishes at once.
            state = 1
            val interactionSource = node.interactionSource
            if (interactionSource != null &&
                coroutineScope(PressInteractionTask(currentScope, currentOffset, interactionSource, node, null), this) === COROUTINE_SUSPENDED
            ) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }
}
