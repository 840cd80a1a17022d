package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class TimeOffsetSource(
    val source: OrientedScrollState,
    var enabled: Boolean,
) : OffsetProvider {
    /**
     * Returns 0 when disabled or while a scroll is running. The value passes through reverseDelta
     * before and after consume, so consume sees the reversed direction and the caller gets its own
     * direction back.
     */
    override fun nestedOffset(mode: Int, available: Long, velocity: Long): Long {
        if (enabled) {
            val scrolling = source
            // Leftover offset is only applied while no scroll is in progress
            if (!scrolling.scrollableState.isScrolling()) {
                val primary = scrolling.mainAxisComponent(velocity)
                val reversed = scrolling.reverseDelta(primary)
                val consumed = scrolling.scrollableState.consume(reversed)
                val restored = scrolling.reverseDelta(consumed)
                val result = scrolling.mainAxisVector(restored)
                return result
            }
        }
        return 0L
    }

    override fun flingOffset(delta: Long, velocity: Long, s: Continuation<Any?>?): Any? {
        val frame: cd2
        // A set sign bit in W marks a resumed call. Clearing it leaves the step to resume at.
        if (s is cd2 && (s.W and Int.MIN_VALUE) != 0) {
            s.W -= Int.MIN_VALUE
            frame = s
        } else {
            frame = cd2(this, s as Continuation<Any?>?)
        }
        val outcome = frame.U
        val remaining: Long
        when (frame.W) {
            0 -> {
                throwOnFailure(outcome)
                if (!enabled) {
                    remaining = 0L
                } else {
                    // velocity is kept in T because a resume at step 1 needs it to compute what is
                    // left.
                    frame.T = velocity
                    frame.W = 1
                    val fling = source.fling(velocity, frame)
                    val suspended = COROUTINE_SUSPENDED
                    if (fling === suspended) return suspended
                    // The result is the difference between the offered velocity and what the fling
                    // returned.
                    remaining = ElapsedTime.difference(velocity, (fling as ElapsedTime).value)
                }
            }
            1 -> {
                val saved = frame.T
                throwOnFailure(outcome)
                remaining = ElapsedTime.difference(saved, (outcome as ElapsedTime).value)
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return ElapsedTime(remaining)
    }
}
