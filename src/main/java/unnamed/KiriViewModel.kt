package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import at.velrevel.luminakiri.KiriApp
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.SecureRandom
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.Ereignis
import uniffi.kiri_ffi.Kiri
import uniffi.kiri_ffi.KiriFehler
import uniffi.kiri_ffi.Nachricht

class KiriViewModel(app: Application) : AndroidViewModel(app) {
    var syncJob: Job? = null
    val iApp = app as KiriApp
    val prefs: SharedPreferences = app.getSharedPreferences("kiri", Context.MODE_PRIVATE)

    @JvmField val screenState = MutableStateFlow<Screen>(StartScreen)
    val tabIndex = MutableStateFlow(1)
    val chats = MutableStateFlow<List<ChatItem>>(emptyList())
    val nachrichten = MutableStateFlow<List<Nachricht>>(emptyList())
    val messageState = MutableStateFlow<String?>(null)
    val loadingFlag = MutableStateFlow(false)
    val codeInput = MutableStateFlow("")
    val nameInput = MutableStateFlow("")
    val fristTage = MutableStateFlow(14)
    /**
     * Protection is on when the "schutz" preference has never been written.
     */
    val protectionEnabled = MutableStateFlow(prefs.getBoolean("schutz", true))
    val selectedItem = MutableStateFlow<Any?>(null)
    val pendingUnlock = MutableStateFlow<Any?>(null)
    val unreadCounts = MutableStateFlow<Map<Long, Int>>(emptyMap())

    @Suppress("UNCHECKED_CAST")
    suspend fun pollEvents() {
        val kiri = iApp.kiri ?: return
        val events = try {
            // The event fetch runs on the IO dispatcher. A KiriFehler here ends this poll
            // silently, unlike runAction, which shows a message.
            withContext(Dispatchers.IO, IoCallTask(kiri, null, 1)) as List<Ereignis>
        } catch (e: KiriFehler) {
            return
        }
        if (events.isEmpty()) return
        // contact whose chat is open right now, if any
        val openChat = (screenState.value as? ConversationScreen)?.id
        for (ereignis in events) {
            when (ereignis) {
                is Ereignis.NeuerKontakt -> {
                    messageState.value = ereignis.name + " ist jetzt dein Kontakt"
                    if (screenState.value is OwnCodeScreen) {
                        selectContact(ereignis.kontakt)
                    }
                }
                is Ereignis.Profil -> Unit
                is Ereignis.Nachricht -> {
                    val kontakt = ereignis.nachricht.kontakt
                    if (openChat == null || kontakt != openChat) {
                        val count = unreadCounts.value[kontakt] ?: 0
                        // The map entry is replaced, so a count of 2 for a contact becomes 3.
                        unreadCounts.value = unreadCounts.value + (kontakt to count + 1)
                    }
                }
            }
        }
        // Groups are reloaded only when at least one event arrived.
        loadChats()
        if (openChat == null) return
        loadMessages(openChat)
    }

    fun selectContact(id: Long) {
        // Opening a chat clears its unread count before the screen switches.
        unreadCounts.value = unreadCounts.value - id
        screenState.value = ConversationScreen(id)
        viewModelScope.launch(block = ContactOpenTask(this, id, null, 0))
    }

    suspend fun loadChats() {
        val kiri = iApp.kiri ?: return
        chats.value = withContext(Dispatchers.IO, ChatListQueryTask(kiri, this, null, 4)) as List<ChatItem>
    }

    suspend fun runAction(silent: Boolean, operation: () -> Any?): Any? {
        // Silent calls never raise the flag, but finally always clears it, even if a non-silent
        // call is still running.
        if (!silent) loadingFlag.value = true
        try {
            return withContext(Dispatchers.IO, IoCallTask(operation, null, 2))
        } catch (e: KiriFehler) {
            messageState.value = when (e) {
                is KiriFehler.Netz -> "Keine Verbindung zum Kiri-Server"
                is KiriFehler.EinladungWeg -> "Dieser Code ist abgelaufen oder wurde schon benutzt"
                is KiriFehler.KeinKiriCode -> "Das ist kein g\u00fcltiger Kiri-Code"
                is KiriFehler.DateiWeg -> "Nicht mehr verf\u00fcgbar \u2013 schon angesehen oder abgelaufen"
                is KiriFehler.Server -> "Kiri-Server meldet einen Fehler (" + e.code.toString() + ")"
                else -> e.message ?: "Fehler"
            }
            // Null marks a failure whose message is already set. Callers cannot tell it apart from
            // an operation that returned null.
            return null
        } finally {
            loadingFlag.value = false
        }
    }

    fun send(
        item: ShareScreen,
        items: List<*>,
        text: String,
        toPublic: Boolean,
    ) {
        viewModelScope.launch(block = SendTask(this, items, toPublic, item, text, null))
    }

    suspend fun loadMessages(id: Long) {
        val kiri = iApp.kiri ?: return
        nachrichten.value = withContext(Dispatchers.IO, MessagesQueryTask(kiri, id, null)) as List<Nachricht>
    }

    fun restartSync(active: Boolean) {
        // Any running loop is cancelled first, so at most one sync loop exists. With active false,
        // syncing just stops.
        syncJob?.cancel()
        if (!active) return
        syncJob = viewModelScope.launch(block = SyncLoopTask(this, null, 18))
    }

    fun backToHome() {
        // The screen switches at once, before the reset task runs.
        screenState.value = HomeScreen
        viewModelScope.launch(block = BackToHomeTask(this, null, 2))
    }

    val nameState = MutableStateFlow("")
    val kiriIdState = MutableStateFlow("")
    /** The own invitation code that OwnCodeScreen shows. */
    val einladung = MutableStateFlow<String?>(null)
    val updateProgress = MutableStateFlow<Float?>(null)
    val verfuegbaresUpdate = MutableStateFlow<UpdateInfo?>(null)
    /** The settings page an update needs opened (install unknown apps); MainActivity opens it. */
    val einstellungAnfrage = MutableStateFlow<Intent?>(null)
    /** The downloaded and verified update waiting for the permission to install. */
    var wartendesPaket: File? = null
    /** The screen a photo is being taken from (a chat or Home); the root runs the camera while it is set. */
    val kameraFuer = MutableStateFlow<Screen?>(null)

    /** The server the core talks to: system property "kiri.server", else the default host. */
    val server: String get() = System.getProperty("kiri.server") ?: "chat.example"
    val profilPfad: String get() = File(getApplication<Application>().filesDir, "kiri").apply { mkdirs() }.path

    /** Kiri's companion (Kotlin reads `Kiri.Companion` as the class, not as Kiri.java's field). */
    private val kern = Kiri.Companion(null)

    /** runAction for the decompiled coroutine classes, which pass their own continuation. */
    @JvmName("runAction\$bridge")
    fun runAction(silent: Boolean, operation: () -> Any?, continuation: Continuation<Any?>): Any? =
        (suspend { runAction(silent, operation) }).startCoroutineUninterceptedOrReturn(continuation)

    @JvmName("loadMessages\$bridge")
    fun loadMessages(id: Long, continuation: Continuation<Any?>): Any? =
        (suspend { loadMessages(id) }).startCoroutineUninterceptedOrReturn(continuation)

    /** The profile's key: generated once, then kept in the prefs. */
    fun profilSchluessel(): ByteArray {
        prefs.getString("schluessel", null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val neu = ByteArray(32).also { SecureRandom().nextBytes(it) }
        prefs.edit().putString("schluessel", Base64.encodeToString(neu, Base64.NO_WRAP)).commit()
        return neu
    }

    /** Creates the profile (blocking, inside runAction) and keeps it as the app's core handle. */
    fun profilAnlegen(name: String): Kiri {
        val kiri = kern.erstellen(profilPfad, profilSchluessel(), server, name.trim())
        iApp.kiri = kiri
        prefs.edit().putBoolean("profil", true).apply()
        return kiri
    }

    /** Whether a profile exists: opened already, or created and kept for a later start. */
    private val hatProfil: Boolean get() = iApp.kiri != null || prefs.getBoolean("profil", false)

    /** Whether the load ran: the view model starts it itself, MainActivity on a fresh start too. */
    private var geladen = false

    init {
        // After the process was killed MainActivity has a saved state and starts no load.
        laden()
    }

    /** Reopens the stored profile and shows the chat list; without a profile StartScreen stays. */
    suspend fun profilOeffnen() {
        if (geladen) return
        geladen = true
        if (!hatProfil) return
        val kiri = runAction(false) {
            iApp.kiri ?: kern.oeffnen(profilPfad, profilSchluessel(), server).also { iApp.kiri = it }
        } as Kiri? ?: return
        val daten = runAction(true) { Triple(kiri.name(), kiri.kiriId(), kiri.fristTage()) } as Triple<*, *, *>?
        if (daten != null) {
            nameState.value = daten.first as String
            kiriIdState.value = daten.second as String
            fristTage.value = daten.third as Int
        }
        // A screen chosen meanwhile (the update notification opens Settings) stays.
        screenState.compareAndSet(StartScreen, HomeScreen)
        loadChats()
    }

    @Suppress("UNCHECKED_CAST")
    private fun starte(aufgabe: Function2<Any?, Any?, Any?>) {
        viewModelScope.launch(block = aufgabe as suspend CoroutineScope.() -> Unit)
    }

    fun laden() {
        viewModelScope.launch(block = LoadSuspendLambda(this, null, 17))
    }

    fun profilErstellen(name: String) = starte(ProfileNameCoroutine(name, this, null))

    fun nameSpeichern(name: String) = starte(ProfileNameCoroutine(this, name, null))

    fun setFrist(tage: Int) = starte(CountUpdateCoroutine(this, tage, null, 0))

    fun kontaktLoeschen(id: Long) = starte(KiriSyncTask(this, id, null, 1))

    fun setSchutz(on: Boolean) {
        prefs.edit().putBoolean("schutz", on).apply()
        protectionEnabled.value = on
    }

    /** Back to Home; without a profile (Settings opened by the update notification) to StartScreen. */
    fun zurueck() = if (hatProfil) backToHome() else screenState.value = StartScreen

    fun zeigeEinstellungen() {
        screenState.value = SettingsScreen
    }

    fun eigenenCodeZeigen() {
        val kiri = iApp.kiri ?: return
        einladung.value = null
        screenState.value = OwnCodeScreen
        viewModelScope.launch { einladung.value = runAction(false) { kiri.einladungErstellen() } as String? }
    }

    fun codeGescannt(code: String) {
        screenState.value = ScannedCodeScreen(code)
    }

    fun einladungAnnehmen(code: String) {
        val kiri = iApp.kiri ?: return
        viewModelScope.launch {
            val id = runAction(false) { kiri.einladungAnnehmen(code.trim()) } as Long?
            if (id == null) {
                screenState.value = HomeScreen
                return@launch
            }
            loadChats()
            selectContact(id)
        }
    }

    fun sicherheitscode(id: Long): String? = try {
        iApp.kiri?.sicherheitscode(id)
    } catch (e: KiriFehler) {
        null
    }

    fun senden(id: Long, text: String) {
        val kiri = iApp.kiri ?: return
        if (text.isBlank()) return
        viewModelScope.launch {
            if (runAction(false) { kiri.senden(id, text.trim()) } != null) auffrischen(id)
        }
    }

    /** Reloads the chat list, and the messages if chat [id] is open. */
    suspend fun auffrischen(id: Long) {
        if ((screenState.value as? ConversationScreen)?.id == id) loadMessages(id)
        loadChats()
    }

    fun oeffneAnhang(n: Nachricht) {
        val kiri = iApp.kiri ?: return
        viewModelScope.launch {
            val daten = runAction(false) { kiri.dateiLaden(n.id) } as ByteArray?
            if (daten != null) screenState.value = AttachmentScreen(n, daten) else auffrischen(n.kontakt)
        }
    }

    fun ansichtSchliessen(a: AttachmentScreen) {
        if (screenState.value !== a) return
        selectContact(a.nachricht.kontakt)
    }

    fun sendeGeteilt(share: ShareScreen, ids: List<Long>, beschriftung: String, alsAnhang: Boolean) =
        send(share, ids, beschriftung, alsAnhang)

    fun teilenBeenden() {
        val share = screenState.value as? ShareScreen ?: return
        val chat = share.stationId
        if (chat != null) selectContact(chat) else zurueck()
    }

    fun kameraOeffnen() {
        kameraFuer.value = screenState.value.takeIf { it is ConversationScreen || it === HomeScreen } ?: return
    }

    /** The camera's picture (null: cancelled) opens the share composer, the chat it was taken in preselected. */
    fun fotoErhalten(bild: Bitmap?) {
        val chat = (kameraFuer.value as? ConversationScreen)?.id
        kameraFuer.value = null
        if (bild == null) return
        viewModelScope.launch {
            val daten = withContext(Dispatchers.Default) { jpeg(bild, 90) }
            screenState.value = ShareScreen(Medium(DateiArt.BILD, daten, "image/jpeg", mutableStateOf(bild), null), chat)
        }
    }

    /** Sends a picked file to chat [chatId]; its type decides the DateiArt, images get a preview. */
    fun anhangSenden(chatId: Long, uri: Uri) {
        val kiri = iApp.kiri ?: return
        val resolver = getApplication<Application>().contentResolver
        viewModelScope.launch {
            val mime = resolver.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
                ?: "application/octet-stream"
            val daten = withContext(Dispatchers.IO) {
                runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            }
            if (daten == null) {
                messageState.value = "Datei kann nicht gelesen werden"
                return@launch
            }
            val art = when {
                mime.startsWith("image/") -> DateiArt.BILD
                mime.startsWith("video/") -> DateiArt.VIDEO
                mime.startsWith("audio/") -> DateiArt.SPRACHE
                else -> DateiArt.DATEI
            }
            val vorschau = if (art == DateiArt.BILD) {
                withContext(Dispatchers.Default) { BitmapFactory.decodeByteArray(daten, 0, daten.size)?.let { vorschau(it) } }
            } else {
                null
            }
            if (runAction(false) { kiri.sendenDatei(chatId, daten, art, mime, vorschau, null, "", false) } != null) {
                auffrischen(chatId)
            }
        }
    }

    fun aufnahmeStarten(context: Context): Sprachaufnahme = Sprachaufnahme(context)

    /** Stops [aufnahme] and sends it to chat [chatId] as a voice message with its length. */
    fun aufnahmeSenden(chatId: Long, aufnahme: Sprachaufnahme) {
        val dauer = aufnahme.beenden()
        val kiri = iApp.kiri
        viewModelScope.launch {
            val daten = withContext(Dispatchers.IO) {
                val gelesen = if (dauer != null && aufnahme.datei.length() > 0) aufnahme.datei.readBytes() else null
                aufnahme.datei.delete()
                gelesen
            }
            if (daten == null || dauer == null || kiri == null) return@launch
            val gesendet = runAction(false) {
                kiri.sendenDatei(chatId, daten, DateiArt.SPRACHE, "audio/mp4", null, BoxedULong(dauer.toULong()), "", false)
            }
            if (gesendet != null) auffrischen(chatId)
        }
    }

    /** A small JPEG of [bild] (longest side at most 160 px) as the attachment's preview. */
    fun vorschau(bild: Bitmap): ByteArray {
        val faktor = 160f / maxOf(bild.width, bild.height)
        val klein = if (faktor < 1f) {
            Bitmap.createScaledBitmap(bild, maxOf(1, (bild.width * faktor).toInt()), maxOf(1, (bild.height * faktor).toInt()), true)
        } else {
            bild
        }
        return jpeg(klein, 70)
    }

    private fun jpeg(bild: Bitmap, qualitaet: Int): ByteArray =
        ByteArrayOutputStream().also { bild.compress(Bitmap.CompressFormat.JPEG, qualitaet, it) }.toByteArray()
}
