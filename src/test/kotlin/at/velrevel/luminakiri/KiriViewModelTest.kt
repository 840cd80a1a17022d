/*
 * Drives KiriViewModel directly under Robolectric against a per-test server and checks its screen,
 * message and list states. The helpers build on each other: anna creates the app's profile and
 * waits for Home; eingeladen shows the own code, lets a second profile accept it, and turns sync
 * on until the new chat opens. Because the view model works asynchronously, every check waits with
 * warteBis, and syncAus turns the sync loop off after each test.
 */
package at.velrevel.luminakiri

import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.Ereignis
import unnamed.AttachmentScreen
import unnamed.ConversationScreen
import unnamed.HomeScreen
import unnamed.KiriViewModel
import unnamed.OwnCodeScreen
import unnamed.ScannedCodeScreen
import unnamed.StartScreen
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KiriViewModelTest {
    /**
     * JUnit creates one instance per test, so each test gets its own server name and view model,
     * and field order sets kiri.server before the view model is built.
     */
    private val app: KiriApp = ApplicationProvider.getApplicationContext()
    private val server = eigenerServer()
    private var vm = KiriViewModel(app)

    @After fun syncAus() = vm.restartSync(false)

    private fun anna() {
        vm.profilErstellen("Anna")
        warteBis { vm.screenState.value === HomeScreen }
    }

    /** Shows the own code, [name] accepts it, the sync loop opens the new chat; returns the contact id. */
    private fun eingeladen(name: String): Pair<uniffi.kiri_ffi.Kiri, Long> {
        val anderer = zweitesProfil(name)
        vm.eigenenCodeZeigen()
        assertSame(OwnCodeScreen, vm.screenState.value)
        // The invitation code is filled in asynchronously after the own code screen opens.
        warteBis { vm.einladung.value != null }
        anderer.einladungAnnehmen(vm.einladung.value!!)
        // Sync is switched on so the view model picks up the acceptance; the test then waits for
        // the conversation it opens and returns that contact id.
        vm.restartSync(true)
        warteBis { vm.screenState.value is ConversationScreen }
        return anderer to (vm.screenState.value as ConversationScreen).id
    }

    private fun texte() = vm.nachrichten.value.map { it.text }

    @Test fun profilAnlegenUndNachNeustartWiederOeffnen() {
        // A blank name is rejected with a message, and the start screen stays.
        vm.profilErstellen("  ")
        warteBis { vm.messageState.value != null }
        assertEquals("Bitte einen Namen eingeben", vm.messageState.value)
        assertSame(StartScreen, vm.screenState.value)
        anna()
        assertEquals("Anna", vm.nameState.value)
        val id = vm.kiriIdState.value
        // Clearing app.kiri and building a new view model acts as a restart: the stored profile
        // must reopen with the same name and id.
        app.kiri = null
        vm = KiriViewModel(app)
        warteBis { vm.screenState.value === HomeScreen }
        assertEquals("Anna" to id, vm.nameState.value to vm.kiriIdState.value)
    }

    @Test fun kontaktChatUmbenennenFristLoeschen() {
        anna()
        val (bob, bobId) = eingeladen("Bob")
        assertEquals("Bob ist jetzt dein Kontakt", vm.messageState.value)
        val annaBeiBob = bob.kontakte().single().id
        // The text is sent padded with spaces and appears trimmed on both sides.
        vm.senden(bobId, " Hallo Bob ")
        warteBis { "Hallo Bob" in texte() }
        assertEquals(listOf("Hallo Bob"), bob.abholen().filterIsInstance<Ereignis.Nachricht>().map { it.nachricht.text })
        bob.senden(annaBeiBob, "Hallo Anna")
        warteBis { "Hallo Anna" in texte() }
        // Once the chat is left, the next incoming message counts as unread (1); opening the chat
        // and leaving it again brings the count back to 0.
        vm.zurueck()
        bob.senden(annaBeiBob, "Bist du da?")
        warteBis { vm.chats.value.singleOrNull()?.lastMessage?.text == "Bist du da?" }
        assertEquals(1, vm.chats.value.single().unreadCount)
        vm.selectContact(bobId)
        warteBis { "Bist du da?" in texte() }
        vm.zurueck()
        warteBis { vm.chats.value.single().unreadCount == 0 }
        vm.nameSpeichern("Anna B")
        warteBis { vm.nameState.value == "Anna B" }
        // Bob fetches first, so the rename reaches his contact list.
        bob.abholen()
        assertEquals("Anna B", bob.kontakte().single().name)
        vm.setFrist(7)
        warteBis { vm.fristTage.value == 7 }
        assertEquals(7, app.kiri!!.fristTage())
        vm.kontaktLoeschen(bobId)
        warteBis { vm.chats.value.isEmpty() }
        assertSame(HomeScreen, vm.screenState.value)
    }

    /**
     * Clears the message first so that an earlier one is not taken for this action's result, then
     * waits until a message is set and loading is over.
     */
    private fun meldung(aktion: () -> Unit): String? {
        vm.messageState.value = null
        aktion()
        warteBis { vm.messageState.value != null && !vm.loadingFlag.value }
        return vm.messageState.value
    }

    @Test fun fehlermeldungen() {
        // A plain file where this server's relay folder should be makes profile creation fail with
        // the no-connection message; a new server name afterwards works.
        relayOrdner(server).writeText("kein Ordner")
        assertEquals("Keine Verbindung zum Kiri-Server", meldung { vm.profilErstellen("Anna") })
        eigenerServer()
        anna()
        val (bob, bobId) = eingeladen("Bob")
        val code = zweitesProfil("Carl").einladungErstellen()
        vm.codeGescannt(code)
        assertEquals(code, (vm.screenState.value as ScannedCodeScreen).code)
        // The first acceptance of Carl's code succeeds, giving two chats; the second is refused as
        // expired or used, and Home is shown.
        vm.einladungAnnehmen(code)
        warteBis { vm.chats.value.size == 2 }
        assertEquals("Dieser Code ist abgelaufen oder wurde schon benutzt", meldung { vm.einladungAnnehmen(code) })
        assertSame(HomeScreen, vm.screenState.value)
        assertEquals("Das ist kein g\u00fcltiger Kiri-Code", meldung { vm.einladungAnnehmen("hallo") })
        vm.selectContact(bobId)
        bob.sendenDatei(bob.kontakte().single().id, byteArrayOf(1, 2), DateiArt.DATEI, "application/octet-stream", null, null, "", true)
        warteBis { vm.nachrichten.value.any { it.anhang != null } }
        val datei = vm.nachrichten.value.first { it.anhang != null }
        vm.oeffneAnhang(datei)
        warteBis { vm.screenState.value is AttachmentScreen }
        vm.ansichtSchliessen(vm.screenState.value as AttachmentScreen)
        assertEquals("Nicht mehr verf\u00fcgbar \u2013 schon angesehen oder abgelaufen", meldung { vm.oeffneAnhang(datei) })
        // Deleting Bob's mailbox folder on the relay makes the next send answer 404.
        File(relayOrdner(System.getProperty("kiri.server")!!), "postfach/" + bob.kiriId()).deleteRecursively()
        assertEquals("Kiri-Server meldet einen Fehler (404)", meldung { vm.senden(bobId, "Hallo") })
        vm.restartSync(false)
        app.kiri = null
        // With sync off, no open profile and a different stored key, the new view model fails to
        // open the profile and reports the wrong key.
        app.getSharedPreferences("kiri", 0).edit().putString("schluessel", "AAAA").commit()
        // A new view model loads the profile itself.
        vm = KiriViewModel(app)
        warteBis { vm.messageState.value != null && !vm.loadingFlag.value }
        assertEquals("Falscher Schl\u00fcssel", vm.messageState.value)
    }
}
