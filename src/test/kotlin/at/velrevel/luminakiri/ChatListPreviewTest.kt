/*
 * Fills the activity's view model with ten chat rows, each paired with the preview it should show,
 * switches to HomeScreen and checks every row for its title and preview. The rows cover a new
 * snap, no message, own text, unread text, sent and opened snaps, voice, video, a captioned photo
 * and a blank name. A last check covers the unread badge.
 */
package at.velrevel.luminakiri

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import uniffi.kiri_ffi.Anhang
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.KontaktInfo
import uniffi.kiri_ffi.Nachricht
import unnamed.ChatItem
import unnamed.HomeScreen

/** Home's chat rows (ChatListItemContent kind 1): name, preview text and unread badge. */
@RunWith(AndroidJUnit4::class)
class ChatListPreviewTest {
    /**
     * Order 1 is the outer rule, so FrischeApp is set up before MainActivity starts.
     */
    @get:Rule(order = 1) val frischeApp = FrischeApp()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Shared by both helpers, so contacts and messages all get distinct ids.
     */
    private var id = 0L

    private fun zeile(name: String, letzte: Nachricht?, snap: Boolean = false, ungelesen: Int = 0) =
        ChatItem(KontaktInfo(++id, name, "k$id"), letzte, snap, ungelesen)

    private fun nachricht(vonMir: Boolean, text: String = "", art: DateiArt? = null, einmal: Boolean = false) =
        Nachricht(++id, 0, vonMir, text, 0uL, art?.let { Anhang(it, "x/y", 1uL, null, null, true) }, einmal, false)

    @Test fun vorschauTexte() {
        val zeilen = listOf(
            zeile("Ana", nachricht(false, "alt"), snap = true) to "Neuer Snap · tippen zum Ansehen",
            zeile("Ben", null) to "Sag hallo 👋",
            zeile("Cleo", nachricht(true, "ok")) to "Du: ok",
            zeile("Dora", nachricht(false, "hi"), ungelesen = 3) to "hi",
            zeile("Emil", nachricht(true, art = DateiArt.BILD, einmal = true)) to "Snap gesendet",
            zeile("Fynn", nachricht(false, art = DateiArt.BILD, einmal = true)) to "Snap geöffnet",
            zeile("Gina", nachricht(true, art = DateiArt.SPRACHE)) to "Du: 🎤 Sprachnachricht",
            zeile("Hans", nachricht(false, art = DateiArt.VIDEO)) to "🎬 Video",
            zeile("Ida", nachricht(false, "Bildtext", art = DateiArt.BILD)) to "📷 Foto",
            zeile(" ", nachricht(true, art = DateiArt.BILD)) to "Du: 📷 Foto",
        )
        val vm = rule.activity.viewModel
        vm.chats.value = zeilen.map { it.first }
        vm.screenState.value = HomeScreen
        val liste = rule.onNode(hasScrollAction())
        for ((item, vorschau) in zeilen) {
            // A blank name such as " " is looked up as "Neuer Kontakt".
            val titel = item.contact.name.ifBlank { "Neuer Kontakt" }
            // Rows further down are scrolled into view before their check.
            liste.performScrollToNode(hasText(titel))
            // Both matchers must hold for the same node, so title and preview are checked as one
            // row.
            rule.onNode(hasText(titel) and hasText(vorschau)).assertExists()
        }
        liste.performScrollToNode(hasText("Dora"))
        rule.onNode(hasText("Dora") and hasText("3")).assertExists()
        // Cleo has no unread messages, so no "0" badge may appear.
        rule.onNode(hasText("Cleo") and hasText("0")).assertDoesNotExist()
    }
}
