package uniffi.kiri_ffi

/** Kontakt in der Kontaktliste. */
data class KontaktInfo (
    var id: kotlin.Long, 
    var name: kotlin.String, 
    var kiriId: kotlin.String
) {
    /**
     * Kept empty so companion extensions can be added for KontaktInfo.
     */
    companion object
}
