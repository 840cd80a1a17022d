/*
 * Hosts the whole UI. The view model's current screen is collected and passed to Ueberblendung,
 * which shows it through Router. All activity-result launchers are registered here, and screens
 * reach them only indirectly: the scanner through onAction, the file picker through onSelect, and
 * the camera by a non-null value in the view model's kameraFuer. Each result returns to the view
 * model through codeGescannt, anhangSenden or fotoErhalten. A snackbar host drawn over the screen
 * shows the view model's one-shot messages.
 */
package unnamed

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlin.Unit

/**
 * The app's root: dark theme, the screen router over the view model's current screen, the
 * view model's messages, and the activity-result launchers the screens hand their actions to
 * (scanner, file picker, camera).
 */
@Composable
fun KiriRoot(vm: KiriViewModel) {
    MaterialTheme(colorScheme = KiriFarben) {
        Surface(Modifier.fillMaxSize(), color = Hintergrund, contentColor = Ueberschrift) {
            // Every new value of screenState recomposes this root, and with it the router.
            val screen by vm.screenState.collectAsState()

            // A cancelled scan yields null contents, so codeGescannt only ever receives a scanned
            // string.
            val scanner = rememberLauncherForActivityResult(ScanContract()) { ergebnis ->
                ergebnis.contents?.let { vm.codeGescannt(it) }
            }
            // The chat the file picker was opened for; kept across the trip to the picker.
            val anhangFuer = rememberSaveable { mutableStateOf<Long?>(null) }
            // Nothing is sent if the picker was cancelled (null uri) or no chat was recorded.
            // Because anhangFuer is saveable, the chat id survives the activity being recreated
            // while the picker is open.
            val dateiWahl = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                val chatId = anhangFuer.value
                if (uri != null && chatId != null) vm.anhangSenden(chatId, uri)
            }
            // The preview Bitmap, or null on cancel, always goes to fotoErhalten, so the view
            // model learns the camera trip has ended either way.
            val kamera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bild ->
                vm.fotoErhalten(bild)
            }
            // The app declares CAMERA, so the camera intent needs it granted: asked for first, refused ends the trip.
            val kameraErlaubnis = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ja ->
                if (ja) kamera.launch(null) else vm.fotoErhalten(null)
            }
            // The LaunchedEffect keyed on kameraFuer restarts only when the value changes. A new
            // request with the same non-null value as before therefore does not ask for the
            // permission again until the value has changed in between.
            val kameraFuer by vm.kameraFuer.collectAsState()
            LaunchedEffect(kameraFuer) {
                if (kameraFuer != null) kameraErlaubnis.launch(Manifest.permission.CAMERA)
            }

            // Keyed on scanner, so the callback keeps its identity across recompositions. The scan
            // prompt text is set, the beep is off and the orientation is not locked. The function
            // returns Unit as its result.
            val onAction = remember(scanner) {
                object : Function0 {
                    override fun invoke(): Any? {
                        scanner.launch(ScanOptions().setPrompt("Kiri-Code scannen").setBeepEnabled(false).setOrientationLocked(false))
                        return Unit
                    }
                }
            }
            val onSelect = remember(dateiWahl) {
                { chatId: Any? ->
                    anhangFuer.value = chatId as Long
                    dateiWahl.launch("*/*")
                    Unit
                }
            }

            // Meldungen is drawn after the router, so the snackbar sits above whatever screen is
            // shown.
            Box(Modifier.fillMaxSize()) {
                Ueberblendung(screen) { Router(vm, it, onAction, onSelect) }

                Meldungen(vm, Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

/** ContentLambda kind 3: the screen router. */
@Composable
fun Router(vm: KiriViewModel, screen: Screen, onAction: Function0, onSelect: (Any?) -> Any?) {
    // A new ContentLambda is built on every composition and invoked with the screen and the
    // current composer wrapped in Composer. Screen selection happens inside it.
    ContentLambda(vm, onAction, onSelect).invoke(screen, Composer(currentComposer), 0)
}

/** Shows the view model's message as a snackbar, then clears it. */
@Composable
private fun Meldungen(vm: KiriViewModel, modifier: Modifier) {
    // The effect is keyed on the message. showSnackbar suspends until the snackbar is dismissed or
    // times out, and then the message is cleared. A new message arriving meanwhile restarts the
    // effect, which cancels the snackbar currently showing. Clearing to null restarts the effect
    // too, but it returns at once. Because of the reset, repeating the same text shows it again.
    val meldung by vm.messageState.collectAsState()
    val host = remember { SnackbarHostState() }
    LaunchedEffect(meldung) {
        val text = meldung ?: return@LaunchedEffect
        host.showSnackbar(text)
        vm.messageState.value = null
    }
    // The host is padded 16dp from the bottom edge it is aligned to.
    SnackbarHost(host, modifier.padding(16.dp))
}
