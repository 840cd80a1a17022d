/*
 * Holds the suspend and plain function objects the view model runs against the Kiri core: loading
 * the chat list and a chat's messages, sending a shared medium, the foreground event loop,
 * returning home, and single core calls handed to a runner. The suspend classes implement suspend
 * (CoroutineScope) -> T so they can be launched directly. None of them keeps the completion
 * continuation it is given. Only IoCallTask branches on its kind; the others only store it.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import uniffi.kiri_ffi.Kiri
import uniffi.kiri_ffi.Nachricht

/** How many of a chat's latest messages are loaded, for the chat and for its list row. */
const val NACHRICHTEN_LIMIT = 200
/**
 * A row only needs the latest message and any unopened snap. An unopened snap older than the 20
 * latest messages is therefore not flagged in the list.
 */
const val LISTE_LIMIT = 20

/** Kind 1: fetch the core's events ([target] is the Kiri); kind 2: run [target] (a `() -> Any?`). */
class IoCallTask(
    private val target: Any,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Any kind other than 1 treats target as a function, and a target of the wrong type fails the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: CoroutineScope): Any? =
        if (kind == 1) (target as Kiri).abholen() else (target as () -> Any?).invoke()
}

/** Kind 4: the chat list, the most recently active chat first. */
class ChatListQueryTask(
    private val kiri: Kiri,
    private val vm: KiriViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> List<ChatItem> {
    /**
     * Unread counts are read once at the start; a contact without an entry counts 0. The core is
     * queried once per contact, so the cost grows with the number of contacts.
     */
    override suspend fun invoke(p1: CoroutineScope): List<ChatItem> {
        val ungelesen = vm.unreadCounts.value
        return kiri.kontakte().map { kontakt ->
            val nachrichten = kiri.nachrichten(kontakt.id, LISTE_LIMIT)
            // An unopened one-time message from the other side.
            val neuerSnap = nachrichten.any { !it.vonMir && it.einmal && !it.gesehen }
            // Messages come oldest first, so lastOrNull is the newest, or null for an empty chat.
            // A chat without messages sorts with time 0, at the end. The sort is stable, so ties
            // keep the core's contact order.
            ChatItem(kontakt, nachrichten.lastOrNull(), neuerSnap, ungelesen[kontakt.id] ?: 0)
        }.sortedByDescending { it.lastMessage?.zeit ?: 0uL }
    }
}

/** The latest messages of chat [id], oldest first. */
class MessagesQueryTask(
    private val kiri: Kiri,
    private val id: Long,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> List<Nachricht> {
    override suspend fun invoke(p1: CoroutineScope): List<Nachricht> = kiri.nachrichten(id, NACHRICHTEN_LIMIT)
}

/** Opening a chat loads its messages: KiriSyncTask mode 0. */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun ContactOpenTask(vm: KiriViewModel, id: Long, completion: Continuation<Any?>?, mode: Int): suspend CoroutineScope.() -> Unit =
    KiriSyncTask(vm, id, completion, mode) as suspend CoroutineScope.() -> Unit

/**
 * Sends the shared medium of [item] to each chat in [items], with [text] as caption; a snap
 * (not [toPublic], i.e. not "Als Anhang") can be opened once. Then the composer closes.
 */
class SendTask(
    private val vm: KiriViewModel,
    private val items: List<*>,
    private val toPublic: Boolean,
    private val item: ShareScreen,
    private val text: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Without an open core, nothing is sent and the composer stays open.
        val kiri = vm.iApp.kiri ?: return
        val medium = item.medium
        // The preview and the duration are computed once and reused for every recipient; the
        // duration is boxed only when dauerMs is set.
        val vorschau = medium.vorschau.value?.let { vm.vorschau(it) }
        val dauer = medium.dauerMs?.let { BoxedULong(it.toULong()) }
        // Each id must be a Long. The caption is trimmed, and the snap flag is the inverse of
        // toPublic. One send per chat runs inside a single runAction.
        val gesendet = vm.runAction(false) {
            for (id in items) {
                kiri.sendenDatei(id as Long, medium.daten, medium.art, medium.mime, vorschau, dauer, text.trim(), !toPublic)
            }
            Unit
        }
        // A null result from runAction leaves the composer open and the list unreloaded.
        if (gesendet == null) return
        vm.teilenBeenden()
        vm.loadChats()
    }
}

/** Kind 18: the foreground sync, polling the core's events every two seconds. */
class SyncLoopTask(
    private val vm: KiriViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each round polls, then waits two seconds. Both the isActive check and delay react to
     * cancellation, so cancelling the scope ends the loop.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        while (p1.isActive) {
            vm.pollEvents()
            delay(2000)
        }
    }
}

/** Kind 2: back on the chat list, the closed chat's messages go and the list is reloaded. */
class BackToHomeTask(
    private val vm: KiriViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // The closed chat's messages are cleared before the list reloads.
        vm.nachrichten.value = emptyList<Nachricht>()
        vm.loadChats()
    }
}

/** Kind 2: create the profile named [name]. */
class CreateProfileCall(
    private val vm: KiriViewModel,
    private val kind: Int,
    private val name: String,
) : () -> Any? {
    override fun invoke(): Any? = vm.profilAnlegen(name)
}

/** Kind 1: rename the profile. */
class RenameCall(
    private val kiri: Kiri,
    private val name: String,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Returns Unit rather than null, so a runner that treats null as failure sees success.
        kiri.nameAendern(name)
        return Unit
    }
}

/** Kind 1: set the retention period in days. */
class RetentionCall(
    private val tage: Int,
    private val kind: Int,
    private val kiri: Kiri,
) : () -> Any? {
    override fun invoke(): Any? {
        // Returns Unit rather than null, so a runner that treats null as failure sees success.
        kiri.fristSetzen(tage)
        return Unit
    }
}

/** Kind 0: delete contact [id]. */
class DeleteContactCall(
    private val kind: Int,
    private val id: Long,
    private val kiri: Kiri,
) : () -> Any? {
    override fun invoke(): Any? {
        // Returns Unit rather than null, so a runner that treats null as failure sees success.
        kiri.kontaktLoeschen(id)
        return Unit
    }
}
