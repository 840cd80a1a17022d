/*
 * Runs one press gesture inside a pointer-input scope as a hand-written coroutine state machine,
 * in one of two modes chosen by the constructor. Mode 0 launches a ResetJob, waits for the first
 * down, consumes it, launches a PressJob for a real handler, then waits for release; mode 1 only
 * waits for release. Either way, the release or its absence picks a ReleaseJob, and the callback
 * receives a position. invoke builds a fresh instance through create, so each gesture starts at
 * state 0. Each suspension returns COROUTINE_SUSPENDED and is later resumed through invokeSuspend
 * with the awaited value.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * mode is fixed by the constructor: 0 for the handler form, 1 for the holder form. payload holds
 * the handler or the holder to match.
 */
class TapPressCoroutine : RestrictedSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point: 0 before the first step, 1 while waiting for the down in mode 0 or for the
     * release in mode 1, and 2 while waiting for the release in mode 0; any other value ends in
     * illegalState.
     */
    var state: Int = 0
    /**
     * Holds the value handed to create, the AwaitPointerEventScope, until the code after a
     * suspension needs it; mode 0 clears it once the down is handled.
     */
    var pendingResult: Any? = null
    val mode: Int
    val scope: CoroutineScope
    val payload: Any?
    val callback: ((Any?) -> Any?)?
    val gestureScope: PressGestureScope

    constructor(
        scope: CoroutineScope,
        callback: ((Any?) -> Any?)?,
        holder: ObjectRef,
        gestureScope: PressGestureScope,
        completion: Continuation<Any?>?,
    ) : super(completion) {
        mode = 1
        this.scope = scope
        this.callback = callback
        payload = holder
        this.gestureScope = gestureScope
    }

    constructor(
        scope: CoroutineScope,
        handler: Function3<Any?, Any?, Any?, Any?>,
        callback: ((Any?) -> Any?)?,
        gestureScope: PressGestureScope,
        completion: Continuation<Any?>?,
    ) : super(completion) {
        mode = 0
        this.scope = scope
        payload = handler
        this.callback = callback
        this.gestureScope = gestureScope
    }

    /**
     * Copies the captured scope, payload, callback and gesture scope into a new instance whose
     * state is 0, so a reused lambda never continues an earlier run; value is parked in
     * pendingResult for state 0 to read.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        when (mode) {
            0 -> {
                val instance = TapPressCoroutine(scope, payload as Function3<Any?, Any?, Any?, Any?>, callback, gestureScope, completion)
                instance.pendingResult = value
                return instance
            }
            else -> {
                val instance = TapPressCoroutine(scope, callback, payload as ObjectRef, gestureScope, completion)
                instance.pendingResult = value
                return instance
            }
        }
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Starts the fresh instance with Unit as result; a first argument that is not an
        // AwaitPointerEventScope throws ClassCastException here.
        return (create(completion as Continuation<Any?>?, value as AwaitPointerEventScope?) as TapPressCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (mode) {
            0 -> {
                val released: Any?
                if (state == 2) {
                    throwOnFailure(result)
                    released = result
                } else {
                    val pointerScope: AwaitPointerEventScope
                    val down: Any?
                    when (state) {
                        0 -> {
                            throwOnFailure(result)
                            pointerScope = pendingResult as AwaitPointerEventScope
                            // ResetJob is launched before waiting for the first down event.
                            CoroutineLauncher.launch(scope, null, 0, ResetJob(gestureScope, null, 0), 3)
                            // The pointer scope is kept so a resume at state 1 can still close it.
                            pendingResult = pointerScope
                            state = 1
                            // If awaitFirstDown suspends, this call returns now, and the next
                            // resume arrives at state 1 with the down as result.
                            down = TapGestureDetector.awaitFirstDown(pointerScope, this, 3)
                            if (down === suspended) return suspended
                        }
                        1 -> {
                            pointerScope = pendingResult as AwaitPointerEventScope
                            throwOnFailure(result)
                            down = result
                        }
                        else -> {
                            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    val seg = down as PointerInputChange
                    seg.consume()
                    val handler = payload as Function3<Any?, Any?, Any?, Any?>
                    // PressJob is launched only for a handler other than TapGestureDetector.NO_PRESS_GESTURE.
                    if (handler !== TapGestureDetector.NO_PRESS_GESTURE) {
                        CoroutineLauncher.launch(scope, null, 0, PressJob(handler, gestureScope, seg, null, 0), 3)
                    }
                    // The wait below gets pointerScope directly, and the state-2 path never reads
                    // pendingResult.
                    pendingResult = null
                    state = 2
                    released = TapGestureDetector.waitForUpOrCancellation(pointerScope, PointerEventPass.Main, this)
                    if (released === suspended) return suspended
                }
                // A null release launches the ReleaseJob with 0 and skips the callback; a non-null
                // change is consumed, launches the ReleaseJob with 1 and passes its position.
                val end = released as PointerInputChange?
                if (end == null) {
                    CoroutineLauncher.launch(scope, null, 0, ReleaseJob(gestureScope, null, 0), 3)
                } else {
                    end.consume()
                    CoroutineLauncher.launch(scope, null, 0, ReleaseJob(gestureScope, null, 1), 3)
                    val pos = end.position
                    // In mode 0 the callback must be set whenever a final segment exists, or this
                    // throws.
                    callback!!.invoke(BoxedOffset(pos))
                }
                return Unit
            }
            else -> {
                // Mode 1 has no down step: state 0 goes straight to the release wait, and state 1
                // takes the release from result.
                val released: Any?
                when (state) {
                    0 -> {
                        throwOnFailure(result)
                        val pointerScope = pendingResult as AwaitPointerEventScope
                        state = 1
                        released = TapGestureDetector.waitForUpOrCancellation(pointerScope, PointerEventPass.Main, this)
                        if (released === suspended) return suspended
                    }
                    1 -> {
                        throwOnFailure(result)
                        released = result
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // A release is consumed, launches the ReleaseJob with 6 and reports its own
                // position; the callback is optional here.
                val seg = released as PointerInputChange?
                if (seg != null) {
                    seg.consume()
                    CoroutineLauncher.launch(scope, null, 0, ReleaseJob(gestureScope, null, 6), 3)
                    callback?.invoke(BoxedOffset(seg.position))
                    return Unit
                }
                CoroutineLauncher.launch(scope, null, 0, ReleaseJob(gestureScope, null, 7), 3)
                if (callback != null) {
                    // The position is taken from the holder's segment, because the released one is
                    // null on this path.
                    val pos = ((payload as ObjectRef).element as PointerInputChange).position
                    callback.invoke(BoxedOffset(pos))
                    return Unit
                }
                // Without a callback this mode returns null instead of Unit.
                return null
            }
        }
    }
}
