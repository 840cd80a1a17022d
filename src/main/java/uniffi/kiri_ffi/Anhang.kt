/*
 * Plain mutable record describing a file attachment; preview and duration may be null.
 */
package uniffi.kiri_ffi

/** Dateianhang. */
data class Anhang(
    var art: DateiArt, 
    var mime: kotlin.String, 
    var groesse: kotlin.ULong, 
    var vorschau: kotlin.ByteArray?, 
    // Dauer in Millisekunden.
    var dauerMs: kotlin.ULong?, 
    var verfuegbar: kotlin.Boolean
) {
    companion object
}
