// Stand-ins for compose-foundation 1.7 scrolling internals (ScrollableNode, ScrollingLogic, ScrollableNestedScrollConnection) used only by ScrollingLogic, ScrollableNestedScrollConnection, ScrollCoroutine and OffsetFlingCoroutine.
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.Modifier
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class ScrollableNode(@JvmField val scrollingLogic: Logic) { // ScrollableNode
    class Logic(@JvmField val orientation: Orientation, @JvmField val overscrollEffect: Overscroll?, @JvmField val scrollableState: State) { // ScrollingLogic
        fun scroll(priority: MutatePriority, block: Any?, completion: Continuation<Any?>): Any? = TODO()
    }
    interface Overscroll { fun applyToFling(velocity: Long, block: Any?, completion: Continuation<Any?>): Any? } // OverscrollEffect
    interface State { fun canScrollForward(): Boolean; fun canScrollBackward(): Boolean } // ScrollableState
}
object VelocityMath { // Velocity.copy$default
    @JvmStatic fun copy(v: Long, x: Float, y: Float, mask: Int): Long =
        Geometry.offset(if (mask and 1 != 0) OffsetMath.x(v) else x, if (mask and 2 != 0) OffsetMath.y(v) else y)
}
class PerformFlingTask(@JvmField val scrollingLogic: ScrollableNode.Logic, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> { // ScrollingLogic$performFling$1
    @JvmField var velocity: Long = 0L
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class ScrollByTask(@JvmField val a: Long, completion: Continuation<Any?>?, @JvmField val b: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> { // ScrollableNode key/wheel scroll lambdas
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}

interface ScrollableState { // ScrollableState
    fun isScrolling(): Boolean
    fun consume(delta: Float): Float
    suspend fun scroll(priority: MutatePriority, block: Any?)
}
interface OverscrollEffect // OverscrollEffect
interface FlingBehavior // FlingBehavior
class NestedScrollDispatcher(@JvmField val node: Modifier.Node?) // NestedScrollDispatcher
interface NestedNode { // NestedScrollNode
    fun preScroll(source: Int, available: Long): Long
    fun postScroll(source: Int, consumed: Long, available: Long): Long
}
object NodeTree { @JvmStatic fun findParent(node: Modifier.Node): Any? = TODO() } // DelegatableNode traversal
class ScrollNestedScope(@JvmField val a: ScrollingLogic) // ScrollingLogic.nestedScrollScope
class ScrollCallback(@JvmField val a: Int, @JvmField val b: ScrollingLogic) // ScrollingLogic.performScrollForOverscroll
object OffsetMath { // Offset operators on the packed value
    @JvmStatic fun x(offset: Long): Float = Float.fromBits((offset ushr 32).toInt())
    @JvmStatic fun y(offset: Long): Float = Float.fromBits(offset.toInt())
    @JvmStatic fun minus(a: Long, b: Long): Long = Geometry.offset(x(a) - x(b), y(a) - y(b))
    @JvmStatic fun plus(a: Long, b: Long): Long = Geometry.offset(x(a) + x(b), y(a) + y(b))
    @JvmStatic fun times(a: Long, f: Float): Long = Geometry.offset(x(a) * f, y(a) * f)
    @JvmStatic fun copy(a: Long, value: Float, mask: Int): Long =
        Geometry.offset(if (mask and 1 != 0) x(a) else value, if (mask and 2 != 0) y(a) else value)
}
object Geometry { @JvmStatic fun offset(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL) } // OffsetKt.Offset
class LongBox { @JvmField var value: Long = 0L } // kotlin.jvm.internal.Ref.LongRef
class FlingTask(a: ScrollingLogic, b: LongBox, c: Long, completion: Continuation<Any?>?) : suspend (Any?) -> Unit { // doFlingAnimation$2
    override suspend fun invoke(p1: Any?): Unit = TODO()
}
class ScrollBlockTask(a: ScrollingLogic, b: suspend (Any?) -> Unit, completion: Continuation<Any?>?, c: Int) // ScrollingLogic$scroll$2

interface NestedScrollConnection { // NestedScrollConnection
    fun onPostScroll(source: Int, consumed: Long, available: Long): Long
    fun onPostFling(consumed: Long, available: Long, completion: Continuation<Any?>?): Any?
}
/**
 * This is an ordinary class without equals, so two instances holding the same packed value are
 * unequal, unlike Compose's Velocity value class, which compares the packed value.
 */
class Velocity(@JvmField val value: Long) { // Velocity
    companion object { @JvmStatic fun difference(a: Long, b: Long): Long = OffsetMath.minus(a, b) }
}
class PostFlingFrame(@JvmField val outer: ScrollableNestedScrollConnection, completion: Continuation<Any?>?) : SuspendLambda(0, completion) { // onPostFling$1 frame
    @JvmField var available: Long = 0L
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return outer.onPostFling(0L, 0L, this)
    }
}
/** The suspend fling called with an explicit frame, as compiled code does. */
fun ScrollingLogic.fling(velocity: Long, completion: Continuation<Any?>): Any? = (suspend { fling(velocity) }).startCoroutineUninterceptedOrReturn(completion)
