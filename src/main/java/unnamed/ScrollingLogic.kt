/*
 * Holds a scrollable's state, overscroll, fling behaviour, orientation and direction, and turns
 * two-dimensional offsets into one main-axis float and back. performScroll splits a scroll between
 * the nested-scroll parent and this scrollable. fling runs a FlingTask through dispatchScroll and
 * reports the velocity the task left over. The reverse flag flips signs on the way in and on the
 * way out, so callers always see their own direction.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope

class ScrollingLogic(
    var scrollableState: ScrollableState,
    var overscrollEffect: OverscrollEffect,
    var flingBehavior: FlingBehavior,
    var orientation: Orientation,
    var reverse: Boolean,
    var nestedScrollDispatcher: NestedScrollDispatcher,
) {
    var phase: Int = 1
    var scrollPivot: ScrollScope = Scrollables.NO_OP_SCROLL_SCOPE
    /**
     * Property initialisers run in order after the constructor properties, so ScrollNestedScope
     * and ScrollCallback receive an object whose constructor properties are already set.
     */
    val nestedScope = ScrollNestedScope(this)
    val snapAdapter = ScrollCallback(7, this)

    companion object {
        // parent pre-scroll, own scroll along the main axis, then parent post-scroll
        @JvmStatic
        fun performScroll(
            src: ScrollingLogic,
            scrollScope: ScrollScope,
            available: Long,
            source: Int,
        ): Long {
            // Example, vertical, not reversed, no parent: with available y 50, diff is 0, and if
            // scrollBy takes 30 the result is y 30, with y 20 left unused. With reverse true,
            // scrollBy receives -50 and its -30 is turned back into 30.
            val node = src.nestedScrollDispatcher.node
            val parent = if (node != null && node.isAttached) NodeTree.findParent(node) as NestedNode? else null
            // Without an attached node, no parent exists and the pre-scroll consumes 0L.
            val diff = if (parent != null) parent.preScroll(source, available) else 0L

            // This is the part left after the parent's pre-scroll.
            val consumedByTop = OffsetMath.minus(available, diff)
            // Only the main-axis component reaches scrollBy. reverseOffset is applied before and
            // after, so the result is back in the caller's direction.
            val consumedByPre = src.reverseOffset(
                src.mainAxisVector(
                    scrollScope.scrollBy(
                        src.mainAxisComponent(
                            src.reverseOffset(
                                OffsetMath.copy(
                                    consumedByTop,
                                    0.0F,
                                    if (src.orientation == Orientation.Horizontal) 1 else 2,
                                )
                            )
                        )
                    )
                )
            )
            // The amount this scroll left unused is offered to the parent's post-scroll.
            val consumedByChildren = OffsetMath.minus(consumedByTop, consumedByPre)
            val node2 = src.nestedScrollDispatcher.node
            val parent2 = if (node2 != null && node2.isAttached) NodeTree.findParent(node2) as NestedNode? else null
            // The parent is looked up again after scrollBy, so a node that is no longer attached
            // at this point gets no post-scroll.
            val scrolled = if (parent2 != null) parent2.postScroll(source, consumedByPre, consumedByChildren) else 0L

            // The total consumed is the parent's pre-scroll plus this scroll plus the parent's
            // post-scroll.
            return OffsetMath.plus(OffsetMath.plus(diff, consumedByPre), scrolled)
        }
    }

    suspend fun fling(velocity: Long): Velocity {
        // The box lets FlingTask write back the remaining velocity. It starts at the given velocity,
        // which is returned if the task never updates it.
        val continued = LongBox()
        continued.value = velocity
        dispatchScroll(MutatePriority.Default, FlingTask(this, continued, velocity, null))
        return Velocity(continued.value)
    }

    /**
     * Example: with reverse set, 12.5 becomes -12.5; otherwise the value passes unchanged.
     */
    fun reverseDelta(dp: Float): Float = if (reverse) dp * -1.0F else dp

    fun reverseOffset(offset: Long): Long {
        if (reverse) {
            return OffsetMath.times(offset, -1.0F)
        }
        return offset
    }

    suspend fun dispatchScroll(priority: MutatePriority, block: suspend (Any?) -> Unit) {
        // block is wrapped in a ScrollBlockTask, which scrollableState.scroll receives together
        // with the given priority.
        scrollableState.scroll(priority, ScrollBlockTask(this, block, null, 22))
    }

    fun mainAxisComponent(offset: Long): Float {
        // Any orientation other than Horizontal reads the y component.
        if (orientation == Orientation.Horizontal) {
            return OffsetMath.x(offset)
        }
        return OffsetMath.y(offset)
    }

    fun mainAxisVector(dp: Float): Long {
        // A zero delta maps straight to 0L without building an offset.
        if (dp == 0.0F) {
            return 0L
        }
        if (orientation == Orientation.Horizontal) {
            return Geometry.offset(dp, 0.0F)
        }
        return Geometry.offset(0.0F, dp)
    }
}
