package unnamed

import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * A pointer state machine. Label 1 waits for the first down, label 2 waits for the up, labels 3
 * and 6 finish through hs2.a, and label 5 waits under the stored timeout. Every suspension saves
 * what its resume branch reads back.
 */
class SyncCoroutine(
    @JvmField val scope: CoroutineScope,
    @JvmField val progressCall: Function3<Any?, Any?, Any?, Any?>,
    @JvmField val playerCall: ((Any?) -> Any?)?,
    @JvmField val sessionScope: v02,
    completion: Continuation<Any?>?,
) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {

    @JvmField var spillFirst: Any? = null
    @JvmField var spillSecond: Any? = null
    @JvmField var upRef: l62? = null
    @JvmField var timeout: Long = 0L
    @JvmField var label = 0
    @JvmField var pointerScope: Any? = null

    override fun create(s: Continuation<Any?>?, o: Any?): Continuation<Any?> {
        val onTap = this.playerCall
        val press = this.sessionScope
        val coroutine = SyncCoroutine(scope, progressCall, onTap, press, s)
        coroutine.pointerScope = o
        return coroutine
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val pointer = o as oq2?
        return (create(o1 as Continuation<Any?>?, pointer) as SyncCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(o: Any?): Any? {
        val onPress = progressCall
        val onTap = playerCall
        val press = sessionScope
        val suspended = COROUTINE_SUSPENDED
        val pointer: oq2
        val down: Any?
        when (label) {
            0 -> {
                throwOnFailure(o)
                pointer = pointerScope as oq2
                pointerScope = pointer
                label = 1
                down = hs2.c(pointer, this, 3)
                if (down === suspended) {
                    return suspended
                }
            }
            1 -> {
                pointer = pointerScope as oq2
                throwOnFailure(o)
                down = o
            }
            2 -> {
                val waitTimeout = timeout
                val pending = upRef!!
                val release = spillSecond as l62
                val resumedPointer = pointerScope as oq2
                val up = try {
                    throwOnFailure(o)
                    o
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleTimeout(resumedPointer, release, waitTimeout)
                }
                return handleUp(resumedPointer, pending, release, up, waitTimeout)
            }
            3 -> {
                val release = spillFirst as l62
                throwOnFailure(o)
                return finishTimeout(release)
            }
            4 -> {
                val waitTimeout = timeout
                val release = spillFirst as l62
                val resumedPointer = pointerScope as oq2
                throwOnFailure(o)
                val secondDown = o as c02?
                if (secondDown == null) {
                    if (onTap != null) {
                        val position = (release.Q as c02).c
                        onTap.invoke(xp1(position))
                    }
                    return Unit
                }
                q73.S(scope, null, 0, as2(press, null, 2), 3)
                // hs2.a is compared by identity, and the bs2 job is launched only when a different
                // callback was supplied.
                if (onPress !== hs2.a) {
                    q73.S(scope, null, 0, bs2(onPress, press, secondDown, null, 2), 3)
                }
                try {
                    val block = ds2(this.scope, this.playerCall, release, press, null)
                    pointerScope = resumedPointer
                    spillFirst = release
                    spillSecond = secondDown
                    label = 5
                    if (resumedPointer.f(waitTimeout, block, this) === suspended) {
                        return suspended
                    }
                    return Unit
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleCancel(resumedPointer, release)
                }
            }
            5 -> {
                val release = spillFirst as l62
                val resumedPointer = pointerScope as oq2
                try {
                    throwOnFailure(o)
                    return Unit
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleCancel(resumedPointer, release)
                }
            }
            6 -> {
                throwOnFailure(o)
                return finishCancel()
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // The first down is consumed before the press jobs are launched.
        val first = down as c02
        first.a()
        q73.S(scope, null, 0, as2(press, null, 1), 3)
        if (onPress !== hs2.a) {
            q73.S(scope, null, 0, bs2(onPress, press, first, null, 1), 3)
        }
        // The same l62 is spilled as spillSecond and upRef, so the label 2 branch can restore it
        // as both pending and release.
        val pending = l62()
        val up = try {
            val block = es2(null)
            pointerScope = pointer
            spillFirst = first
            spillSecond = pending
            upRef = pending
            // This equals Long.MAX_VALUE / 2. The same value is passed to every handler on this
            // path so a resume restores it from timeout.
            timeout = 4611686018427387903L
            label = 2
            val result = pointer.f(4611686018427387903L, block, this)
            if (result === suspended) {
                return suspended
            }
            result
        } catch (e: PointerEventTimeoutCancellationException) {
            return handleTimeout(pointer, pending, 4611686018427387903L)
        }
        return handleUp(pointer, pending, pending, up, 4611686018427387903L)
    }

    // Stores the result of waiting for the up event and consumes it when present.
    private fun handleUp(pointer: oq2, pending: l62, release: l62, up: Any?, waitTimeout: Long): Any? {
        // On the first pass pending and release are the same object, so the value written here is
        // read straight back. A null result emits cs2 with 3. Otherwise the event is consumed and
        // cs2 gets 4.
        try {
            pending.Q = up
            val released = release.Q
            if (released == null) {
                q73.S(scope, null, 0, cs2(sessionScope, null, 3), 3)
            } else {
                (released as c02).a()
                q73.S(scope, null, 0, cs2(sessionScope, null, 4), 3)
            }
        } catch (e: PointerEventTimeoutCancellationException) {
            return handleTimeout(pointer, release, waitTimeout)
        }
        return reportRelease(release)
    }

    /**
     * Only the pointer, release and timeout are needed after hs2.a resumes under label 3, so the
     * other spilled fields are cleared.
     */
    private fun handleTimeout(pointer: oq2, release: l62, waitTimeout: Long): Any? {
        pointerScope = pointer
        spillFirst = release
        spillSecond = null
        upRef = null
        timeout = waitTimeout
        label = 3
        if (hs2.a(pointer, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return finishTimeout(release)
    }

    private fun finishTimeout(release: l62): Any? {
        q73.S(scope, null, 0, cs2(sessionScope, null, 5), 3)
        return reportRelease(release)
    }

    /**
     * playerCall is invoked only when both a released event and the callback exist. The position
     * comes from c02.c wrapped in xp1.
     */
    private fun reportRelease(release: l62): Any? {
        val onTap = playerCall
        val released = release.Q
        if (released != null && onTap != null) {
            val position = (released as c02).c
            onTap.invoke(xp1(position))
        }
        return Unit
    }

    /**
     * The callback runs before the spilled fields are cleared. Label 6 then resumes straight into
     * finishCancel.
     */
    private fun handleCancel(pointer: oq2, release: l62): Any? {
        val onTap = playerCall
        if (onTap != null) {
            val position = (release.Q as c02).c
            onTap.invoke(xp1(position))
        }
        pointerScope = null
        spillFirst = null
        spillSecond = null
        label = 6
        if (hs2.a(pointer, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return finishCancel()
    }

    private fun finishCancel(): Any? {
        q73.S(scope, null, 0, cs2(sessionScope, null, 2), 3)
        return Unit
    }
}
