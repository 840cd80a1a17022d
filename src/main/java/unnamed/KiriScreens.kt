/*
 * Builds the pages outside the chat screens: first-run profile creation, the own invitation as a
 * QR code, confirmation of a scanned invitation, the home list with its add-contact sheet, and the
 * settings. Each page reads view-model StateFlows with collectAsState and reports user actions
 * back as view-model calls. Where a page has a back arrow, the system back is routed to the same
 * zurueck call. Seite and Abschnitt give the shared page and card frames. Chat rows, the sheet
 * content, the name editor and the update area are drawn by ContentLambda and ChatListItemContent
 * objects chosen by a kind number.
 */
package unnamed

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder
import kotlin.Unit

// The screens the router (ContentLambda kind 3) shows besides those of ChatScreens.kt.

@Composable
private fun Seite(titel: String, zurueck: (() -> Unit)?, inhalt: @Composable ColumnScope.() -> Unit) {
    // The background is drawn first, so it also fills the space under the system bars. The inset
    // padding comes before the 20/12dp content padding, so content never slides under the bars.
    Column(
        Modifier
            .fillMaxSize()
            .background(Hintergrund)
            .statusLeisteAbstand()
            .navigationsLeisteAbstand()
            .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Pages with a way back show the arrow; StartSeite passes null because there is no
            // page before it.
            if (zurueck != null) {
                IconKnopf("Zur\u00fcck", Icons.AutoMirrored.Filled.ArrowBack, groesse = 40, onClick = zurueck)
                Spacer(Modifier.width(12.dp))
            }
            Text(titel, color = Ueberschrift, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(20.dp))
        inhalt()
    }
}

/** Start without a profile: a name and the button that creates the profile. */
@Composable
fun StartSeite(vm: KiriViewModel = viewModel()) {
    val loadingFlag by vm.loadingFlag.collectAsState()
    // rememberSaveable keeps the typed name across rotation and process recreation.
    var name by rememberSaveable { mutableStateOf("") }
    Seite("Willkommen bei Kiri", null) {
        Hinweis("W\u00e4hle den Namen, den deine Kontakte sehen.")
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Dein Name") },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
        )
        Spacer(Modifier.height(16.dp))
        // The name is passed exactly as typed, untrimmed and possibly empty. While loadingFlag is
        // true the button is disabled, so one profile request runs at a time from this screen.
        PillenKnopf("Profil erstellen", Modifier.fillMaxWidth(), !loadingFlag) { vm.profilErstellen(name) }
    }
}

/** The own invitation as a QR code and as text, for the other side to scan. */
@Composable
fun EigenerCode(vm: KiriViewModel) {
    // The system back and the header arrow both call zurueck, so both leave the page the same way.
    BackHandler { vm.zurueck() }
    val code by vm.einladung.collectAsState()
    Seite("Mein Code", { vm.zurueck() }) {
        Hinweis("Lass dein Gegen\u00fcber diesen Code mit Kiri scannen.")
        Spacer(Modifier.height(20.dp))
        val aktuell = code
        // Until the view model has produced the invitation, a placeholder stands in for both the
        // QR code and the text.
        if (aktuell == null) {
            Text("Code wird erstellt \u2026", color = Gedaempft)
        } else {
            // The bitmap is cached per code text, so the 512-pixel encoding runs only when the
            // code changes, not on every recomposition.
            val bild = remember(aktuell) { qrBild(aktuell, 512).asImageBitmap() }
            // The white background is drawn before the 12dp padding, which leaves a white border
            // around the code inside the 260dp box. FilterQuality.None keeps the module edges
            // sharp when the 512-pixel bitmap is scaled to 260dp.
            Image(
                bild,
                contentDescription = "QR-Code",
                modifier = Modifier.align(Alignment.CenterHorizontally).size(260.dp).background(Color.White).padding(12.dp),
                filterQuality = FilterQuality.None,
            )
            Spacer(Modifier.height(16.dp))
            // SelectionContainer lets the user copy the invitation text.
            SelectionContainer { Text(aktuell, color = Ueberschrift, fontSize = 13.sp) }
        }
    }
}

/** A QR code of [text] as a black-on-white bitmap of [groesse] pixels (ZXing). */
fun qrBild(text: String, groesse: Int): Bitmap =
    BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, groesse, groesse, mapOf(EncodeHintType.MARGIN to 1))

/** A scanned invitation: confirm to become contacts. */
@Composable
fun GescannterCode(vm: KiriViewModel, screen: ScannedCodeScreen) {
    // Back, the arrow and Abbrechen all call zurueck, so leaving never accepts the invitation.
    BackHandler { vm.zurueck() }
    val loadingFlag by vm.loadingFlag.collectAsState()
    Seite("Kontakt hinzuf\u00fcgen", { vm.zurueck() }) {
        Hinweis("Gescannter Code:")
        Spacer(Modifier.height(8.dp))
        Text(screen.code, color = Ueberschrift, fontSize = 13.sp)
        Spacer(Modifier.height(20.dp))
        // The raw scanned text goes to einladungAnnehmen without checks here. The button is
        // disabled while loadingFlag is set.
        PillenKnopf("Annehmen", Modifier.fillMaxWidth(), !loadingFlag) { vm.einladungAnnehmen(screen.code) }
        TextButton(onClick = { vm.zurueck() }, modifier = Modifier.fillMaxWidth()) { Text("Abbrechen", color = Gedaempft) }
    }
}

/** Home: the chat rows, the way to the settings, and the add-contact sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Uebersicht(vm: KiriViewModel, onScan: Function0, onSelect: (Any?) -> Any?) {
    // blatt uses plain remember, so an open sheet is closed again after the activity is recreated.
    val chats by vm.chats.collectAsState()
    val blatt = remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxSize()
            .background(Hintergrund)
            .statusLeisteAbstand()
            .navigationsLeisteAbstand()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Kiri", color = Ueberschrift, fontSize = 28.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconKnopf("Kamera", Icons.Filled.CameraAlt, groesse = 40) { vm.kameraOeffnen() }
            Spacer(Modifier.width(8.dp))
            IconKnopf("Einstellungen", Icons.Filled.Settings, groesse = 40) { vm.zeigeEinstellungen() }
        }
        Spacer(Modifier.height(16.dp))
        // The hint is shown above the LazyColumn, which stays in place even when empty, so the add
        // button keeps its position at the bottom.
        if (chats.isEmpty()) {
            Hinweis("Noch keine Kontakte. F\u00fcge jemanden hinzu, den du pers\u00f6nlich triffst.")
        }
        // The list is captured once, so the item count and every row read the same snapshot during
        // this composition.
        val liste = chats
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Rows are addressed by index with no stable key, so they are identified by position.
            // Each row builds a ChatListItemContent with the whole list, the view model and kind
            // 1, then invokes it with its index.
            items(liste.size) { index -> ChatListItemContent(liste, vm, 1).invoke(this, index, Composer(currentComposer), 0) }
        }
        Spacer(Modifier.height(12.dp))
        // The button only opens the sheet; the scanning itself starts from the sheet's content.
        PillenKnopf("Kontakt hinzuf\u00fcgen", Modifier.fillMaxWidth()) { blatt.value = true }
    }
    // The sheet is placed outside the Column so it overlays the whole page. Dismissing it resets
    // blatt, and the sheet content gets blatt itself, so it can close the sheet too. It also gets
    // onScan to start the scanner.
    if (blatt.value) {
        ModalBottomSheet(onDismissRequest = { blatt.value = false }, containerColor = Flaeche) {
            ContentLambda(vm, onScan, blatt).invoke(this, Composer(currentComposer), 0)
        }
    }
}

/** Settings: name, retention, screenshot protection, version and updates. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Einstellungen(vm: KiriViewModel) {
    BackHandler { vm.zurueck() }
    // The name draft is saveable and keyed on the stored name. Edits survive recreation, but once
    // the stored name changes (for example after a save), the draft resets to it.
    val gespeichert = vm.nameState.collectAsState()
    val name = rememberSaveable(gespeichert.value) { mutableStateOf(gespeichert.value) }
    val fortschritt = vm.updateProgress.collectAsState()
    val update = vm.verfuegbaresUpdate.collectAsState()
    val frist by vm.fristTage.collectAsState()
    val schutz by vm.protectionEnabled.collectAsState()
    Seite("Einstellungen", { vm.zurueck() }) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Abschnitt("Dein Name") { NamensEditor(vm, name, gespeichert) }
            Abschnitt("Nachrichten l\u00f6schen nach") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only these four retention options are offered. A chip is selected when its
                    // value equals frist, so a stored value outside this set leaves no chip
                    // selected. 1 gets the singular label.
                    for (tage in listOf(1, 7, 14, 30)) {
                        FilterChip(
                            selected = frist == tage,
                            onClick = { vm.setFrist(tage) },
                            label = { Text(if (tage == 1) "1 Tag" else "$tage Tage") },
                        )
                    }
                }
            }
            Abschnitt("Bildschirmschutz") {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Screenshots verhindern", color = Ueberschrift, modifier = Modifier.weight(1f))
                    // The switch only reports the new value to setSchutz; it moves when the
                    // protectionEnabled flow reflects the change.
                    Switch(checked = schutz, onCheckedChange = { vm.setSchutz(it) })
                }
            }
            Abschnitt("Version") { UpdateBereich(vm, fortschritt, update) }
        }
    }
}

/**
 * The bottom padding comes before glas, so it leaves a gap outside the card. The 16dp padding
 * after glas pads the content inside the card. Swapping the two changes the card's size.
 */
@Composable
private fun Abschnitt(titel: String, inhalt: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp).glas(RoundedCornerShape(20.dp), 0.055f).padding(16.dp)) {
        Text(titel, color = Gedaempft, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(10.dp))
        inhalt()
    }
}

/** ContentLambda kind 0. */
@Composable
private fun ColumnScope.NamensEditor(vm: KiriViewModel, name: State<String>, gespeichert: State<String>) {
    // Receives the draft and the stored name as State objects, so the editor reads current values
    // on each recomposition.
    ContentLambda(name, vm, gespeichert, 0).invoke(this, Composer(currentComposer), 0)
}

/** ContentLambda kind 1. */
@Composable
private fun ColumnScope.UpdateBereich(vm: KiriViewModel, fortschritt: State<Float?>, update: State<UpdateInfo?>) {
    // Receives the progress and the available update as State objects; a null progress or update
    // is passed on unchanged.
    ContentLambda(fortschritt, vm, update, 1).invoke(this, Composer(currentComposer), 0)
}
