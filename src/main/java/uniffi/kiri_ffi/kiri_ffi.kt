/*
 * Carries the runtime side of the native calls. Every call gets a UniffiRustCallStatus, and
 * uniffiCheckCallStatus turns a failed status into an exception, either typed through an error
 * handler or generic as InternalException. Values move through FfiConverter objects: primitives
 * pass directly by lift and lower, while compound values are written into a freshly allocated
 * buffer by lowerIntoRustBuffer and read back by liftFromRustBuffer, which also frees the buffer.
 * Each buffer the library returns must be lifted exactly once, since lifting is what releases it.
 */
package uniffi.kiri_ffi

// Generated-style scaffolding of the kiri_ffi bindings (uniffi's Kotlin shape): the call status
// and its check, the error handlers, the converter interfaces and the primitive converters.
// Kiri.java reaches the check as Kiri_ffiKt.uniffiCheckCallStatus.

import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The status every native call fills in: 0 success, 1 error (in error_buf), 2 panic. */
@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    /**
     * Starts at 0, the success code, with an empty error_buf, so a new status reads as success
     * until a call writes into it.
     */
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    /**
     * The by-value form, for when a status itself is passed or returned by value rather than
     * through a pointer.
     */
    class ByValue :
        UniffiRustCallStatus(),
        Structure.ByValue

    fun isSuccess(): Boolean = code == UNIFFI_CALL_SUCCESS

    fun isError(): Boolean = code == UNIFFI_CALL_ERROR

    fun isPanic(): Boolean = code == UNIFFI_CALL_UNEXPECTED_ERROR

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}

/** Signals a failure that has no typed error: a panic, or an error from a call declaring none. */
class InternalException(message: String) : kotlin.Exception(message)

/** Turns the error buffer of a failed call into the call's exception type. */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

private const val UNIFFI_CALL_SUCCESS = 0.toByte()
private const val UNIFFI_CALL_ERROR = 1.toByte()
private const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()

/** Throws for a failed status: a typed error through the handler, a panic as InternalException. */
fun <E : kotlin.Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    // Checks in order: success returns, code 1 throws the handler's typed error, code 2 throws
    // InternalException, and any other code throws too.
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // With KiriFehler's handler, an error_buf holding tag 5 and code 7 becomes
        // KiriFehler.Server with code 7.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // The panic message, when there is one, comes in error_buf.
        if (status.error_buf.len > 0) {
            // FfiConverterString.lift reads the bytes as UTF-8 and frees error_buf.
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            throw InternalException("Rust panic")
        }
    } else {
        throw InternalException("Unknown rust call status: $status.code")
    }
}

/** For calls without a typed error: a status of 1 there means the bindings and library disagree. */
object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    /**
     * The buffer is freed rather than decoded, because there is no error type to read it into.
     */
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

/** Objects whose native side is released explicitly. */
interface Disposable {
    fun destroy()
}

/** Marks the constructor that builds an object without a native handle. */
object NoHandle

/** Marks the constructor that wraps a handle the library returned. */
object UniffiWithHandle

/**
 * Moves one Kotlin type across the boundary: lift/lower for arguments and results, read/write for
 * the same value inside a buffer (big-endian).
 */
interface FfiConverter<KotlinType, FfiType> {
    /**
     * Allocates allocationSize's upper bound, writes, then records the bytes actually written as
     * len: for the string "ab" it allocates 4 + 6 = 10 and sets len to 6.
     */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            // The ByteBuffer view covers the whole capacity and is read and written in big-endian
            // order.
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also { it.order(ByteOrder.BIG_ENDIAN) }
            write(value, bbuf)
            rbuf.len = bbuf.position().toLong()
            return rbuf
        } catch (e: Throwable) {
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /**
     * Reads one value, then insists that the buffer is fully consumed, and frees it whether
     * reading succeeds or fails.
     */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            // Leftover bytes mean the two sides disagree on the layout.
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }

    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}

/** Converters whose values travel as a whole buffer. */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    /**
     * Values of these converters always travel as a whole buffer, built and decoded by the two
     * helpers above.
     */
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)

    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}

/**
 * Reinterprets the 32 bits: UInt 4294967295 crosses as Int -1 and back.
 */
object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()

    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())

    override fun lower(value: UInt): Int = value.toInt()

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }

    /** lift under the name Kiri.java calls: on the JVM a UInt is its Int bits. */
    fun liftBits(value: Int): Int = value

    /** lower under the name Kiri.java calls. */
    fun lowerBits(value: Int): Int = value
}

object FfiConverterLong : FfiConverter<Long, Long> {
    override fun lift(value: Long): Long = value

    override fun read(buf: ByteBuffer): Long = buf.getLong()

    override fun lower(value: Long): Long = value

    override fun allocationSize(value: Long) = 8UL

    override fun write(value: Long, buf: ByteBuffer) {
        buf.putLong(value)
    }
}

/**
 * Reinterprets the 64 bits, so ULong.MAX_VALUE crosses as -1L.
 */
object FfiConverterULong : FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong = value.toULong()

    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())

    override fun lower(value: ULong): Long = value.toLong()

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any nonzero byte reads as true; lower always writes 1 or 0.
     */
    override fun lift(value: Byte): Boolean = value.toInt() != 0

    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())

    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()

    override fun allocationSize(value: Boolean) = 1UL

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

/** A string result or argument is the bare UTF-8 bytes; inside a buffer it has an i32 length. */
object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    /**
     * Reads exactly len bytes as UTF-8 and frees the buffer even if decoding throws.
     */
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()!!.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }

    /**
     * Inside a buffer a string is an i32 byte count followed by the bytes: "é" is written as
     * length 2 followed by two bytes.
     */
    override fun read(buf: ByteBuffer): String {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr.toString(Charsets.UTF_8)
    }

    /**
     * As an argument, the buffer holds only the UTF-8 bytes, sized exactly, with no length prefix.
     */
    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        val rbuf = RustBuffer.alloc(bytes.size.toULong())
        rbuf.asByteBuffer()!!.put(bytes)
        return rbuf
    }

    // Worst case of three UTF-8 bytes per UTF-16 unit, plus the length.
    override fun allocationSize(value: String): ULong = 4UL + value.length.toULong() * 3UL

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

/**
 * Unlike a string, a byte array passed or returned whole goes through lowerIntoRustBuffer, so even
 * then it carries its i32 length prefix.
 */
object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        val len = buf.getInt()
        val byteArr = ByteArray(len)
        buf.get(byteArr)
        return byteArr
    }

    /**
     * Exact, not an estimate: 10 bytes need 14.
     */
    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}
