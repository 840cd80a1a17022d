/*
 * Binds the native library's exported functions to Kotlin and provides the cleaner that releases
 * native objects. The first use of UniffiLib registers every external function here with the
 * library. After that, each call passes a handle or lowered buffers plus a UniffiRustCallStatus
 * that the library fills in, and the caller checks it with uniffiCheckCallStatus. Objects
 * registered with the cleaner get their native side freed once they are unreachable, or earlier
 * through clean.
 */
package uniffi.kiri_ffi

// Generated-style: the native library kiri_ffi (libkiri_ffi.so, found through jna.library.path),
// bound by JNA direct mapping, and the cleaner that frees native objects.

import com.sun.jna.Native

/**
 * Holds the JNA direct-mapped bindings; every function's name must equal the library's exported
 * symbol.
 */
internal object UniffiLib {
    /** Kiri.java and RustBuffer reach the library as UniffiLib.INSTANCE. */
    val INSTANCE: UniffiLib get() = this

    /** Frees a Kiri's native object once the Kiri is unreachable (or destroyed). */
    @get:JvmName("getCLEANER\$app")
    val CLEANER: UniffiCleaner by lazy { UniffiCleaner.create() }

    /**
     * Runs once, on the first access to UniffiLib; if the library cannot be loaded,
     * Native.register throws and the object cannot initialize, so every later use fails too.
     */
    init {
        // Direct mapping binds each external function of this class to the same-named native
        // symbol, converting Long, Int, Byte and the JNA structures by their declared types.
        Native.register(UniffiLib::class.java, "kiri_ffi")
    }

    /**
     * clone and free manage native references by handle; like every binding here, they report
     * failure through the status argument rather than by throwing.
     */
    external fun uniffi_kiri_ffi_fn_clone_kiri(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long

    external fun uniffi_kiri_ffi_fn_free_kiri(handle: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    /**
     * Constructors take the path, the key, the server and, for erstellen, the name as buffers, and
     * return the new object's handle.
     */
    external fun uniffi_kiri_ffi_fn_constructor_kiri_erstellen(
        pfad: RustBuffer.ByValue,
        schluessel: RustBuffer.ByValue,
        server: RustBuffer.ByValue,
        name: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long

    external fun uniffi_kiri_ffi_fn_constructor_kiri_oeffnen(
        pfad: RustBuffer.ByValue,
        schluessel: RustBuffer.ByValue,
        server: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long

    /**
     * Method bindings take the object handle as ptr; results that come back as RustBuffer are
     * decoded by the converters, which then free them.
     */
    external fun uniffi_kiri_ffi_fn_method_kiri_abholen(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_datei_laden(ptr: Long, nachricht: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_einladung_annehmen(ptr: Long, code: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Long

    external fun uniffi_kiri_ffi_fn_method_kiri_einladung_erstellen(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_frist_setzen(ptr: Long, tage: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    external fun uniffi_kiri_ffi_fn_method_kiri_frist_tage(ptr: Long, uniffi_out_err: UniffiRustCallStatus): Int

    external fun uniffi_kiri_ffi_fn_method_kiri_kiri_id(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_kontakt_loeschen(ptr: Long, kontakt: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    external fun uniffi_kiri_ffi_fn_method_kiri_kontakte(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_nachricht(ptr: Long, id: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_nachrichten(ptr: Long, kontakt: Long, limit: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_name(ptr: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_name_aendern(ptr: Long, name: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    external fun uniffi_kiri_ffi_fn_method_kiri_senden(ptr: Long, kontakt: Long, text: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * The Boolean crosses as a Byte (1 or 0 from FfiConverterBoolean), while the file, the enum
     * and both optionals cross as lowered buffers.
     */
    external fun uniffi_kiri_ffi_fn_method_kiri_senden_datei(
        ptr: Long,
        kontakt: Long,
        daten: RustBuffer.ByValue,
        art: RustBuffer.ByValue,
        mime: RustBuffer.ByValue,
        vorschau: RustBuffer.ByValue,
        dauerMs: RustBuffer.ByValue,
        text: RustBuffer.ByValue,
        einmal: Byte,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue

    external fun uniffi_kiri_ffi_fn_method_kiri_sicherheitscode(ptr: Long, kontakt: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    /**
     * Allocate and release buffers in the library's own memory; sizes are passed as a Long.
     */
    external fun ffi_kiri_ffi_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    external fun ffi_kiri_ffi_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
}

/** Runs a clean-up task once its object is unreachable, or earlier through Cleanable.clean(). */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    /**
     * Returns a handle whose clean runs the task early; otherwise the task runs after value
     * becomes unreachable.
     */
    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object {
        fun create(): UniffiCleaner = UniffiJnaCleaner()
    }
}

// JNA's own cleaner thread; clean() runs the task at most once.
private class UniffiJnaCleaner : UniffiCleaner {
    /**
     * getCleaner returns JNA's single shared cleaner, so all registrations share one background
     * thread.
     */
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    /**
     * Wraps JNA's Cleanable so that callers depend only on UniffiCleaner.Cleanable.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

private class UniffiJnaCleanable(private val cleanable: com.sun.jna.internal.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
