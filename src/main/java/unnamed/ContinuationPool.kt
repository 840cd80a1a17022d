/*
 * Lets state-machine classes such as ClickPressHandler run as coroutines. The subclass does its
 * work in invokeSuspend, guards each resumed value with throwOnFailure, and starts nested
 * suspending work through coroutineScope with itself as the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// The coroutine vocabulary of the decompiled classes, bridged to the Kotlin stdlib and kotlinx.coroutines.

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda: create(completion, value) with the arguments in
 * that order, and invokeSuspend, which receives the raw outcome (a Failure on failure). Resuming
 * runs invokeSuspend and hands its result to the completion unless it suspended again.
 */
abstract class SuspendLambda(@JvmField val arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    /**
     * The default throws, so any subclass that is ever created through create must override it.
     */
    open fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    abstract fun invokeSuspend(result: Any?): Any?

    override val context: CoroutineContext get() = completion!!.context

    /**
     * completion must be non-null both here and in context, or the !! throws NullPointerException.
     */
    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val r = invokeSuspend(result.getOrElse { Failure(it) })
            if (r === COROUTINE_SUSPENDED) return
            Result.success(r)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}

/** kotlin.coroutines.jvm.internal.RestrictedSuspendLambda (arity 2): like SuspendLambda, in the empty context. */
abstract class RestrictedSuspendLambda(completion: Continuation<Any?>?) : SuspendLambda(2, completion) {
    override val context: CoroutineContext get() = EmptyCoroutineContext
}

/** kotlin.Result.Failure: the boxed failure handed to invokeSuspend. */
class Failure(@JvmField val exception: Throwable) : java.io.Serializable {
    /**
     * Throwable does not override equals, so two Failures are equal only when they hold the same
     * exception object.
     */
    override fun equals(other: Any?) = other is Failure && exception == other.exception
    override fun hashCode() = exception.hashCode()
    override fun toString() = "Failure($exception)"
}

/** kotlin.ResultKt.throwOnFailure. */
fun throwOnFailure(result: Any?) {
    // Any other value, null included, passes through without a throw.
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
    // size starts at 0 whatever the length of content, so content acts as capacity. The array is
    // cast, not copied, so it stays shared with the caller.
    @JvmField var size: Int = 0
}
