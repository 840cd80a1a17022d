package unnamed

import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * mode is fixed by the constructor: 0 for the handler form, 1 for the holder form. payload holds
 * the handler or the holder to match.
 */
class PlaybackStarter : RestrictedSuspendLambda, Function2<Any?, Any?, Any?> {
    var state: Int = 0
    var pendingResult: Any? = null
    val mode: Int
    val scope: CoroutineScope
    val payload: Any?
    val callback: ((Any?) -> Any?)?
    val gestureScope: v02

    constructor(
        scope: CoroutineScope,
        callback: ((Any?) -> Any?)?,
        holder: l62,
        gestureScope: v02,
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
        gestureScope: v02,
        completion: Continuation<Any?>?,
    ) : super(completion) {
        mode = 0
        this.scope = scope
        payload = handler
        this.callback = callback
        this.gestureScope = gestureScope
    }

    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        when (mode) {
            0 -> {
                val instance = PlaybackStarter(scope, payload as Function3<Any?, Any?, Any?, Any?>, callback, gestureScope, completion)
                instance.pendingResult = value
                return instance
            }
            else -> {
                val instance = PlaybackStarter(scope, callback, payload as l62, gestureScope, completion)
                instance.pendingResult = value
                return instance
            }
        }
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(completion as Continuation<Any?>?, value as oq2?) as PlaybackStarter).invokeSuspend(Unit)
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
                    val pointerScope: oq2
                    val down: Any?
                    when (state) {
                        0 -> {
                            throwOnFailure(result)
                            pointerScope = pendingResult as oq2
                            // AttachJob is launched before waiting for the first down event.
                            q73.S(scope, null, 0, AttachJob(gestureScope, null, 0), 3)
                            // The pointer scope is kept so a resume at state 1 can still close it.
                            pendingResult = pointerScope
                            state = 1
                            down = Segments.await(pointerScope, this, 3)
                            if (down === suspended) return suspended
                        }
                        1 -> {
                            pointerScope = pendingResult as oq2
                            throwOnFailure(result)
                            down = result
                        }
                        else -> {
                            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    val seg = down as c02
                    seg.a()
                    val handler = payload as Function3<Any?, Any?, Any?, Any?>
                    // ReadyJob is launched only for a handler other than Segments.DEFAULT.
                    if (handler !== Segments.DEFAULT) {
                        q73.S(scope, null, 0, ReadyJob(handler, gestureScope, seg, null, 0), 3)
                    }
                    pendingResult = null
                    state = 2
                    released = Segments.close(pointerScope, PointerEventPass.Main, this)
                    if (released === suspended) return suspended
                }
                val end = released as c02?
                if (end == null) {
                    q73.S(scope, null, 0, ClosedJob(gestureScope, null, 0), 3)
                } else {
                    end.a()
                    q73.S(scope, null, 0, ClosedJob(gestureScope, null, 1), 3)
                    val pos = end.c
                    // In mode 0 the callback must be set whenever a final segment exists, or this
                    // throws.
                    callback!!.invoke(SeekPosition(pos))
                }
                return Unit
            }
            else -> {
                val released: Any?
                when (state) {
                    0 -> {
                        throwOnFailure(result)
                        val pointerScope = pendingResult as oq2
                        state = 1
                        released = Segments.close(pointerScope, PointerEventPass.Main, this)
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
                val seg = released as c02?
                if (seg != null) {
                    seg.a()
                    q73.S(scope, null, 0, ClosedJob(gestureScope, null, 6), 3)
                    callback?.invoke(SeekPosition(seg.c))
                    return Unit
                }
                q73.S(scope, null, 0, ClosedJob(gestureScope, null, 7), 3)
                if (callback != null) {
                    // The position is taken from the holder's segment, because the released one is
                    // null on this path.
                    val pos = ((payload as l62).Q as c02).c
                    callback.invoke(SeekPosition(pos))
                    return Unit
                }
                // Without a callback this mode returns null instead of Unit.
                return null
            }
        }
    }
}
