// Stand-ins for compose-foundation 1.7 tap/press gesture internals (TapGestureDetector, ClickableNode) used only by TapPressCoroutine, TapGestureCoroutine and ClickPressHandler.
package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

interface AwaitPointerEventScope { fun withTimeout(timeMillis: Long, block: Any?, completion: Continuation<Any?>): Any? } // AwaitPointerEventScope
interface PointerInputChange { val position: Long; fun consume() } // PointerInputChange
class PressGestureScope // PressGestureScopeImpl
class ObjectRef { @JvmField var element: Any? = null } // kotlin.jvm.internal.Ref.ObjectRef
/**
 * This has no equals, so boxes with the same packed value are unequal, unlike a boxed Compose
 * Offset, which compares the value.
 */
class BoxedOffset(@JvmField val value: Long) // boxed Offset

object TapGestureDetector { // TapGestureDetectorKt
    @JvmField val NO_PRESS_GESTURE: Function3<Any?, Any?, Any?, Any?> = object : Function3<Any?, Any?, Any?, Any?> { override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = Unit }
    @JvmStatic fun awaitFirstDown(scope: AwaitPointerEventScope, completion: Continuation<Any?>, mask: Int): Any? = TODO() // awaitFirstDown$default
    @JvmStatic fun consumeUntilUp(scope: AwaitPointerEventScope, completion: Continuation<Any?>): Any? = TODO()
    @JvmStatic fun waitForUpOrCancellation(scope: AwaitPointerEventScope, pass: PointerEventPass, completion: Continuation<Any?>): Any? = TODO()
}

// The launch and withTimeout lambdas of the gesture detectors (bodies are library internals).
class ResetJob(@JvmField val a: PressGestureScope, completion: Continuation<Any?>?, @JvmField val b: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class PressJob(@JvmField val a: Function3<Any?, Any?, Any?, Any?>, @JvmField val b: PressGestureScope, @JvmField val c: PointerInputChange, completion: Continuation<Any?>?, @JvmField val d: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class ReleaseJob(@JvmField val a: PressGestureScope, completion: Continuation<Any?>?, @JvmField val b: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class ds2(@JvmField val a: CoroutineScope, @JvmField val b: ((Any?) -> Any?)?, @JvmField val c: ObjectRef, @JvmField val d: PressGestureScope, completion: Continuation<Any?>?) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class es2(completion: Continuation<Any?>?) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}

class ClickableNode(@JvmField var enabled: Boolean, @JvmField var interactionSource: Any?) // ClickableNode
class PressInteractionTask(@JvmField val a: PressGestureScope?, @JvmField val b: Long, @JvmField val c: Any, @JvmField val d: ClickableNode, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> { // handlePressInteraction$2$1
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
