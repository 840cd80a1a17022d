package unnamed

import android.graphics.Bitmap
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Bridges under the names BitmapBlendTask uses, each doing the real thing through Compose.

@Suppress("UNCHECKED_CAST")
private fun <T> (suspend () -> T).resumeIn(completion: Any?): Any? =
    startCoroutineUninterceptedOrReturn(completion as Continuation<T>)

/** The transition's Animatable: e = snapTo, c = animateTo with the defaults the mask names. */
class hb(initial: Float) {
    val real = Animatable(initial)

    fun e(completion: Any?, target: Float): Any? = suspend { real.snapTo(target) }.resumeIn(completion)

    companion object {
        fun c(animator: hb, target: Float, spec: AnimationSpec<Float>, velocity: Float?, completion: Any?, mask: Int): Any? =
            suspend { animator.real.animateTo(target, spec) }.resumeIn(completion)
    }
}

/** Captures what [view] shows: l draws it into an image, while nimmtAuf keeps the transition's own pictures out. */
class uv0(private val view: View) {
    var nimmtAuf = false

    fun l(completion: Any?): Any? = suspend {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        nimmtAuf = true
        try { view.draw(android.graphics.Canvas(bitmap)) } finally { nimmtAuf = false }
        DeferredBitmap(bitmap.asImageBitmap())
    }.resumeIn(completion)
}

/** The frame clock of a coroutine context; K waits for the next frame. */
class ke(val context: CoroutineContext) {
    @OptIn(ExperimentalComposeApi::class)
    fun K(onFrame: iw, completion: Any?): Any? = suspend { context.monotonicFrameClock.withFrameNanos(onFrame) }.resumeIn(completion)

    companion object {
        fun t(context: CoroutineContext) = ke(context)
    }
}

/** A frame callback; kind 4 does nothing but mark the frame. */
class iw(val kind: Int) : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) = Unit
}

object vf1 {
    /** tween with the delay defaulted (mask 2). */
    fun P(durationMillis: Int, mask: Int, easing: Easing): AnimationSpec<Float> = tween(durationMillis, easing = easing)
}

object xi0 {
    @JvmField val b: Easing = FastOutSlowInEasing
}

object a7 {
    fun q(image: DeferredBitmap): Bitmap = image.image.asAndroidBitmap()
}
