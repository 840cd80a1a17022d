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
    private val app: KiriApp = ApplicationProvider.getApplicationContext()
    private val server = eigenerServer()
    private var vm = KiriViewModel(app)

    @After fun syncAus() = vm.restartSync(false)

    private fun anna() {
        vm.profilErstellen("Anna")
        warteBis { vm.contactState.value === HomeScreen }
    }

    /** Shows the own code, [name] accepts it, the sync loop opens the new chat; returns the contact id. */
    private fun eingeladen(name: String): Pair<uniffi.kiri_ffi.Kiri, Long> {
        val anderer = zweitesProfil(name)
        vm.eigenenCodeZeigen()
        assertSame(OwnCodeScreen, vm.contactState.value)
        warteBis { vm.einladung.value != null }
        anderer.einladungAnnehmen(vm.einladung.value!!)
        vm.restartSync(true)
        warteBis { vm.contactState.value is ConversationScreen }
        return anderer to (vm.contactState.value as ConversationScreen).id
    }

    private fun texte() = vm.knoten.value.map { it.text }

    @Test fun profilAnlegenUndNachNeustartWiederOeffnen() {
        vm.profilErstellen("  ")
        warteBis { vm.errorMessage.value != null }
        assertEquals("Bitte einen Namen eingeben", vm.errorMessage.value)
        assertSame(StartScreen, vm.contactState.value)
        anna()
        assertEquals("Anna", vm.nameState.value)
        val id = vm.kiriIdState.value
        app.kiri = null
        vm = KiriViewModel(app)
        warteBis { vm.contactState.value === HomeScreen }
        assertEquals("Anna" to id, vm.nameState.value to vm.kiriIdState.value)
    }

    @Test fun kontaktChatUmbenennenFristLoeschen() {
        anna()
        val (bob, bobId) = eingeladen("Bob")
        assertEquals("Bob ist jetzt dein Kontakt", vm.errorMessage.value)
        val annaBeiBob = bob.kontakte().single().id
        vm.senden(bobId, " Hallo Bob ")
        warteBis { "Hallo Bob" in texte() }
        assertEquals(listOf("Hallo Bob"), bob.abholen().filterIsInstance<Ereignis.Nachricht>().map { it.nachricht.text })
        bob.senden(annaBeiBob, "Hallo Anna")
        warteBis { "Hallo Anna" in texte() }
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
        bob.abholen()
        assertEquals("Anna B", bob.kontakte().single().name)
        vm.setFrist(7)
        warteBis { vm.textSize.value == 7 }
        assertEquals(7, app.kiri!!.fristTage_pVg5ArA())
        vm.kontaktLoeschen(bobId)
        warteBis { vm.chats.value.isEmpty() }
        assertSame(HomeScreen, vm.contactState.value)
    }

    private fun meldung(aktion: () -> Unit): String? {
        vm.errorMessage.value = null
        aktion()
        warteBis { vm.errorMessage.value != null && !vm.beschaeftigt.value }
        return vm.errorMessage.value
    }

    @Test fun fehlermeldungen() {
        relayOrdner(server).writeText("kein Ordner")
        assertEquals("Keine Verbindung zum Kiri-Server", meldung { vm.profilErstellen("Anna") })
        eigenerServer()
        anna()
        val (bob, bobId) = eingeladen("Bob")
        val code = zweitesProfil("Carl").einladungErstellen()
        vm.codeGescannt(code)
        assertEquals(code, (vm.contactState.value as ScannedCodeScreen).code)
        vm.einladungAnnehmen(code)
        warteBis { vm.chats.value.size == 2 }
        assertEquals("Dieser Code ist abgelaufen oder wurde schon benutzt", meldung { vm.einladungAnnehmen(code) })
        assertSame(HomeScreen, vm.contactState.value)
        assertEquals("Das ist kein g\u00fcltiger Kiri-Code", meldung { vm.einladungAnnehmen("hallo") })
        vm.selectContact(bobId)
        bob.sendenDatei_9qbYHJM(bob.kontakte().single().id, byteArrayOf(1, 2), DateiArt.DATEI, "application/octet-stream", null, null, "", true)
        warteBis { vm.knoten.value.any { it.anhang != null } }
        val datei = vm.knoten.value.first { it.anhang != null }
        vm.oeffneAnhang(datei)
        warteBis { vm.contactState.value is AttachmentScreen }
        vm.ansichtSchliessen(vm.contactState.value as AttachmentScreen)
        assertEquals("Nicht mehr verf\u00fcgbar \u2013 schon angesehen oder abgelaufen", meldung { vm.oeffneAnhang(datei) })
        File(relayOrdner(System.getProperty("kiri.server")!!), "postfach/" + bob.kiriId()).deleteRecursively()
        assertEquals("Kiri-Server meldet einen Fehler (404)", meldung { vm.senden(bobId, "Hallo") })
        vm.restartSync(false)
        app.kiri = null
        app.getSharedPreferences("kiri", 0).edit().putString("schluessel", "AAAA").commit()
        // A new view model loads the profile itself.
        vm = KiriViewModel(app)
        warteBis { vm.errorMessage.value != null && !vm.beschaeftigt.value }
        assertEquals("Falscher Schl\u00fcssel", vm.errorMessage.value)
    }
}
