/*
 * Mirrors the native buffer struct through JNA. alloc and free each call the library with a fresh
 * call status checked right after; create only fills fields, and asByteBuffer exposes len bytes of
 * data in big-endian order.
 */
package uniffi.kiri_ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder
import unnamed.Errors

// This is a helper for safely working with byte buffers returned from the Rust code.
// A rust-owned buffer is represented by its capacity, its current length, and a
// pointer to the underlying data.

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * Kept as Long for the JNA layout; create converts its ULong arguments with toLong().
     */
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    /**
     * ByValue is the form alloc returns and free takes in native calls.
     */
    class ByValue :
        RustBuffer(),
        Structure.ByValue

    class ByReference :
        RustBuffer(),
        Structure.ByReference

    /**
     * Copies the three fields only, so both structs then point at the same data.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL): RustBuffer.ByValue {
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val buf = UniffiLib.INSTANCE.ffi_kiri_ffi_rustbuffer_alloc(size.toLong(), status)
            uniffiCheckCallStatus(handler, status)
            // A null data pointer is treated as failure even after the status check passes.
            if(buf.data == null) {
                Errors.fail("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
            return buf
        }

        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            var buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) {
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.ffi_kiri_ffi_rustbuffer_free(buf, status)
            uniffiCheckCallStatus(handler, status)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    fun asByteBuffer() =
        this.data?.let {
            // If data is null, the result is null rather than an empty buffer.
            it.getByteBuffer(0, this.len)?.also { buf -> buf.order(ByteOrder.BIG_ENDIAN) }
        }
}
