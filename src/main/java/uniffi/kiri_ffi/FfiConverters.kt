/*
 * Serializes the kiri_ffi value types into and out of big-endian byte buffers for calls into the
 * native library. Each object keeps three methods in step: read decodes fields in a fixed order,
 * write encodes them in that same order, and allocationSize gives an upper bound on the bytes
 * write will use, so the buffer allocated before writing is never too small. Compound converters
 * delegate to the primitive ones and to each other, so Nachricht nests an optional Anhang, which
 * nests a DateiArt. A change to a record's field order must be made in all three methods and must
 * match what the library writes.
 */
package uniffi.kiri_ffi

// Generated-style converters for the records, enums, errors, options and sequences of kiri_ffi.
// Records go field by field, enums and errors as an i32 index starting at 1 followed by their
// fields, options as an i8 flag (0 none, 1 some) before the value, sequences as an i32 count.

import java.nio.ByteBuffer
import unnamed.BoxedULong

/**
 * A Kiri is not serialized field by field: it crosses the boundary as its 64-bit native handle, 8
 * bytes inside a buffer.
 */
object FfiConverterTypeKiri : FfiConverter<Kiri, Long> {
    /**
     * Lowering hands over the handle returned by uniffiCloneHandle, once for each use.
     */
    override fun lower(value: Kiri): Long = value.uniffiCloneHandle()

    /**
     * Lifting wraps a handle that came from the library, through the constructor marked by
     * UniffiWithHandle.
     */
    override fun lift(value: Long): Kiri = Kiri(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): Kiri = lift(buf.getLong())

    override fun allocationSize(value: Kiri) = 8UL

    override fun write(value: Kiri, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

object FfiConverterTypeDateiArt : FfiConverterRustBuffer<DateiArt> {
    override fun read(buf: ByteBuffer): DateiArt =
        try {
            // The index is 1-based: 1 reads as BILD and 4 as DATEI, while 0 or 5 fall outside
            // values() and surface as the RuntimeException below.
            DateiArt.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }

    override fun allocationSize(value: DateiArt) = 4UL

    override fun write(value: DateiArt, buf: ByteBuffer) {
        // The inverse of read: SPRACHE has ordinal 2 and is written as 3.
        buf.putInt(value.ordinal + 1)
    }
}

/**
 * Record layout is id (8 bytes), name, kiriId, with each string as an i32 length and its UTF-8
 * bytes.
 */
object FfiConverterTypeKontaktInfo : FfiConverterRustBuffer<KontaktInfo> {
    override fun read(buf: ByteBuffer): KontaktInfo =
        KontaktInfo(
            FfiConverterLong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )

    /**
     * Upper bound, not exact size: for name "Ana" and kiriId "x" it gives 8 + (4 + 9) + (4 + 3) =
     * 28, though write uses 8 + 7 + 5 = 20 bytes.
     */
    override fun allocationSize(value: KontaktInfo) =
        FfiConverterLong.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterString.allocationSize(value.kiriId)

    override fun write(value: KontaktInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterString.write(value.kiriId, buf)
    }
}

/**
 * Field order is art, mime, groesse, vorschau, dauerMs, verfuegbar; the two optional fields each
 * begin with their own presence byte.
 */
object FfiConverterTypeAnhang : FfiConverterRustBuffer<Anhang> {
    override fun read(buf: ByteBuffer): Anhang =
        Anhang(
            FfiConverterTypeDateiArt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterOptionalByteArray.read(buf),
            FfiConverterOptionalULong.read(buf)?.data,
            FfiConverterBoolean.read(buf),
        )

    override fun allocationSize(value: Anhang) =
        FfiConverterTypeDateiArt.allocationSize(value.art) +
            FfiConverterString.allocationSize(value.mime) +
            FfiConverterULong.allocationSize(value.groesse) +
            FfiConverterOptionalByteArray.allocationSize(value.vorschau) +
            FfiConverterOptionalULong.allocationSize(value.dauerMs?.let(::BoxedULong)) +
            FfiConverterBoolean.allocationSize(value.verfuegbar)

    override fun write(value: Anhang, buf: ByteBuffer) {
        FfiConverterTypeDateiArt.write(value.art, buf)
        FfiConverterString.write(value.mime, buf)
        FfiConverterULong.write(value.groesse, buf)
        FfiConverterOptionalByteArray.write(value.vorschau, buf)
        // Boxed the same way as in allocationSize, so the estimated size and the written bytes
        // agree.
        FfiConverterOptionalULong.write(value.dauerMs?.let(::BoxedULong), buf)
        FfiConverterBoolean.write(value.verfuegbar, buf)
    }
}

/**
 * Field order is id, kontakt, vonMir, text, zeit, anhang, einmal, gesehen; the three Booleans take
 * one byte each.
 */
object FfiConverterTypeNachricht : FfiConverterRustBuffer<Nachricht> {
    override fun read(buf: ByteBuffer): Nachricht =
        Nachricht(
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterOptionalTypeAnhang.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )

    /**
     * Example: with empty text and no attachment this gives 8 + 8 + 1 + 4 + 8 + 1 + 1 + 1 = 32;
     * every UTF-16 unit of text adds 3, and an attachment adds its own size.
     */
    override fun allocationSize(value: Nachricht) =
        FfiConverterLong.allocationSize(value.id) +
            FfiConverterLong.allocationSize(value.kontakt) +
            FfiConverterBoolean.allocationSize(value.vonMir) +
            FfiConverterString.allocationSize(value.text) +
            FfiConverterULong.allocationSize(value.zeit) +
            FfiConverterOptionalTypeAnhang.allocationSize(value.anhang) +
            FfiConverterBoolean.allocationSize(value.einmal) +
            FfiConverterBoolean.allocationSize(value.gesehen)

    override fun write(value: Nachricht, buf: ByteBuffer) {
        FfiConverterLong.write(value.id, buf)
        FfiConverterLong.write(value.kontakt, buf)
        FfiConverterBoolean.write(value.vonMir, buf)
        FfiConverterString.write(value.text, buf)
        FfiConverterULong.write(value.zeit, buf)
        FfiConverterOptionalTypeAnhang.write(value.anhang, buf)
        FfiConverterBoolean.write(value.einmal, buf)
        FfiConverterBoolean.write(value.gesehen, buf)
    }
}

/**
 * A tagged union: an i32 tag picks the variant (1 Nachricht, 2 NeuerKontakt, 3 Profil), and that
 * variant's fields follow.
 */
object FfiConverterTypeEreignis : FfiConverterRustBuffer<Ereignis> {
    override fun read(buf: ByteBuffer): Ereignis =
        when (buf.getInt()) {
            1 -> Ereignis.Nachricht(FfiConverterTypeNachricht.read(buf))
            2 -> Ereignis.NeuerKontakt(FfiConverterLong.read(buf), FfiConverterString.read(buf))
            3 -> Ereignis.Profil(FfiConverterLong.read(buf), FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * Four bytes for the tag plus the variant's fields: NeuerKontakt with name "Bo" gives 4 + 8 +
     * (4 + 6) = 22.
     */
    override fun allocationSize(value: Ereignis) =
        4UL +
            when (value) {
                is Ereignis.Nachricht -> FfiConverterTypeNachricht.allocationSize(value.nachricht)
                is Ereignis.NeuerKontakt -> FfiConverterLong.allocationSize(value.kontakt) + FfiConverterString.allocationSize(value.name)
                is Ereignis.Profil -> FfiConverterLong.allocationSize(value.kontakt) + FfiConverterString.allocationSize(value.name)
            }

    override fun write(value: Ereignis, buf: ByteBuffer) {
        when (value) {
            is Ereignis.Nachricht -> {
                // The tags written here must match the ones read, or one variant would decode as
                // another.
                buf.putInt(1)
                FfiConverterTypeNachricht.write(value.nachricht, buf)
            }
            is Ereignis.NeuerKontakt -> {
                buf.putInt(2)
                FfiConverterLong.write(value.kontakt, buf)
                FfiConverterString.write(value.name, buf)
            }
            is Ereignis.Profil -> {
                buf.putInt(3)
                FfiConverterLong.write(value.kontakt, buf)
                FfiConverterString.write(value.name, buf)
            }
        }
    }
}

/**
 * Error tags run 1 to 6; only Server (an i32 code) and Speicher (a string) carry data after the
 * tag.
 */
object FfiConverterTypeKiriFehler : FfiConverterRustBuffer<KiriFehler> {
    override fun read(buf: ByteBuffer): KiriFehler =
        when (buf.getInt()) {
            1 -> KiriFehler.Netz()
            2 -> KiriFehler.EinladungWeg()
            3 -> KiriFehler.KeinKiriCode()
            4 -> KiriFehler.DateiWeg()
            // The code is read with a bare getInt rather than through a converter, and write puts
            // it the same way.
            5 -> KiriFehler.Server(buf.getInt())
            6 -> KiriFehler.Speicher(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    /**
     * Example: Netz needs 4 bytes, Server 8, and Speicher with grund "io" needs 4 + 4 + 6 = 14.
     */
    override fun allocationSize(value: KiriFehler): ULong =
        4UL +
            when (value) {
                is KiriFehler.Server -> 4UL
                is KiriFehler.Speicher -> FfiConverterString.allocationSize(value.grund)
                else -> 0UL
            }

    override fun write(value: KiriFehler, buf: ByteBuffer) {
        when (value) {
            is KiriFehler.Netz -> buf.putInt(1)
            is KiriFehler.EinladungWeg -> buf.putInt(2)
            is KiriFehler.KeinKiriCode -> buf.putInt(3)
            is KiriFehler.DateiWeg -> buf.putInt(4)
            is KiriFehler.Server -> {
                buf.putInt(5)
                buf.putInt(value.code)
            }
            is KiriFehler.Speicher -> {
                buf.putInt(6)
                FfiConverterString.write(value.grund, buf)
            }
        }
    }
}

/**
 * Optional values start with one flag byte; the ULong is boxed so that a nullable value fits the
 * converter's type.
 */
object FfiConverterOptionalULong : FfiConverterRustBuffer<BoxedULong?> {
    override fun read(buf: ByteBuffer): BoxedULong? {
        // Only a flag of 0 means absent; any other byte is read as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return BoxedULong(FfiConverterULong.read(buf))
    }

    /**
     * One byte when absent, 1 + 8 = 9 when present.
     */
    override fun allocationSize(value: BoxedULong?): ULong = if (value == null) 1UL else 1UL + FfiConverterULong.allocationSize(value.data)

    override fun write(value: BoxedULong?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterULong.write(value.data, buf)
        }
    }
}

/**
 * A present array is the flag followed by FfiConverterByteArray's own i32 length and bytes.
 */
object FfiConverterOptionalByteArray : FfiConverterRustBuffer<ByteArray?> {
    override fun read(buf: ByteBuffer): ByteArray? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterByteArray.read(buf)
    }

    /**
     * A 3-byte preview takes 1 + 4 + 3 = 8 bytes; null takes 1.
     */
    override fun allocationSize(value: ByteArray?): ULong = if (value == null) 1UL else 1UL + FfiConverterByteArray.allocationSize(value)

    override fun write(value: ByteArray?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterByteArray.write(value, buf)
        }
    }
}

/**
 * Used for Nachricht's attachment: a flag byte, then the full Anhang record when the flag is
 * nonzero.
 */
object FfiConverterOptionalTypeAnhang : FfiConverterRustBuffer<Anhang?> {
    override fun read(buf: ByteBuffer): Anhang? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAnhang.read(buf)
    }

    override fun allocationSize(value: Anhang?): ULong = if (value == null) 1UL else 1UL + FfiConverterTypeAnhang.allocationSize(value)

    override fun write(value: Anhang?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAnhang.write(value, buf)
        }
    }
}

/**
 * Sequences are an i32 count followed by that many elements, each in its converter's own format.
 */
object FfiConverterSequenceTypeKontaktInfo : FfiConverterRustBuffer<List<KontaktInfo>> {
    override fun read(buf: ByteBuffer): List<KontaktInfo> {
        val len = buf.getInt()
        // The count is taken as is: 0 yields an empty list without reading further, and a negative
        // count makes List throw IllegalArgumentException.
        return List<KontaktInfo>(len) { FfiConverterTypeKontaktInfo.read(buf) }
    }

    /**
     * The sum of the element bounds plus 4 for the count; an empty list needs exactly 4.
     */
    override fun allocationSize(value: List<KontaktInfo>): ULong =
        4UL + value.map { FfiConverterTypeKontaktInfo.allocationSize(it) }.fold(0UL) { a, b -> a + b }

    override fun write(value: List<KontaktInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Elements are written in list order, which is the order read rebuilds.
        value.forEach { FfiConverterTypeKontaktInfo.write(it, buf) }
    }
}

object FfiConverterSequenceTypeNachricht : FfiConverterRustBuffer<List<Nachricht>> {
    override fun read(buf: ByteBuffer): List<Nachricht> {
        val len = buf.getInt()
        // Same shape as the contact list; each Nachricht may in turn carry an optional Anhang.
        return List<Nachricht>(len) { FfiConverterTypeNachricht.read(buf) }
    }

    override fun allocationSize(value: List<Nachricht>): ULong =
        4UL + value.map { FfiConverterTypeNachricht.allocationSize(it) }.fold(0UL) { a, b -> a + b }

    override fun write(value: List<Nachricht>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeNachricht.write(it, buf) }
    }
}

object FfiConverterSequenceTypeEreignis : FfiConverterRustBuffer<List<Ereignis>> {
    override fun read(buf: ByteBuffer): List<Ereignis> {
        val len = buf.getInt()
        // Events are read one after another, so one bad tag aborts the whole list.
        return List<Ereignis>(len) { FfiConverterTypeEreignis.read(buf) }
    }

    override fun allocationSize(value: List<Ereignis>): ULong =
        4UL + value.map { FfiConverterTypeEreignis.allocationSize(it) }.fold(0UL) { a, b -> a + b }

    override fun write(value: List<Ereignis>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeEreignis.write(it, buf) }
    }
}
