/*
 * Declares the calls a Kiri profile offers the app; each has a same-named native counterpart in
 * UniffiLib that takes the profile's handle, so the two must change together.
 */
package uniffi.kiri_ffi

/**
 * Was ein Kiri-Profil kann (u32 als Int, die optionale Dauer als BoxedULong).
 */
interface KiriInterface {
    fun abholen(): List<Ereignis>

    fun dateiLaden(messageId: Long): ByteArray

    fun einladungAnnehmen(code: String): Long

    fun einladungErstellen(): String

    fun fristSetzen(tage: Int)

    fun fristTage(): Int

    fun kiriId(): String

    fun kontaktLoeschen(kontaktId: Long)

    fun kontakte(): List<KontaktInfo>

    fun nachricht(messageId: Long): Nachricht

    fun nachrichten(kontaktId: Long, limit: Int): List<Nachricht>

    fun name(): String

    fun nameAendern(name: String)

    fun senden(kontaktId: Long, text: String): Nachricht

    fun sicherheitscode(kontaktId: Long): String

    /**
     * The argument order follows uniffi_kiri_ffi_fn_method_kiri_senden_datei, where everything
     * except kontaktId and einmal crosses as a buffer.
     */
    fun sendenDatei(
        kontaktId: Long,
        daten: ByteArray,
        art: DateiArt,
        mime: String,
        vorschau: ByteArray?,
        dauerMs: unnamed.BoxedULong?,
        text: String,
        einmal: Boolean,
    ): Nachricht

    companion object
}
