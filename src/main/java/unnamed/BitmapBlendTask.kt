/*
 * Runs a resumable coroutine body that captures an image, waits two frames, captures a second
 * image, blends the two into resultState and then animates animator from 0 to 1. The step field
 * records which suspension point the body resumes from, and loadedBitmap carries the first capture
 * across those resumptions. keyState prevents a repeat run for a key already handled, loadingFlag
 * marks a run in progress, and firstSlot exposes the first capture until the blend replaces it.
 * After the key check, any completion or thrown exception resets resultState to IdleState.NONE,
 * clears firstSlot and sets loadingFlag to false.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asAndroidBitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class BitmapBlendTask(
    val key: Any?,
    val scale: Float,
    val timestamp: Long,
    val blendMode: Int,
    val animator: Animator,
    val keyState: MutableState<Any?>,
    val loadingFlag: MutableState<Any?>,
    val loader: ViewCapture,
    val firstSlot: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Holds the first capture while the body is suspended, because locals do not survive a return
     * of COROUTINE_SUSPENDED.
     */
    var loadedBitmap: DeferredBitmap? = null
    /**
     * A value of 0 means a fresh start, and 1 to 6 names the suspension point being resumed from;
     * any other value raises an illegal-state error.
     */
    var step: Int = 0
    var scope: Any? = null

    /**
     * Copies every constructor value into a fresh instance with the new completion and stores
     * value as its scope, which invoke then starts with invokeSuspend(Unit).
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        val result = BitmapBlendTask(
            key, scale, timestamp, blendMode, animator, keyState, loadingFlag,
            loader, firstSlot, resultState, completion
        )
        result.scope = value
        return result
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(completion as Continuation<Any?>?, scope as CoroutineScope?) as BitmapBlendTask).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineScope = scope as CoroutineScope?
        val resumedAt = step
        val context = this.context
        val idle = IdleState.NONE
        val suspended = COROUTINE_SUSPENDED
        when (resumedAt) {
            0 -> {
                throwOnFailure(result)
                // When the key equals the last key handled, the body returns at once and leaves
                // every state untouched, including loadingFlag.
                if (key == keyState.value) return Unit
            }
            in 1..6 -> Unit
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            run sequence@{
                // The first capture is restored only when resuming at steps 2 to 4, because steps
                // 5 and 6 come after loadedBitmap is cleared.
                var previous: DeferredBitmap? = if (resumedAt in 2..4) loadedBitmap else null
                if (resumedAt <= 1) {
                    // While a load is already running the first image is left empty
                    if (resumedAt == 1 || !(loadingFlag.value as Boolean)) {
                        // A failed load also leaves the first image empty
                        val first: Any? = try {
                            if (resumedAt == 0) {
                                scope = coroutineScope
                                loadedBitmap = null
                                // Step is set before the capture, so a suspended capture later
                                // resumes in the else branch with its result.
                                step = 1
                                val loaded = loader.capture(this)
                                if (loaded === suspended) return suspended
                                loaded as DeferredBitmap?
                            } else {
                                throwOnFailure(result)
                                result as DeferredBitmap?
                            }
                        } catch (e: Throwable) {
                            Failure(e)
                        }
                        // A thrown capture becomes a Failure here, so the first image is null
                        // instead of the exception ending the run.
                        previous = if (first is Failure) null else first as DeferredBitmap?
                    }
                    // Publishing the first image, raising the flag and recording the key all
                    // happen before the frame waits, so a second run for the same key stops at the
                    // key check.
                    firstSlot.value = previous
                    loadingFlag.value = true
                    keyState.value = key
                    scope = coroutineScope
                    loadedBitmap = previous
                    step = 2
                    if (FrameClock.of(context).withFrameNanos(FrameCallback(4), this) === suspended) return suspended
                } else if (resumedAt == 2) {
                    throwOnFailure(result)
                }
                if (resumedAt <= 2) {
                    scope = coroutineScope
                    loadedBitmap = previous
                    step = 3
                    if (FrameClock.of(context).withFrameNanos(FrameCallback(4), this) === suspended) return suspended
                } else if (resumedAt == 3) {
                    throwOnFailure(result)
                }
                if (resumedAt <= 4) {
                    val second: Any? = try {
                        val loaded = if (resumedAt <= 3) {
                            scope = null
                            loadedBitmap = previous
                            step = 4
                            val value = loader.capture(this)
                            if (value === suspended) return suspended
                            value
                        } else {
                            throwOnFailure(result)
                            result
                        }
                        (loaded as DeferredBitmap).image.asAndroidBitmap()
                    } catch (e: Throwable) {
                        Failure(e)
                    }
                    // A failed second capture gives a null bitmap, which skips the blend below and
                    // goes straight to the reset.
                    val bitmap = (if (second is Failure) null else second) as Bitmap?
                    val previousBitmap: Bitmap? = if (previous != null) previous.image.asAndroidBitmap() else null
                    // Nothing to blend unless both images are available
                    if (previousBitmap == null || bitmap == null) return@sequence
                    // Both images are prepared with the same scale and timestamp before blendMode
                    // combines them.
                    resultState.value = BitmapBlender.blend(
                        BitmapBlender.prepare(previousBitmap, scale, timestamp),
                        BitmapBlender.prepare(bitmap, scale, timestamp),
                        blendMode,
                        scale,
                    )
                    firstSlot.value = null
                    scope = null
                    loadedBitmap = null
                    step = 5
                    // The animator first snaps to 0 and then animates to 1 over 900 ms with
                    // FastOutSlowInEasing.
                    if (animator.snapTo(this, 0.0f) === suspended) return suspended
                } else if (resumedAt == 5) {
                    throwOnFailure(result)
                }
                if (resumedAt <= 5) {
                    scope = null
                    loadedBitmap = null
                    step = 6
                    if (Animator.animateTo(animator, 1.0f, tween(900, easing = FastOutSlowInEasing), null, this, 12) === suspended) return suspended
                } else {
                    throwOnFailure(result)
                }
            }
        } catch (e: Throwable) {
            // Resetting before the rethrow means that cancellation during a frame wait, a capture
            // or the animation still clears loadingFlag for the next run.
            resultState.value = idle
            firstSlot.value = null
            loadingFlag.value = false
            throw e
        }
        // The normal finish also runs this reset when the blend is skipped because an image is
        // missing.
        resultState.value = idle
        firstSlot.value = null
        loadingFlag.value = false
        return Unit
    }
}
