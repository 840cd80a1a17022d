package unnamed

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import at.velrevel.luminakiri.KiriApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.kiri_ffi.Ereignis
import uniffi.kiri_ffi.KiriFehler

class KiriViewModel(app: Application) : AndroidViewModel(app) {
    var syncJob: Job? = null
    val iApp = app as KiriApp
    val prefs: SharedPreferences = app.getSharedPreferences("kiri", Context.MODE_PRIVATE)

    val contactState = MutableStateFlow<Any>(StartScreen)
    val tabIndex = MutableStateFlow(1)
    val codeState = MutableStateFlow<Any?>(emptyList<Any?>())
    val linkState = MutableStateFlow<Any?>(emptyList<Any?>())
    val errorMessage = MutableStateFlow<String?>(null)
    val loadingFlag = MutableStateFlow(false)
    val codeInput = MutableStateFlow("")
    val nameInput = MutableStateFlow("")
    val textSize = MutableStateFlow(14)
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
        val openChat = (contactState.value as? ChatScreen)?.contactId
        for (ereignis in events) {
            when (ereignis) {
                is Ereignis.NeuerKontakt -> {
                    errorMessage.value = ereignis.name + " ist jetzt dein Kontakt"
                    if (contactState.value is ContactListScreen) {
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
        loadGroups()
        if (openChat == null) return
        fetchAvatar(openChat)
    }

    fun selectContact(id: Long) {
        // Opening a chat clears its unread count before the screen switches.
        unreadCounts.value = unreadCounts.value - id
        contactState.value = ChatScreen(id)
        viewModelScope.launch(block = ContactOpenTask(this, id, null, 0))
    }

    suspend fun loadGroups() {
        val kiri = iApp.kiri ?: return
        codeState.value = withContext(Dispatchers.IO, KiriQueryTask(kiri, this, null, 4))
    }

    suspend fun runAction(silent: Boolean, operation: () -> Any?): Any? {
        // Silent calls never raise the flag, but finally always clears it, even if a non-silent
        // call is still running.
        if (!silent) loadingFlag.value = true
        try {
            return withContext(Dispatchers.IO, IoCallTask(operation, null, 2))
        } catch (e: KiriFehler) {
            errorMessage.value = when (e) {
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
        item: UiItem,
        items: List<*>,
        text: String,
        toPublic: Boolean,
    ) {
        viewModelScope.launch(block = SendTask(this, items, toPublic, item, text, null))
    }

    suspend fun fetchAvatar(id: Long) {
        val kiri = iApp.kiri ?: return
        linkState.value = withContext(Dispatchers.IO, ContactQueryTask(kiri, id, null))
    }

    fun restartSync(have: Boolean) {
        // Any running loop is cancelled first, so at most one sync loop exists. With have false,
        // syncing just stops.
        syncJob?.cancel()
        if (!have) return
        syncJob = viewModelScope.launch(block = SyncLoopTask(this, null, 18))
    }

    fun clearSession() {
        // The screen switches at once, before the reset task runs.
        contactState.value = OverviewScreen
        viewModelScope.launch(block = SessionResetTask(this, null, 2))
    }
}
