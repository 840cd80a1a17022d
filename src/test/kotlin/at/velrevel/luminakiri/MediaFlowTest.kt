/*
 * Tests media flows end to end under Robolectric with native graphics. Before each test, the app's
 * profile Anna is created through the activity's view model, and a core profile Bert is created on
 * the same per-test server; the two then become contacts. Outgoing tests drive the Compose UI and
 * answer started activities and permission requests through Robolectric shadows, then read Bert's
 * side with abholen and dateiLaden. anhaengeOeffnen runs the other way: Bert sends files, the
 * viewer opens them, the Compose clock is stepped for snap countdowns, and the Media3 player is
 * found in the view tree.
 */
package at.velrevel.luminakiri

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.Ereignis
import uniffi.kiri_ffi.Kiri
import uniffi.kiri_ffi.Nachricht
import unnamed.AttachmentScreen
import unnamed.ConversationScreen
import unnamed.HomeScreen
import unnamed.KiriViewModel
import unnamed.ShareScreen
import unnamed.BoxedULong
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.UUID

/** Attach, voice message, camera snap, and opening what the other side sent. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaFlowTest {
    /**
     * A plain field rather than eigenerServer, so the order-0 rule can set it before the activity
     * starts, and Bert and Cleo can use the same name.
     */
    private val server = "t-" + UUID.randomUUID()

    /**
     * Before the activity starts: this test's server, and no view model factory kept from an earlier
     * test (AndroidViewModelFactory's static instance would hand its Application, and profile, on).
     */
    @get:Rule(order = 0) val frisch = object : ExternalResource() {
        override fun before() {
            System.setProperty("kiri.server", server)
            frischeApp()
        }
    }
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Holds Bert's and Cleo's profile folders and the picked image file.
     */
    @get:Rule(order = 2) val ordner = TemporaryFolder()
    private lateinit var vm: KiriViewModel
    private lateinit var bert: Kiri
    /**
     * Contact ids: annaBeiBert is Anna in Bert's contacts, and bertBeiAnna is Bert in Anna's; both
     * are set in zweiProfile.
     */
    private var annaBeiBert = 0L
    private var bertBeiAnna = 0L
    /**
     * A 40×30 red PNG, used both as the picked image and as what Bert sends.
     */
    private val png = bild(40, 30).let { b -> ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() }

    private fun bild(b: Int, h: Int) = Bitmap.createBitmap(b, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /**
     * Unlike warteBis, each round lets the compose rule settle before checking. It allows 30 s and
     * names the screen and message on timeout.
     */
    private fun warte(bedingung: () -> Boolean) {
        val ende = System.currentTimeMillis() + 30_000
        while (true) {
            rule.waitForIdle()
            if (bedingung()) return
            check(System.currentTimeMillis() < ende) { "timed out on " + vm.screenState.value + " / " + vm.messageState.value }
            Thread.sleep(20)
        }
    }

    /** The app's profile Anna (through the view model) and Bert on the stand-in, contacts through Bert's invitation. */
    @Before fun zweiProfile() {
        vm = rule.activity.viewModel
        vm.profilErstellen("Anna")
        warte { vm.screenState.value === HomeScreen }
        // Bert uses the same fixed 32 bytes as zweitesProfil and this test's server, so Anna
        // reaches him.
        bert = Kiri.Companion(null).erstellen(ordner.newFolder().path, ByteArray(32) { 7 }, server, "Bert")
        // Accepting Bert's code opens Anna's chat with him; Bert learns of her through a
        // NeuerKontakt event, which gives his id for her.
        vm.einladungAnnehmen(bert.einladungErstellen())
        warte { vm.screenState.value is ConversationScreen }
        bertBeiAnna = (vm.screenState.value as ConversationScreen).id
        annaBeiBert = bert.abholen().filterIsInstance<Ereignis.NeuerKontakt>().single().kontakt
    }

    /** Waits for the one message Anna sent to Bert. */
    private fun beiBert(): Nachricht {
        val neu = mutableListOf<Nachricht>()
        // Events from every poll are gathered until at least one message has arrived.
        warte { neu += bert.abholen().filterIsInstance<Ereignis.Nachricht>().map { it.nachricht }; neu.isNotEmpty() }
        // The ids must equal Bert's stored history with Anna (up to 50), so nothing else was sent;
        // single() then requires exactly one.
        assertEquals(neu.map { it.id }, bert.nachrichten(annaBeiBert, 50).map { it.id })
        return neu.single()
    }

    /**
     * Takes the next activity the app started for a result, checks its action, and answers with
     * RESULT_OK and daten, as a picker or camera would.
     */
    private fun ergebnis(aktion: String, daten: Intent) {
        val anfrage = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(aktion, anfrage.intent.action)
        shadowOf(rule.activity).receiveResult(anfrage.intent, Activity.RESULT_OK, daten)
    }

    @Test fun bildAnhaengen() {
        val datei = File(ordner.root, "bild.png").apply { writeBytes(png) }
        // Robolectric's MimeTypeMap is empty until mapped; this lets the file URI resolve to
        // image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        // The paperclip: the chat's only button without a description.
        rule.onNode(hasClickAction() and SemanticsMatcher("Knopf ohne Beschreibung") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }).performClick()
        ergebnis(Intent.ACTION_GET_CONTENT, Intent().setData(Uri.fromFile(datei)))

        val n = beiBert()
        assertEquals(DateiArt.BILD, n.anhang!!.art)
        assertEquals("image/png", n.anhang!!.mime)
        val vorschau = n.anhang!!.vorschau!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The 40×30 source gives a preview of the same size.
        assertEquals(40 to 30, vorschau.width to vorschau.height)
        assertArrayEquals(png, bert.dateiLaden(n.id))
        // Anna's own list then shows the image as sent by her.
        warte { vm.nachrichten.value.any { it.vonMir && it.anhang?.art == DateiArt.BILD } }
    }

    @Test fun sprachnachricht() {
        val mikro = rule.onNodeWithContentDescription("Sprachnachricht (gedr\u00fcckt halten)")
        // Without RECORD_AUDIO a press only asks for it.
        mikro.performTouchInput { down(center); up() }
        rule.waitForIdle()
        assertTrue(Manifest.permission.RECORD_AUDIO in shadowOf(rule.activity).lastRequestedPermission.requestedPermissions)
        // No recording file was created in the cache.
        assertTrue(rule.activity.cacheDir.listFiles()!!.none { it.name.startsWith("aufnahme") })

        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the permission granted, pressing without releasing starts recording.
        mikro.performTouchInput { down(center) }
        rule.onNodeWithText("Aufnahme l\u00e4uft").assertExists()
        // Robolectric's MediaRecorder writes nothing: the test writes the recording's bytes.
        val ton = ByteArray(600) { it.toByte() }
        rule.activity.cacheDir.listFiles()!!.single { it.name.startsWith("aufnahme") }.writeBytes(ton)
        // Moving the clock 3.2 s makes the recorded duration fall between 3200 and 3999 ms; the
        // chat label shows it in whole seconds as 0:03.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3200))
        mikro.performTouchInput { up() }

        val n = beiBert()
        assertEquals(DateiArt.SPRACHE, n.anhang!!.art)
        assertTrue(n.anhang!!.dauerMs!! in 3200uL..3999uL)
        assertArrayEquals(ton, bert.dateiLaden(n.id))
        warte { rule.onAllNodes(hasText("Sprachnachricht \u00b7 0:03")).fetchSemanticsNodes().isNotEmpty() }
        // After sending, the recording file is removed from the cache.
        assertTrue(rule.activity.cacheDir.listFiles()!!.none { it.name.startsWith("aufnahme") })
    }

    @Test fun kameraSnap() {
        // Without CAMERA a tap asks for it; refused, the camera stays shut and a later tap asks again.
        val kamera = rule.onNodeWithContentDescription("Kamera")
        kamera.performClick()
        rule.waitForIdle()
        val frage = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(Manifest.permission.CAMERA in frage.requestedPermissions)
        // PERMISSION_DENIED is delivered straight to the activity; the view model then clears
        // kameraFuer.
        rule.activity.onRequestPermissionsResult(frage.requestCode, frage.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        warte { vm.kameraFuer.value == null }
        // Started so far: the permission request only, no camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(rule.activity).nextStartedActivityForResult.intent.action)
        assertEquals(null, shadowOf(rule.activity).nextStartedActivityForResult)

        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        kamera.performClick()
        rule.waitForIdle()
        // The camera answers with a 64×48 bitmap in the data extra, which leads to the share
        // screen.
        ergebnis(MediaStore.ACTION_IMAGE_CAPTURE, Intent().putExtra("data", bild(64, 48)))
        warte { vm.screenState.value is ShareScreen }
        // stationId is Bert's chat because the camera was opened from it.
        assertEquals(bertBeiAnna, (vm.screenState.value as ShareScreen).stationId)
        rule.onNode(hasSetTextAction()).performTextInput("Nur einmal")
        rule.onNodeWithText("Als Anhang senden").performClick()
        // The (1) is the single preselected chat.
        rule.onNodeWithText("Senden (1) \u25b8").performClick()

        val n = beiBert()
        // einmal marks the snap as a one-time message with the typed caption.
        assertTrue(n.einmal)
        assertEquals("Nur einmal", n.text)
        // The bitmap arrives as a JPEG with a preview and decodes back to 64×48.
        assertEquals(DateiArt.BILD to "image/jpeg", n.anhang!!.art to n.anhang!!.mime)
        assertTrue(n.anhang!!.vorschau != null)
        val foto = bert.dateiLaden(n.id).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(64 to 48, foto.width to foto.height)
        warte { vm.screenState.value is ConversationScreen }
        rule.onNodeWithText("Snap gesendet").assertExists()

        // From Home, with a second contact: no chat preselected, both picked under "Senden an".
        val cleo = Kiri.Companion(null).erstellen(ordner.newFolder().path, ByteArray(32) { 7 }, server, "Cleo")
        vm.einladungAnnehmen(cleo.einladungErstellen())
        // Waits for Cleo's chat, which is a conversation other than Bert's.
        warte { (vm.screenState.value as? ConversationScreen)?.id.let { it != null && it != bertBeiAnna } }
        rule.onNodeWithContentDescription("Zur\u00fcck").performClick()
        warte { vm.screenState.value === HomeScreen && vm.chats.value.size == 2 }
        // A cancelled camera leaves Home as it was.
        rule.onNodeWithContentDescription("Kamera").performClick()
        rule.waitForIdle()
        // RESULT_CANCELED with no data closes the camera and leaves Home and kameraFuer unset.
        shadowOf(rule.activity).nextStartedActivityForResult.let { shadowOf(rule.activity).receiveResult(it.intent, Activity.RESULT_CANCELED, null) }
        warte { vm.kameraFuer.value == null && vm.screenState.value === HomeScreen }
        rule.onNodeWithContentDescription("Kamera").performClick()
        rule.waitForIdle()
        ergebnis(MediaStore.ACTION_IMAGE_CAPTURE, Intent().putExtra("data", bild(64, 48)))
        warte { vm.screenState.value is ShareScreen }
        // From Home no chat is preselected, so stationId is null and both recipients are ticked by
        // hand.
        assertEquals(null, (vm.screenState.value as ShareScreen).stationId)
        rule.onNode(hasSetTextAction()).performTextInput("F\u00fcr beide")
        rule.onNodeWithText("Senden an \u25b8").performClick()
        rule.onNodeWithText("Bert").performClick()
        rule.onNodeWithText("Cleo").performClick()
        rule.onNodeWithText("Senden").performClick()
        // Bert and Cleo must each receive exactly one image message with the caption.
        for (kern in listOf(bert, cleo)) {
            val neu = mutableListOf<Nachricht>()
            warte { neu += kern.abholen().filterIsInstance<Ereignis.Nachricht>().map { it.nachricht }; neu.isNotEmpty() }
            assertEquals(DateiArt.BILD to "F\u00fcr beide", neu.single().anhang!!.art to neu.single().text)
        }
        warte { vm.screenState.value === HomeScreen }
    }

    /** 8 kHz mono 8-bit PCM WAV of [ms] milliseconds of silence. */
    private fun wav(ms: Int): ByteArray {
        // 8000 one-byte samples per second is 8 per millisecond; 2000 ms gives 16,000 data bytes
        // after the 44-byte header.
        val n = 8 * ms
        val b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // RIFF size 36 + n, a 16-byte fmt chunk, PCM format 1, one channel, 8000 Hz, byte rate
        // 8000, block align 1, 8 bits, then the data chunk of n bytes.
        b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        // 128 is the zero level of unsigned 8-bit PCM, so the data is silence.
        repeat(n) { b.put(128.toByte()) }
        return b.array()
    }

    /**
     * Depth-first search of the view tree for the first view of class art, or null if there is
     * none.
     */
    private fun <T : View> finde(v: View, art: Class<T>): T? = if (art.isInstance(v)) art.cast(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { finde(g.getChildAt(it), art) } }

    @Test fun anhaengeOeffnen() {
        val ton = wav(2000)
        val vorschau = ByteArrayOutputStream().also { bild(8, 6).compress(Bitmap.CompressFormat.JPEG, 70, it) }.toByteArray()
        // Bert sends a captioned image, two one-time snaps without captions, and a 2000 ms voice
        // message.
        bert.sendenDatei(annaBeiBert, png, DateiArt.BILD, "image/png", vorschau, null, "Foto", false)
        bert.sendenDatei(annaBeiBert, png, DateiArt.BILD, "image/png", vorschau, null, "", true)
        bert.sendenDatei(annaBeiBert, png, DateiArt.BILD, "image/png", vorschau, null, "", true)
        bert.sendenDatei(annaBeiBert, ton, DateiArt.SPRACHE, "audio/wav", null, BoxedULong(2000uL), "", false)
        // Two simulated seconds on the main looper let Anna's sync pick them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        warte { vm.nachrichten.value.size == 4 }

        // The image: the viewer holds its bytes and shows the caption; a tap closes it.
        rule.onNodeWithText("Foto").performClick()
        warte { vm.screenState.value is AttachmentScreen }
        assertArrayEquals(png, (vm.screenState.value as AttachmentScreen).daten)
        rule.onNodeWithText("Foto").performClick()
        warte { vm.screenState.value is ConversationScreen }

        // The snap: a countdown from 10 that closes the viewer, then it is gone.
        rule.mainClock.autoAdvance = false
        rule.onAllNodesWithText("Neuer Snap \u00b7 tippen zum Ansehen")[0].performClick()
        // Frames are stepped while waiting so the viewer gets composed.
        warte { rule.mainClock.advanceTimeByFrame(); vm.screenState.value is AttachmentScreen }
        // Three more frames let the countdown draw its first value.
        repeat(3) { rule.mainClock.advanceTimeByFrame() }
        rule.onNodeWithText("10").assertExists()
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithText("9").assertExists()
        // A second snap opened while the viewer stays (a second tap) counts from 10 and closes too.
        val zweiterSnap = vm.nachrichten.value.last { it.einmal }
        vm.oeffneAnhang(zweiterSnap)
        warte { rule.mainClock.advanceTimeByFrame(); (vm.screenState.value as AttachmentScreen).nachricht.id == zweiterSnap.id }
        repeat(3) { rule.mainClock.advanceTimeByFrame() }
        rule.onNodeWithText("10").assertExists()
        // 10.5 s runs past the full countdown of the second snap, so the viewer closes and both
        // snaps show as opened.
        rule.mainClock.advanceTimeBy(10500)
        rule.mainClock.autoAdvance = true
        warte { vm.screenState.value is ConversationScreen }
        rule.onAllNodesWithText("Snap ge\u00f6ffnet").assertCountEquals(2)
        // Opening the first snap again fails with the not-available message, and the chat stays on
        // screen.
        vm.oeffneAnhang(vm.nachrichten.value.first { it.einmal })
        warte { vm.messageState.value == "Nicht mehr verf\u00fcgbar \u2013 schon angesehen oder abgelaufen" }
        assertTrue(vm.screenState.value is ConversationScreen)

        // The voice message: the viewer's player is prepared with its bytes (their length is read from them).
        bert.sendenDatei(annaBeiBert, wav(3000), DateiArt.SPRACHE, "audio/wav", null, BoxedULong(3000uL), "", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        warte { vm.nachrichten.value.size == 5 }
        // The 2000 ms message is labelled 0:02.
        rule.onNodeWithText("Sprachnachricht \u00b7 0:02").performClick()
        warte { vm.screenState.value is AttachmentScreen }
        // The player is taken from the PlayerView in the decor view and is set to play when ready.
        val player = finde(rule.activity.window.decorView, PlayerView::class.java)!!.player!!
        assertTrue(player.playWhenReady)
        // 2000 ms follows from the WAV: 16,000 data bytes at 8000 bytes per second.
        warte { player.playbackState != Player.STATE_IDLE && player.duration == 2000L }
        // A second voice message opened while the viewer stays (a second tap): the view shows its new player.
        vm.oeffneAnhang(vm.nachrichten.value.last())
        warte { (vm.screenState.value as? AttachmentScreen)?.nachricht?.id == vm.nachrichten.value.last().id }
        // Searching again finds the view's new player, which must reach 3000 ms.
        val zweiter = finde(rule.activity.window.decorView, PlayerView::class.java)!!.player!!
        warte { zweiter.playbackState != Player.STATE_IDLE && zweiter.duration == 3000L }
    }
}
