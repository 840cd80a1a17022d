/*
 * Remembers the states that BitmapBlendTask reads and writes: keyState for the key whose content
 * is shown, firstSlot for the frozen picture, resultState for the blended bitmap, animator for the
 * fade, and groesse for the box size. The box draws the content for keyState first, then the
 * frozen picture, then the blend on top.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.PorterDuff
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import kotlinx.coroutines.CoroutineScope

/**
 * Shows [inhalt] for [ziel]; when [ziel] changes, BitmapBlendTask freezes a picture of the old
 * screen, lets the new one compose under it and fades the blend of both out over 900 ms.
 */
@Composable
fun <T> Ueberblendung(ziel: T, inhalt: @Composable (T) -> Unit) {
    val view = LocalView.current
    val loader = remember(view) { ViewCapture(view) }
    val animator = remember { Animator(0f) }
    // inhalt reads keyState rather than ziel, so a new key reaches the content only once the task
    // writes it; the first composition shows ziel at once.
    val keyState = remember { mutableStateOf<Any?>(ziel) }
    val loadingFlag = remember { mutableStateOf<Any?>(false) }
    val firstSlot = remember { mutableStateOf<Any?>(null) }
    val resultState = remember { mutableStateOf<Any?>(IdleState.NONE) }
    // Width goes into the high 32 bits and height into the low ones, so 1080 by 1920 gives (1080
    // shl 32) or 1920; the task gets the value current when the effect restarts for a new ziel.
    val groesse = remember { mutableStateOf<Any?>(0L) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(ziel, block = BitmapBlendTask(
        ziel, 0.5f, groesse.value as Long, PorterDuff.Mode.SCREEN.ordinal, animator, keyState, loadingFlag,
        loader, firstSlot, resultState, null,
    ) as suspend CoroutineScope.() -> Unit)
    Box(Modifier.fillMaxSize().onSizeChanged { groesse.value = (it.width.toLong() shl 32) or it.height.toLong() }) {
        @Suppress("UNCHECKED_CAST")
        inhalt(keyState.value as T)
        // The frozen and the blended picture stay out of the loader's captures of the routed content.
        val ohneAufnahme = Modifier.drawWithContent { if (!loader.nimmtAuf) drawContent() }
        (firstSlot.value as DeferredBitmap?)?.let { Image(it.image, null, Modifier.fillMaxSize().then(ohneAufnahme)) }
        (resultState.value as? Bitmap)?.let {
            // The blend is opaque while the animator is at 0 and invisible at 1; IdleState.NONE is
            // no Bitmap, so nothing is drawn before the task stores one.
            Image(it.asImageBitmap(), null, Modifier.fillMaxSize().testTag("Ueberblendung").graphicsLayer { alpha = 1f - animator.real.value }.then(ohneAufnahme))
        }
    }
}
