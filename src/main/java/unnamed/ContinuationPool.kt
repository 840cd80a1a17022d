package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// The coroutine vocabulary of the decompiled classes, bridged to the Kotlin stdlib and kotlinx.coroutines.

/** kotlin.jvm.functions.Function2 with invoke renamed to i. */
interface au0 : Function2<Any?, Any?, Any?> {
    fun i(value: Any?, completion: Any?): Any?
    override fun invoke(p1: Any?, p2: Any?): Any? = i(p1, p2)
}

/** kotlin.jvm.functions.Function3 with invoke renamed to g. */
interface cu0 : Function3<Any?, Any?, Any?, Any?> {
    fun g(p1: Any?, p2: Any?, p3: Any?): Any?
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = g(p1, p2, p3)
}

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda: a = create(value, completion) with the arguments
 * swapped, p = invokeSuspend, which receives the raw outcome (a Failure on failure). Resuming runs p
 * and hands its result to the completion unless p suspended again.
 */
abstract class lq2(@JvmField val arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    open fun a(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    abstract fun p(result: Any?): Any?

    override val context: CoroutineContext get() = completion!!.context

    /** The context under its decompiled name (BitmapBlendTask reads it). */
    val R: CoroutineContext get() = context

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val r = p(result.getOrElse { Failure(it) })
            if (r === COROUTINE_SUSPENDED) return
            Result.success(r)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}

/** kotlin.coroutines.jvm.internal.RestrictedSuspendLambda (arity 2): like lq2, in the empty context. */
abstract class b82(completion: Continuation<Any?>?) : lq2(2, completion) {
    override val context: CoroutineContext get() = EmptyCoroutineContext
}

/** kotlin.Result.Failure: the boxed failure handed to p. */
class Failure(@JvmField val exception: Throwable) : java.io.Serializable {
    override fun equals(other: Any?) = other is Failure && exception == other.exception
    override fun hashCode() = exception.hashCode()
    override fun toString() = "Failure($exception)"
}

/** kotlin.ResultKt.throwOnFailure. */
fun throwOnFailure(result: Any?) {
    if (result is Failure) throw result.exception
}

/** kotlinx coroutineScope(block) with an explicit continuation. */
@Suppress("UNCHECKED_CAST")
fun coroutineScope(block: Any?, completion: Continuation<Any?>): Any? =
    (suspend { coroutineScope(block as suspend CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(completion)

/** androidx.compose.runtime.collection.MutableVector, whose constructor and content are internal. */
class MutableVector(content: Array<out Any?>) {
    @Suppress("UNCHECKED_CAST")
    @JvmField var content: Array<Any?> = content as Array<Any?>
    @JvmField var size: Int = 0
}
