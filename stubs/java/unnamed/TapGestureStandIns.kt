// Stand-ins for compose-foundation 1.7 tap/press gesture internals (TapGestureDetector, ClickableNode) used only by PlaybackStarter, SyncCoroutine and SeekCommandHandler.
package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

typealias SeekPosition = xp1
typealias AttachJob = as2
typealias ReadyJob = bs2
typealias ClosedJob = cs2

interface oq2 { fun f(timeMillis: Long, block: Any?, completion: Continuation<Any?>): Any? } // AwaitPointerEventScope (f = withTimeout)
interface c02 { val c: Long; fun a() } // PointerInputChange (c = position, a = consume)
class v02 // PressGestureScopeImpl
class l62 { @JvmField var Q: Any? = null } // kotlin.jvm.internal.Ref.ObjectRef
class xp1(@JvmField val a: Long) { val value: Long get() = a } // boxed Offset

object hs2 { // TapGestureDetectorKt
    @JvmField val a: Function3<Any?, Any?, Any?, Any?> = object : Function3<Any?, Any?, Any?, Any?> { override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = Unit } // NoPressGesture
    @JvmStatic fun c(scope: oq2, completion: Continuation<Any?>, mask: Int): Any? = TODO() // awaitFirstDown$default
    @JvmStatic fun a(scope: oq2, completion: Continuation<Any?>): Any? = TODO() // consumeUntilUp
}

object Segments { // TapGestureDetectorKt under readable names
    @JvmField val DEFAULT: Function3<Any?, Any?, Any?, Any?> = hs2.a
    @JvmStatic fun await(scope: oq2, completion: Continuation<Any?>, mask: Int): Any? = hs2.c(scope, completion, mask)
    @JvmStatic fun close(scope: oq2, pass: PointerEventPass, completion: Continuation<Any?>): Any? = TODO() // waitForUpOrCancellation
}

object q73 { // BuildersKt.launch$default and OffsetKt.Offset
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun S(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: Any?, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, CoroutineStart.entries[start], block as suspend CoroutineScope.() -> Unit)
    @JvmStatic fun g(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}

// The launch and withTimeout lambdas of the gesture detectors (bodies are library internals).
class as2(@JvmField val a: v02, completion: Continuation<Any?>?, @JvmField val b: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class bs2(@JvmField val a: Function3<Any?, Any?, Any?, Any?>, @JvmField val b: v02, @JvmField val c: c02, completion: Continuation<Any?>?, @JvmField val d: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class cs2(@JvmField val a: v02, completion: Continuation<Any?>?, @JvmField val b: Int) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class ds2(@JvmField val a: CoroutineScope, @JvmField val b: ((Any?) -> Any?)?, @JvmField val c: l62, @JvmField val d: v02, completion: Continuation<Any?>?) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
class es2(completion: Continuation<Any?>?) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}

class PlaybackEngine(@JvmField var active: Boolean, @JvmField var pendingTarget: Any?) // ClickableNode (enabled, interactionSource)
class SeekAction(@JvmField val a: v02?, @JvmField val b: Long, @JvmField val c: Any, @JvmField val d: PlaybackEngine, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> { // handlePressInteraction$2$1
    override fun invoke(value: Any?, completion: Any?): Any? = TODO()
    override fun invokeSuspend(result: Any?): Any? = TODO()
}
