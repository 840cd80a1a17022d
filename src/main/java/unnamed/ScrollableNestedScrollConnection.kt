/*
 * Lets a scrollable take part in nested scrolling, feeding movement that was left over after other
 * scrolling into this scrollable through ScrollingLogic. onPostScroll consumes the main-axis part
 * of a scroll at once. onPostFling is a suspending call written out as an explicit state machine
 * over a PostFlingFrame, which keeps the step label, the result and the offered velocity across a
 * suspension. Both return zero when enabled is false.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ScrollableNestedScrollConnection(
    val scrollingLogic: ScrollingLogic,
    var enabled: Boolean,
) : NestedScrollConnection {
    /**
     * Returns 0 when disabled or while a scroll is running. The value passes through reverseDelta
     * before and after consume, so consume sees the reversed direction and the caller gets its own
     * direction back.
     */
    override fun onPostScroll(source: Int, consumed: Long, available: Long): Long {
        if (enabled) {
            val scrolling = scrollingLogic
            // Leftover offset is only applied while no scroll is in progress
            if (!scrolling.scrollableState.isScrolling()) {
                // Example: vertical, reverse true, available y 30. The primary value is 30 and the
                // reversed value -30; if consume takes -20, restored is 20 and the result is an
                // offset of y 20.
                val primary = scrolling.mainAxisComponent(available)
                val reversed = scrolling.reverseDelta(primary)
                val consumed = scrolling.scrollableState.consume(reversed)
                val restored = scrolling.reverseDelta(consumed)
                val result = scrolling.mainAxisVector(restored)
                return result
            }
        }
        return 0L
    }

    override fun onPostFling(consumed: Long, available: Long, completion: Continuation<Any?>?): Any? {
        val frame: PostFlingFrame
        // A set sign bit in label marks a resumed call. Clearing it leaves the step to resume at.
        if (completion is PostFlingFrame && (completion.label and Int.MIN_VALUE) != 0) {
            completion.label -= Int.MIN_VALUE
            frame = completion
        } else {
            frame = PostFlingFrame(this, completion as Continuation<Any?>?)
        }
        val outcome = frame.result
        val remaining: Long
        when (frame.label) {
            0 -> {
                throwOnFailure(outcome)
                if (!enabled) {
                    remaining = 0L
                } else {
                    // available is kept in the frame because a resume at step 1 needs it to compute what is
                    // left.
                    frame.available = available
                    // The label is set before fling is called, so a later resume enters step 1.
                    frame.label = 1
                    val fling = scrollingLogic.fling(available, frame)
                    val suspended = COROUTINE_SUSPENDED
                    // When fling suspends, this call returns the marker; the fling result later
                    // arrives as the frame's result and is read in step 1.
                    if (fling === suspended) return suspended
                    // The result is the difference between the offered velocity and what the fling
                    // returned.
                    remaining = Velocity.difference(available, (fling as Velocity).value)
                }
            }
            1 -> {
                val saved = frame.available
                throwOnFailure(outcome)
                remaining = Velocity.difference(saved, (outcome as Velocity).value)
            }
            else -> {
                // Any other label is reported as an illegal state.
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return Velocity(remaining)
    }
}
