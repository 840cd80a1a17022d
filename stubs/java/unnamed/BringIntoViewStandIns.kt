// Stand-ins for compose-foundation 1.7 BringIntoViewRequesterImpl internals used only by CallbackQueue.
package unnamed

import androidx.compose.ui.geometry.Rect
import kotlin.coroutines.Continuation

interface im // BringIntoViewRequesterNode

class gm(@JvmField val outer: CallbackQueue, completion: Continuation<Any?>?) : SuspendLambda(0, completion) { // bringIntoView$1 frame
    lateinit var T: Rect
    lateinit var U: Array<Any?>
    @JvmField var V: Int = 0
    @JvmField var W: Int = 0
    @JvmField var X: Any? = null
    @JvmField var Z: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        X = result
        Z = Z or Int.MIN_VALUE
        return outer.runAll(T, this)
    }
}

/** ScrollIntoViewKt.scrollIntoView(node, rect), internal to the library. */
fun scrollIntoView(node: im, rect: Rect, frame: gm): Any? = TODO()
