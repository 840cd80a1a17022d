/*
 * Turns the transition's suspending steps into calls that take a continuation and return either
 * their result or COROUTINE_SUSPENDED. Each step wraps the real Compose or View call in a suspend
 * lambda and starts it through resumeIn, which runs it on the calling thread up to its first
 * suspension.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Bridges under the names BitmapBlendTask uses, each doing the real thing through Compose.

@Suppress("UNCHECKED_CAST")
private fun <T> (suspend () -> T).resumeIn(completion: Any?): Any? =
    startCoroutineUninterceptedOrReturn(completion as Continuation<T>)

/** The transition's Animatable: snapTo, and animateTo with the defaults the mask names. */
class Animator(initial: Float) {
    val real = Animatable(initial)

    fun snapTo(completion: Any?, target: Float): Any? = suspend { real.snapTo(target) }.resumeIn(completion)

    companion object {
        // Suspends until the animation ends and completes with its AnimationResult; a later
        // animateTo or snapTo on the same Animatable cancels it.
        fun animateTo(animator: Animator, target: Float, spec: AnimationSpec<Float>, velocity: Float?, completion: Any?, mask: Int): Any? =
            suspend { animator.real.animateTo(target, spec) }.resumeIn(completion)
    }
}

/** Captures what [view] shows: capture draws it into an image, while nimmtAuf keeps the transition's own pictures out. */
class ViewCapture(private val view: View) {
    var nimmtAuf = false

    fun capture(completion: Any?): Any? = suspend {
        // view.width and view.height must be above zero, or createBitmap throws
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        nimmtAuf = true
        // The finally clears nimmtAuf even when draw throws, so the flag is true only while this
        // draw runs.
        try { view.draw(android.graphics.Canvas(bitmap)) } finally { nimmtAuf = false }
        DeferredBitmap(bitmap.asImageBitmap())
    }.resumeIn(completion)
}

/** The frame clock of a coroutine context; withFrameNanos waits for the next frame. */
class FrameClock(val context: CoroutineContext) {
    /**
     * context must carry a MonotonicFrameClock, or monotonicFrameClock throws
     * IllegalStateException; the call completes once onFrame has run for the next frame.
     */
    @OptIn(ExperimentalComposeApi::class)
    fun withFrameNanos(onFrame: FrameCallback, completion: Any?): Any? = suspend { context.monotonicFrameClock.withFrameNanos(onFrame) }.resumeIn(completion)

    companion object {
        fun of(context: CoroutineContext) = FrameClock(context)
    }
}

/** A frame callback; kind 4 does nothing but mark the frame. */
class FrameCallback(val kind: Int) : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) = Unit
}
