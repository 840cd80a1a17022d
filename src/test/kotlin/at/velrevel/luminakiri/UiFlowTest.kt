/*
 * Drives MainActivity under Robolectric through the app's main jobs: creating a profile, adding a
 * contact by showing or scanning a code, sending text, comparing safety codes, deleting a contact
 * and changing settings. The other party is a second profile, Bea, built directly on the Kiri core
 * in its own temporary folder and pointed at the same server. Bea's calls to abholen pick up what
 * Ada's app sent, and the app's own sync loop picks up what Bea sent. Every wait goes through
 * warteBis, which advances both the main looper and the Compose clock so that this polling moves
 * on in virtual time. profilErstellen and mitKontakt build the starting state that the later tests
 * share.
 */
package at.velrevel.luminakiri

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uniffi.kiri_ffi.Kiri
import unnamed.ConversationScreen
import unnamed.HomeScreen
import unnamed.ScannedCodeScreen
import java.time.Duration
import java.util.UUID

/** The app's jobs as the user does them: tapping and typing on MainActivity's screens. */
@RunWith(AndroidJUnit4::class)
class UiFlowTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server name. The same
     * name goes to the app through the property and to zweites, so Ada and Bea meet on one server
     * while no two tests share one.
     */
    private val server = "t-" + UUID.randomUUID()
    /**
     * This runs in the constructor, before any rule starts the activity, so the app finds the
     * property at launch. It must stay below server, which is initialised in declaration order.
     */
    init { System.setProperty("kiri.server", server) }

    /**
     * Order 0 is the outermost rule. The folder exists first, then FrischeApp's setup runs, and
     * only then does the compose rule launch MainActivity.
     */
    @get:Rule(order = 0) val ordner = TemporaryFolder()
    @get:Rule(order = 1) val frischeApp = FrischeApp()
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * This is a getter, so each use reads the viewModel of the current activity.
     */
    private val vm get() = rule.activity.viewModel

    /** Runs the main looper (and with it the sync loop's delays) until [bedingung] holds. */
    private fun warteBis(bedingung: () -> Boolean) {
        // The 15 second limit is wall-clock time, while the looper and clock below move in virtual
        // time.
        val ende = System.currentTimeMillis() + 15_000
        while (true) {
            // Settling composition first means the condition sees the state produced by the
            // previous step.
            rule.waitForIdle()
            if (bedingung()) return
            // On timeout, the message names the current screen state's class and lists every text
            // on screen.
            check(System.currentTimeMillis() < ende) { "timed out on " + vm.screenState.value.javaClass.simpleName + ": " + texte() }
            // This moves the main looper 200 ms ahead, so delayed posts such as the sync loop's
            // next poll run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The Compose clock is moved separately from the looper, so animations and snackbar
            // timeouts also pass.
            rule.mainClock.advanceTimeBy(200)
            // This short real pause gives work on other threads a chance to progress between
            // rounds.
            Thread.sleep(20)
        }
    }

    /**
     * An empty substring matches every node that has text, so this collects all Text values on
     * screen, or null per node. It is used only in the timeout message.
     */
    private fun texte() = rule.onAllNodes(hasText("", true)).fetchSemanticsNodes().map { it.config.getOrNull(SemanticsProperties.Text) }

    /**
     * By default the match is on the whole text; with teil the text only has to contain it. The
     * result is true when at least one node matches.
     */
    private fun sichtbar(text: String, teil: Boolean = false) = rule.onAllNodes(hasText(text, teil)).fetchSemanticsNodes().isNotEmpty()

    /** A second profile on the same server, made directly on the core. */
    private fun zweites(name: String = "Bea"): Kiri =
        Kiri.Companion(null).erstellen(ordner.newFolder().path, ByteArray(32) { 7 }, server, name)

    /** Start screen -> name -> "Profil erstellen" -> home. */
    private fun profilErstellen(name: String = "Ada") {
        // This waits for the start screen before typing.
        warteBis { sichtbar("Profil erstellen") }
        // onNode needs exactly one match, so this relies on the start screen having a single text
        // field, the name.
        rule.onNode(hasSetTextAction()).performTextInput(name)
        rule.onNodeWithText("Profil erstellen").performClick()
        // Waiting for both the state and the visible text ensures the home screen has actually
        // been composed.
        warteBis { vm.screenState.value == HomeScreen && sichtbar("Kontakt hinzufügen") }
    }

    /** A profile and a chat with [zweites] (which accepted our code), that chat open. */
    private fun mitKontakt(): Pair<Kiri, Long> {
        // Ada's profile comes from the UI, while Bea's invitation step is driven through the view
        // model and core to keep this setup short.
        profilErstellen()
        val bea = zweites()
        // The code is produced through the view model here, not through the "Meinen Code zeigen"
        // button.
        vm.eigenenCodeZeigen()
        // The invitation is set later, not within this call, so the wait is needed before reading
        // it.
        warteBis { vm.einladung.value != null }
        // Once Bea accepts Ada's code, Ada's app learns of it on a later poll and opens the chat
        // on its own.
        bea.einladungAnnehmen(vm.einladung.value!!)
        warteBis { vm.screenState.value is ConversationScreen && sichtbar("Ende-zu-Ende verschlüsselt") }
        // The message "Bea ist jetzt dein Kontakt" covers the input row until it goes.
        warteBis { vm.messageState.value == null && !sichtbar("ist jetzt dein Kontakt", true) }
        // This returns Bea's profile and the id of Bea's only contact, Ada, which Bea's own calls
        // such as senden and nachrichten take. single() throws if Bea does not have exactly one
        // contact.
        return bea to bea.kontakte().single().id
    }

    @Test fun eigenerCodeAngenommenOeffnetDenChat() {
        profilErstellen("Ada")
        // A profile with no contacts shows this hint on the home screen.
        rule.onNodeWithText("Noch keine Kontakte", substring = true).assertExists()
        rule.onNodeWithText("Kontakt hinzufügen").performClick()
        warteBis { sichtbar("Meinen Code zeigen") }
        rule.onNodeWithText("Meinen Code zeigen").performClick()
        // The code must be both set and shown as text on screen.
        warteBis { vm.einladung.value != null && sichtbar(vm.einladung.value!!) }
        rule.onNodeWithContentDescription("QR-Code").assertExists()
        val bea = zweites()
        bea.einladungAnnehmen(vm.einladung.value!!)
        // The app is resumed, so its sync loop polls and opens the new chat.
        warteBis { vm.screenState.value is ConversationScreen && sichtbar("Bea ist jetzt dein Kontakt") }
        rule.onNodeWithText("Ende-zu-Ende verschlüsselt").assertExists()
        rule.onNodeWithText("Bea").assertExists()
        // Bea sees Ada under the name typed at profile creation.
        assertEquals("Ada", bea.kontakte().single().name)
    }

    @Test fun gescannterCodeNachBestaetigungZumChat() {
        profilErstellen("Ada")
        val bea = zweites()
        // Bea makes the code that the fake scanner will hand back.
        val code = bea.einladungErstellen()
        rule.onNodeWithText("Kontakt hinzufügen").performClick()
        warteBis { sichtbar("Code scannen") }
        rule.onNodeWithText("Code scannen").performClick()
        rule.waitForIdle()
        // Robolectric records the activity started for a result by the scan button, and this takes
        // it.
        val scan = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)
        // This feeds the code back as the scanner's result, in the extra where zxing puts scanned
        // text.
        shadowOf(rule.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
        // A scanned code is not accepted at once; it first goes to a confirmation screen that
        // shows it.
        warteBis { vm.screenState.value is ScannedCodeScreen && sichtbar("Annehmen") }
        rule.onNodeWithText(code).assertExists()
        rule.onNodeWithText("Annehmen").performClick()
        warteBis { vm.screenState.value is ConversationScreen && sichtbar("Bea") }
        // Bea has to fetch before it knows that Ada accepted.
        bea.abholen()
        assertEquals("Ada", bea.kontakte().single().name)
    }

    @Test fun textSendenZeigtBlaseUndVorschau() {
        val (bea, beaSeite) = mitKontakt()
        rule.onNode(hasSetTextAction()).performTextInput("Hallo Bea")
        rule.onNodeWithContentDescription("Senden").performClick()
        // This waits on the view model's list, since sending is not finished when the click
        // returns.
        warteBis { vm.nachrichten.value.any { it.text == "Hallo Bea" } }
        rule.onNodeWithText("Hallo Bea").assertExists()
        bea.abholen()
        // Bea's chat with Ada holds exactly this one message.
        assertEquals("Hallo Bea", bea.nachrichten(beaSeite, 10).single().text)
        rule.onNodeWithContentDescription("Zurück").performClick()
        // The home row shows Ada's own last message with the prefix "Du: ".
        warteBis { vm.screenState.value == HomeScreen && sichtbar("Du: Hallo Bea") }
        // An incoming message reaches the home row after the next poll, counted as unread.
        bea.senden(beaSeite, "Hallo Ada")
        // "1" is matched as whole text, so this waits for the unread count of one to appear next
        // to the preview.
        warteBis { sichtbar("Hallo Ada") && sichtbar("1") }
        rule.onNodeWithText("Hallo Ada").performClick()
        warteBis { vm.screenState.value is ConversationScreen && sichtbar("Hallo Bea") && sichtbar("Hallo Ada") }
        // Opening the chat clears all unread counts.
        assertTrue(vm.unreadCounts.value.isEmpty())
    }

    @Test fun sicherheitscodeGleichAufBeidenSeiten() {
        val (bea, beaSeite) = mitKontakt()
        rule.onNodeWithContentDescription("Sicherheitscode").performClick()
        warteBis { sichtbar("OK") }
        // The dialog shows exactly the string that Bea's core computes for its side of the chat.
        rule.onNodeWithText(bea.sicherheitscode(beaSeite)).assertExists()
        rule.onNodeWithText("OK").performClick()
        warteBis { !sichtbar("OK") }
    }

    @Test fun kontaktLoeschenNachRueckfrage() {
        mitKontakt()
        rule.onNodeWithContentDescription("Kontakt löschen").performClick()
        warteBis { sichtbar("Kontakt wirklich löschen?") }
        rule.onNodeWithText("Abbrechen").performClick()
        warteBis { !sichtbar("Kontakt wirklich löschen?") }
        // Cancelling leaves the chat in place.
        assertTrue(vm.chats.value.isNotEmpty())
        rule.onNodeWithContentDescription("Kontakt löschen").performClick()
        warteBis { sichtbar("Kontakt wirklich löschen?") }
        rule.onNodeWithText("Löschen").performClick()
        warteBis { vm.chats.value.isEmpty() && vm.screenState.value == HomeScreen && sichtbar("Noch keine Kontakte", true) }
        // Deleting the contact also removes it from the core held by KiriApp, not only from the
        // view model's list.
        assertTrue(rule.activity.application.let { (it as KiriApp).kiri!!.kontakte().isEmpty() })
    }

    /** With real text widths at the default 320 dp screen, so the retention chips must all fit. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun einstellungenNameFristUndSchutz() {
        val (bea, _) = mitKontakt()
        rule.onNodeWithContentDescription("Zurück").performClick()
        warteBis { vm.screenState.value == HomeScreen }
        rule.onNodeWithContentDescription("Einstellungen").performClick()
        warteBis { sichtbar("Speichern") }
        val feld = rule.onNode(hasSetTextAction())
        val speichern = rule.onNodeWithText("Speichern")
        // Save starts disabled while the field still holds the current name.
        speichern.assertIsNotEnabled()
        feld.performTextClearance(); feld.performTextInput("   ")
        // A name of only blanks can't be saved.
        speichern.assertIsNotEnabled()
        feld.performTextClearance(); feld.performTextInput(" Ada ")
        // This is also disabled, so the input is compared with the current name after its outer
        // spaces are dropped.
        speichern.assertIsNotEnabled()
        feld.performTextClearance(); feld.performTextInput("Ada Lovelace")
        speichern.assertIsEnabled().performClick()
        warteBis { vm.nameState.value == "Ada Lovelace" }
        // After saving, the new name is the current one, so Save is disabled again.
        rule.onNodeWithText("Speichern").assertIsNotEnabled()
        bea.abholen()
        // Bea gets the new name after fetching, so the change reaches contacts.
        assertEquals("Ada Lovelace", bea.kontakte().single().name)

        val kern = (rule.activity.application as KiriApp).kiri!!
        // The snackbar (name changed) covers the chips until it goes.
        warteBis { !sichtbar("Name geändert", true) }
        rule.onNodeWithText("30 Tage").performScrollTo().performClick()
        // The chip writes the setting through to the core, where fristTage reads it back.
        warteBis { kern.fristTage() == 30 }
        rule.onNodeWithText("30 Tage").assertIsSelected()

        // Each call reads the FLAG_SECURE bit from the window's current attributes.
        val flags = { rule.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE }
        // onNode needs a single match, so the protection switch is the only toggleable node on
        // this screen.
        val schalter = rule.onNode(isToggleable())
        // Protection starts on, and the window is marked secure.
        schalter.performScrollTo().assertIsOn()
        assertTrue(flags() != 0)
        schalter.performClick()
        warteBis { flags() == 0 }
        schalter.assertIsOff()
        // getBoolean's default is true, so this passes only if false was actually written under
        // "schutz" in the "kiri" preferences.
        assertFalse(rule.activity.getSharedPreferences("kiri", 0).getBoolean("schutz", true))
        schalter.performClick()
        // Turning the switch back on restores FLAG_SECURE.
        warteBis { flags() != 0 }
    }
}
