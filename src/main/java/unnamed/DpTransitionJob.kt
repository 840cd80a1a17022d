/*
 * Moves an ElevationAnimator's target elevation to threshold when run in a coroutine scope, either
 * jumping there or, when animate is set, animating from a start interaction to target. The two
 * constructors differ in the type of source and set variant 0 or 1. Variant 0 derives the start
 * interaction from which of the ElevationValues the current target equals, while variant 1 reads
 * it from a ValueCell and afterwards stores target there for the next run. Both do nothing when
 * the target already equals threshold.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class DpTransitionJob : suspend (CoroutineScope) -> Unit {
    val variant: Int
    val host: ElevationAnimator
    val threshold: Float
    val animate: Boolean
    val target: InteractionEvent?
    val source: Any

    /**
     * The completion argument is ignored in both constructors.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        host: ElevationAnimator,
        threshold: Float,
        animate: Boolean,
        source: ElevationValues,
        target: InteractionEvent?,
        completion: Continuation<Unit>?,
    ) {
        variant = 0
        this.host = host
        this.threshold = threshold
        this.animate = animate
        this.source = source
        this.target = target
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(
        host: ElevationAnimator,
        threshold: Float,
        animate: Boolean,
        target: InteractionEvent?,
        source: ValueCell,
        completion: Continuation<Unit>?,
    ) {
        variant = 1
        this.host = host
        this.threshold = threshold
        this.animate = animate
        this.target = target
        this.source = source
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                if (!DpValue.equal((host.targetState.value as DpValue).value, threshold)) {
                    if (!animate) {
                        host.jumpTo(DpValue(threshold))
                    } else {
                        val current = (host.targetState.value as DpValue).value
                        val elevations = source as ElevationValues
                        // interaction that belongs to the elevation reached so far
                        val from: InteractionEvent? = when {
                            // The checks run in order, so when two elevations are equal a press
                            // wins over hover and hover over focus, and no match gives a null
                            // start.
                            DpValue.equal(current, elevations.pressedElevation) -> PressEvent(0L)
                            DpValue.equal(current, elevations.hoveredElevation) -> HoverEvent()
                            DpValue.equal(current, elevations.focusedElevation) -> FocusEvent()
                            else -> null
                        }
                        ElevationAnimations.animate(host, threshold, from, target)
                    }
                }
            }
            else -> {
                val lastInteraction = source as ValueCell
                if (DpValue.equal((host.targetState.value as DpValue).value, threshold)) {
                    // Returning here leaves the cell unchanged.
                    return
                }
                if (!animate) {
                    host.jumpTo(DpValue(threshold))
                } else {
                    ElevationAnimations.animate(host, threshold, lastInteraction.value as InteractionEvent?, target)
                }
                // Recorded after either a jump or an animation.
                lastInteraction.value = target
            }
        }
    }
}
