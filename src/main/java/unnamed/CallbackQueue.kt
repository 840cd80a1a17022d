package unnamed

import androidx.compose.ui.geometry.Rect
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class CallbackQueue {
    /**
     * The backing array starts with 16 slots. Only the first size entries are run.
     */
    @JvmField val callbacks = MutableVector(arrayOfNulls<BringIntoViewRequesterNode>(16))

    // Runs every queued callback in order against the given target, suspending between them.
    fun runAll(target: Rect, continuation: Continuation<Any?>): Any? {
        // A BringIntoViewFrame whose label has the sign bit set is reused, and clearing the bit marks
        // it in use. Any other continuation gets a new frame wrapping it.
        val frame: BringIntoViewFrame = if (continuation is BringIntoViewFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            continuation
        } else {
            BringIntoViewFrame(this, continuation)
        }
        val o = frame.result
        var current = target
        val items: Array<Any?>
        val size: Int
        var index: Int
        when (frame.label) {
            0 -> {
                throwOnFailure(o)
                val vector = this.callbacks
                size = vector.size
                // An empty queue completes immediately without calling anything.
                if (size <= 0) {
                    return Unit
                }
                items = vector.content
                index = 0
            }
            1 -> {
                // Resume restores the index and moves past the callback that suspended. The size
                // is fixed at the start, so entries added meanwhile are not run in this pass.
                val last = frame.index
                size = frame.size
                items = frame.items
                current = frame.rect
                throwOnFailure(o)
                index = last + 1
                if (index >= size) {
                    return Unit
                }
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        do {
            val item = items[index] as BringIntoViewRequesterNode
            // Everything is saved before each call, so a suspension resumes at the next index
            // against the same target.
            frame.rect = current
            frame.items = items
            frame.size = size
            frame.index = index
            frame.label = 1
            val result = scrollIntoView(item, current, frame)
            val suspended = COROUTINE_SUSPENDED
            if (result === suspended) {
                return suspended
            }
        } while (++index < size)
        return Unit
    }
}
