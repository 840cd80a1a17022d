// Stand-ins for compose-foundation 1.7 BringIntoViewRequesterImpl internals used only by CallbackQueue.
package unnamed

import androidx.compose.ui.geometry.Rect
import kotlin.coroutines.Continuation

interface BringIntoViewRequesterNode // BringIntoViewRequesterNode

class BringIntoViewFrame(@JvmField val outer: CallbackQueue, completion: Continuation<Any?>?) : SuspendLambda(0, completion) { // bringIntoView$1 frame
    lateinit var rect: Rect
    lateinit var items: Array<Any?>
    @JvmField var size: Int = 0
    @JvmField var index: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return outer.runAll(rect, this)
    }
}

/** ScrollIntoViewKt.scrollIntoView(node, rect), internal to the library. */
fun scrollIntoView(node: BringIntoViewRequesterNode, rect: Rect, frame: BringIntoViewFrame): Any? = TODO()
