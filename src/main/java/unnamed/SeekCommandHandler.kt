package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Handles a seek to position for player, and suspends only while cb is active with a pending
 * target.
 */
class SeekCommandHandler(
    val cb: PlaybackEngine,
    completion: Continuation<Any?>?,
) : SuspendLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {
    var state: Int = 0
    var player: v02? = null
    var position: Long = 0L

    override fun invoke(player: Any?, position: Any?, completion: Any?): Any? {
        val p = player as v02?
        val pos = (position as SeekPosition).value
        val instance = SeekCommandHandler(cb, completion as Continuation<Any?>?)
        instance.player = p
        instance.position = pos
        return instance.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (state != 0) {
            if (state == 1) {
                throwOnFailure(result)
                return Unit
            }
            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        throwOnFailure(result)
        val currentPlayer = player
        val currentMs = position
        if (cb.active) {
            // state is set before the call, so a suspended SeekAction resumes into the state-1
            // branch. Without a target the handler finishes at once.
            state = 1
            val target = cb.pendingTarget
            if (target != null &&
                coroutineScope(SeekAction(currentPlayer, currentMs, target, cb, null), this) === COROUTINE_SUSPENDED
            ) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }
}
