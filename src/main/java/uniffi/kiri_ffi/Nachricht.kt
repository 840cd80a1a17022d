/*
 * Mutable record for one message; equality compares all eight fields, and anhang is null when no
 * attachment exists.
 */
package uniffi.kiri_ffi

/** Nachricht im Chatverlauf. */
data class Nachricht (
    var id: kotlin.Long, 
    var kontakt: kotlin.Long, 
    var vonMir: kotlin.Boolean, 
    var text: kotlin.String, 
    var zeit: kotlin.ULong, 
    var anhang: Anhang?, 
    var einmal: kotlin.Boolean, 
    var gesehen: kotlin.Boolean
) {
    companion object
}
