/*
 * Declares the navigation destinations as a sealed Screen hierarchy, together with the data the
 * screens carry. Objects stand for screens that need no data, while classes carry a scanned code,
 * a contact id, message bytes or a medium. Because Screen is sealed, a when over it must cover
 * every screen.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.runtime.State
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.KontaktInfo
import uniffi.kiri_ffi.Nachricht

/** The screens the router (ContentLambda kind 3) shows. */
sealed interface Screen

/** Onboarding: no profile yet. */
object StartScreen : Screen

/** The own invitation code as a QR image. */
object OwnCodeScreen : Screen

/** The chat list. */
object HomeScreen : Screen

/**
 * Settings carries no data, so one object serves every visit.
 */
object SettingsScreen : Screen

/** A scanned invitation waiting for confirmation. */
class ScannedCodeScreen(@JvmField val code: String) : Screen

/** The open chat with contact [id]. */
class ConversationScreen(@JvmField val id: Long) : Screen

/** The attachment viewer: [daten] are the loaded bytes of [nachricht]'s attachment. */
class AttachmentScreen(@JvmField val nachricht: Nachricht, @JvmField val daten: ByteArray) : Screen

/** The share composer for a [medium]; [stationId] is the chat preselected as recipient. */
class ShareScreen(@JvmField val medium: Medium, @JvmField val stationId: Long?) : Screen

/** A picture, video or recording about to be sent; [vorschau] may arrive later. */
class Medium(
    val art: DateiArt,
    val daten: ByteArray,
    val mime: String,
    val vorschau: State<Bitmap?>,
    val dauerMs: Long?,
)

/** One row of the chat list. */
class ChatItem(
    @JvmField val contact: KontaktInfo,
    @JvmField val lastMessage: Nachricht?,
    @JvmField val newSnap: Boolean,
    @JvmField val unreadCount: Int,
) {
    /**
     * chat is another name for contact and returns the same KontaktInfo.
     */
    val chat: KontaktInfo get() = contact
}
