/*
 * Detects a press and a tap on one pointer, as a suspending lambda run under a pointer-event scope
 * and written out as an explicit state machine. Each run waits for the first down and consumes it.
 * It then launches ResetJob in scope, plus PressJob when a press callback was supplied, and waits
 * for the up under a timeout. When the wait ends, a ReleaseJob whose number differs by path is
 * launched, and onTap receives the release position if there is one. invoke builds a fresh
 * instance per gesture through create and starts it at label 0; resumes re-enter invokeSuspend,
 * which restores the saved fields for the current label.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * A pointer state machine. Label 1 waits for the first down, label 2 waits for the up, labels 3
 * and 6 finish through TapGestureDetector.consumeUntilUp, and label 5 waits under the stored
 * timeout. Every suspension saves what its resume branch reads back.
 */
class TapGestureCoroutine(
    @JvmField val scope: CoroutineScope,
    @JvmField val onPress: Function3<Any?, Any?, Any?, Any?>,
    @JvmField val onTap: ((Any?) -> Any?)?,
    @JvmField val pressScope: PressGestureScope,
    completion: Continuation<Any?>?,
) : RestrictedSuspendLambda(completion), Function2<Any?, Any?, Any?> {

    /**
     * spillFirst holds the first down on the label 2 path and the release ref on the label 3 and 5
     * paths.
     */
    @JvmField var spillFirst: Any? = null
    @JvmField var spillSecond: Any? = null
    /**
     * On the label 2 path upRef holds the same pending ref as spillSecond.
     */
    @JvmField var upRef: ObjectRef? = null
    /**
     * timeout is read back by the label 2 and 4 branches and handed on to the handlers they call.
     */
    @JvmField var timeout: Long = 0L
    /**
     * label selects the branch in invokeSuspend; 0 starts a fresh run.
     */
    @JvmField var label = 0
    /**
     * pointerScope holds the receiver given to create and is saved again before each suspension.
     */
    @JvmField var pointerScope: Any? = null

    /**
     * The new instance carries the same scope and callbacks, so every invocation starts at label 0
     * with empty spill fields.
     */
    override fun create(completion: Continuation<Any?>?, receiver: Any?): Continuation<Any?> {
        val onTap = this.onTap
        val press = this.pressScope
        val coroutine = TapGestureCoroutine(scope, onPress, onTap, press, completion)
        coroutine.pointerScope = receiver
        return coroutine
    }

    /**
     * The first step runs immediately, with Unit as the resume value.
     */
    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val pointer = receiver as AwaitPointerEventScope?
        return (create(continuation as Continuation<Any?>?, pointer) as TapGestureCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val onPress = this.onPress
        val onTap = this.onTap
        val press = pressScope
        val suspended = COROUTINE_SUSPENDED
        val pointer: AwaitPointerEventScope
        val down: Any?
        when (label) {
            0 -> {
                throwOnFailure(resumeValue)
                pointer = pointerScope as AwaitPointerEventScope
                pointerScope = pointer
                // label is set before the call, because a suspended awaitFirstDown resumes through
                // invokeSuspend, and the branch there is chosen by label.
                label = 1
                down = TapGestureDetector.awaitFirstDown(pointer, this, 3)
                if (down === suspended) {
                    return suspended
                }
            }
            1 -> {
                pointer = pointerScope as AwaitPointerEventScope
                throwOnFailure(resumeValue)
                down = resumeValue
            }
            2 -> {
                val waitTimeout = timeout
                val pending = upRef!!
                val release = spillSecond as ObjectRef
                val resumedPointer = pointerScope as AwaitPointerEventScope
                // A timeout that ends the wait is caught when throwOnFailure rethrows it, and is
                // routed to handleTimeout with the restored fields.
                val up = try {
                    throwOnFailure(resumeValue)
                    resumeValue
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleTimeout(resumedPointer, release, waitTimeout)
                }
                return handleUp(resumedPointer, pending, release, up, waitTimeout)
            }
            3 -> {
                val release = spillFirst as ObjectRef
                throwOnFailure(resumeValue)
                return finishTimeout(release)
            }
            4 -> {
                val waitTimeout = timeout
                val release = spillFirst as ObjectRef
                val resumedPointer = pointerScope as AwaitPointerEventScope
                throwOnFailure(resumeValue)
                // A null second down ends the gesture with onTap at the release position. A
                // non-null one launches the reset job and, when a press callback was supplied, the
                // press job, then waits under the stored timeout.
                val secondDown = resumeValue as PointerInputChange?
                if (secondDown == null) {
                    if (onTap != null) {
                        val position = (release.element as PointerInputChange).position
                        onTap.invoke(BoxedOffset(position))
                    }
                    return Unit
                }
                CoroutineLauncher.launch(scope, null, 0, ResetJob(press, null, 2), 3)
                // NO_PRESS_GESTURE is compared by identity, and the PressJob is launched only when a
                // different callback was supplied.
                if (onPress !== TapGestureDetector.NO_PRESS_GESTURE) {
                    CoroutineLauncher.launch(scope, null, 0, PressJob(onPress, press, secondDown, null, 2), 3)
                }
                try {
                    // The fields and the label are saved after ds2 has built the block and just
                    // before withTimeout may suspend.
                    val block = ds2(this.scope, this.onTap, release, press, null)
                    pointerScope = resumedPointer
                    spillFirst = release
                    spillSecond = secondDown
                    label = 5
                    if (resumedPointer.withTimeout(waitTimeout, block, this) === suspended) {
                        return suspended
                    }
                    // A withTimeout that completes without suspending ends the gesture with Unit.
                    return Unit
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleCancel(resumedPointer, release)
                }
            }
            5 -> {
                val release = spillFirst as ObjectRef
                val resumedPointer = pointerScope as AwaitPointerEventScope
                try {
                    throwOnFailure(resumeValue)
                    return Unit
                } catch (e: PointerEventTimeoutCancellationException) {
                    return handleCancel(resumedPointer, release)
                }
            }
            6 -> {
                throwOnFailure(resumeValue)
                return finishCancel()
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // The first down is consumed before the press jobs are launched.
        val first = down as PointerInputChange
        first.consume()
        CoroutineLauncher.launch(scope, null, 0, ResetJob(press, null, 1), 3)
        if (onPress !== TapGestureDetector.NO_PRESS_GESTURE) {
            CoroutineLauncher.launch(scope, null, 0, PressJob(onPress, press, first, null, 1), 3)
        }
        // The same ObjectRef is spilled as spillSecond and upRef, so the label 2 branch can restore it
        // as both pending and release.
        val pending = ObjectRef()
        val up = try {
            val block = es2(null)
            pointerScope = pointer
            spillFirst = first
            spillSecond = pending
            upRef = pending
            // This equals Long.MAX_VALUE / 2. The same value is passed to every handler on this
            // path so a resume restores it from timeout.
            timeout = 4611686018427387903L
            // The label and every spill field are set before withTimeout, so a resume at label 2
            // finds the pointer, the first down, the pending ref and the timeout.
            label = 2
            val result = pointer.withTimeout(4611686018427387903L, block, this)
            if (result === suspended) {
                return suspended
            }
            result
        } catch (e: PointerEventTimeoutCancellationException) {
            return handleTimeout(pointer, pending, 4611686018427387903L)
        }
        // When nothing suspended, the up result is handled directly, with the same ref passed as
        // both pending and release.
        return handleUp(pointer, pending, pending, up, 4611686018427387903L)
    }

    // Stores the result of waiting for the up event and consumes it when present.
    private fun handleUp(pointer: AwaitPointerEventScope, pending: ObjectRef, release: ObjectRef, up: Any?, waitTimeout: Long): Any? {
        // On the first pass pending and release are the same object, so the value written here is
        // read straight back. A null result emits ReleaseJob with 3. Otherwise the event is consumed and
        // ReleaseJob gets 4.
        try {
            pending.element = up
            val released = release.element
            if (released == null) {
                CoroutineLauncher.launch(scope, null, 0, ReleaseJob(pressScope, null, 3), 3)
            } else {
                (released as PointerInputChange).consume()
                CoroutineLauncher.launch(scope, null, 0, ReleaseJob(pressScope, null, 4), 3)
            }
        } catch (e: PointerEventTimeoutCancellationException) {
            return handleTimeout(pointer, release, waitTimeout)
        }
        // reportRelease then reads the same ref: a stored change leads to onTap with its position,
        // and a null leaves onTap uncalled.
        return reportRelease(release)
    }

    /**
     * Only the pointer, release and timeout are needed after consumeUntilUp resumes under label 3,
     * so the other spilled fields are cleared.
     */
    private fun handleTimeout(pointer: AwaitPointerEventScope, release: ObjectRef, waitTimeout: Long): Any? {
        pointerScope = pointer
        spillFirst = release
        spillSecond = null
        upRef = null
        timeout = waitTimeout
        label = 3
        // If consumeUntilUp suspends, the resume lands at label 3, which calls finishTimeout with
        // the saved release ref.
        if (TapGestureDetector.consumeUntilUp(pointer, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return finishTimeout(release)
    }

    private fun finishTimeout(release: ObjectRef): Any? {
        // ReleaseJob with 5 is launched before onTap is considered, on both the direct and the
        // resumed path.
        CoroutineLauncher.launch(scope, null, 0, ReleaseJob(pressScope, null, 5), 3)
        return reportRelease(release)
    }

    /**
     * onTap is invoked only when both a released event and the callback exist. The position
     * comes from PointerInputChange.position wrapped in BoxedOffset.
     */
    private fun reportRelease(release: ObjectRef): Any? {
        val onTap = this.onTap
        val released = release.element
        if (released != null && onTap != null) {
            val position = (released as PointerInputChange).position
            onTap.invoke(BoxedOffset(position))
        }
        return Unit
    }

    /**
     * The callback runs before the spilled fields are cleared. Label 6 then resumes straight into
     * finishCancel.
     */
    private fun handleCancel(pointer: AwaitPointerEventScope, release: ObjectRef): Any? {
        val onTap = this.onTap
        if (onTap != null) {
            // The cast requires release.element to hold a PointerInputChange whenever onTap is
            // set.
            val position = (release.element as PointerInputChange).position
            onTap.invoke(BoxedOffset(position))
        }
        // Label 6 reads none of these fields, so they are dropped before suspending.
        pointerScope = null
        spillFirst = null
        spillSecond = null
        label = 6
        if (TapGestureDetector.consumeUntilUp(pointer, this) === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return finishCancel()
    }

    private fun finishCancel(): Any? {
        // Finishing this way only launches ReleaseJob with 2; onTap is not called again after
        // consumeUntilUp.
        CoroutineLauncher.launch(scope, null, 0, ReleaseJob(pressScope, null, 2), 3)
        return Unit
    }
}
