/*
 * Defines the typed errors the native calls can raise; the companion serves as the handler that
 * uniffiCheckCallStatus uses to turn an error buffer into one of these subclasses.
 */
package uniffi.kiri_ffi

/**
 * Fehler des Kerns; über die Grenze im Puffer des Aufrufstatus: i32-Index ab 1, dann die Felder.
 */
sealed class KiriFehler : kotlin.Exception() {
    /** Der Kiri-Server ist nicht erreichbar. */
    class Netz : KiriFehler() {
        /**
         * Variants without data report an empty message.
         */
        override val message
            get() = ""
    }

    /** Die Einladung wurde schon benutzt oder ist abgelaufen. */
    class EinladungWeg : KiriFehler() {
        override val message
            get() = ""
    }

    /** Der Text ist kein Kiri-Code. */
    class KeinKiriCode : KiriFehler() {
        override val message
            get() = ""
    }

    /** Die Datei ist nicht mehr da (schon angesehen oder abgelaufen). */
    class DateiWeg : KiriFehler() {
        override val message
            get() = ""
    }

    /** Der Server meldet einen Fehler mit diesem Code. */
    class Server(val code: kotlin.Int) : KiriFehler() {
        /**
         * Server code 7 yields the message "code=7".
         */
        override val message
            get() = "code=$code"
    }

    /** Das Profil auf dem Gerät lässt sich nicht lesen oder schreiben (z. B. falscher Schlüssel). */
    class Speicher(val grund: kotlin.String) : KiriFehler() {
        override val message
            get() = grund
    }

    /**
     * lift decodes through FfiConverterTypeKiriFehler, whose liftFromRustBuffer also frees the
     * error buffer.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<KiriFehler> {
        override fun lift(error_buf: RustBuffer.ByValue): KiriFehler = FfiConverterTypeKiriFehler.lift(error_buf)
    }
}
