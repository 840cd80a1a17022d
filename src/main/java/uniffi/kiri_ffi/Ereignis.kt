/*
 * Closed event hierarchy, so a when over Ereignis can handle all three kinds exhaustively;
 * NeuerKontakt and Profil both carry a contact id and name.
 */
package uniffi.kiri_ffi

sealed class Ereignis {
    
    /**
     * The field type is written fully qualified because this nested class's own name would
     * otherwise shadow the top-level Nachricht.
     */
    data class Nachricht(
        val nachricht: uniffi.kiri_ffi.Nachricht
        ) : Ereignis() {
        companion object
    }
    
    data class NeuerKontakt(
        val kontakt: kotlin.Long, 
        val name: kotlin.String
        ) : Ereignis() {
        companion object
    }
    
    data class Profil(
        val kontakt: kotlin.Long, 
        val name: kotlin.String
        ) : Ereignis() {
        companion object
    }
    

}
