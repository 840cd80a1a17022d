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
 * swapped, p = invokeSuspend, which receives the raw outcome (a c82 on failure). Resuming runs p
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
            val r = p(result.getOrElse { c82(it) })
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
class c82(@JvmField val a: Throwable) : java.io.Serializable {
    override fun equals(other: Any?) = other is c82 && a == other.a
    override fun hashCode() = a.hashCode()
    override fun toString() = "Failure($a)"
}

/** kotlin.ResultKt: N = throwOnFailure. */
object xy2 {
    @JvmStatic fun N(result: Any?) {
        if (result is c82) throw result.a
    }
}

/** kotlin.jvm.internal.Intrinsics (l = areEqual, t = compare) and x = kotlinx coroutineScope(block). */
object s2 {
    @JvmStatic fun l(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic fun t(first: Int, second: Int): Int = first.compareTo(second)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun x(block: Any?, completion: Continuation<Any?>): Any? =
        (suspend { coroutineScope(block as suspend CoroutineScope.() -> Any?) }).startCoroutineUninterceptedOrReturn(completion)
}

/** kotlin.text: p = checkRadix. */
object cf1 {
    @JvmStatic fun p(radix: Int): Int {
        if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
            throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
        }
        return radix
    }
}

/** androidx.compose.runtime.collection.MutableVector: Q = content, S = size. */
class vm1(content: Array<out Any?>) {
    @Suppress("UNCHECKED_CAST")
    @JvmField var Q: Array<Any?> = content as Array<Any?>
    @JvmField var S: Int = 0
}

/** kotlin.text: w = isBlank, A = trim. */
object qn2 {
    @JvmStatic fun w(text: CharSequence): Boolean = text.isBlank()

    @JvmStatic fun A(text: CharSequence): CharSequence = text.trim()
}
