package uniffi.kiri_ffi

/**
 * Was ein Kiri-Profil kann. Namen mit Suffix sind die JVM-Namen der Funktionen mit UInt/ULong
 * (u32 als Int, die optionale Dauer als BoxedULong).
 */
interface KiriInterface {
    fun abholen(): List<Ereignis>

    fun dateiLaden(messageId: Long): ByteArray

    fun einladungAnnehmen(code: String): Long

    fun einladungErstellen(): String

    fun fristSetzen_WZ4Q5Ns(tage: Int)

    fun fristTage_pVg5ArA(): Int

    fun kiriId(): String

    fun kontaktLoeschen(kontaktId: Long)

    fun kontakte(): List<KontaktInfo>

    fun nachricht(messageId: Long): Nachricht

    fun nachrichten_Qn1smSk(kontaktId: Long, limit: Int): List<Nachricht>

    fun name(): String

    fun nameAendern(name: String)

    fun senden(kontaktId: Long, text: String): Nachricht

    fun sicherheitscode(kontaktId: Long): String

    fun sendenDatei_9qbYHJM(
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
